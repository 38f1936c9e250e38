package com.tencent.mm.sdk.modelmsg;

/**
 * Plain stand-in for the old WeChat SDK (not rebuilt here): the message a share sends.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
