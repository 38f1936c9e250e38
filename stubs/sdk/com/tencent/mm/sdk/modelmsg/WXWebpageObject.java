package com.tencent.mm.sdk.modelmsg;

/**
 * Plain stand-in for the old WeChat SDK (not rebuilt here): a shared web page.
 */
public class WXWebpageObject {
    public String webpageUrl;

    public WXWebpageObject() {
    }
}
