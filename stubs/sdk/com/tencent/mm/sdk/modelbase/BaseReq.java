package com.tencent.mm.sdk.modelbase;

/**
 * Plain stand-in for the old WeChat SDK (not rebuilt here): the base of the requests that
 * IWXAPI.sendReq takes.
 */
public abstract class BaseReq {
    public String transaction;
}
