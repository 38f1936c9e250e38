package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

/**
 * Plain stand-in for the old WeChat SDK (not rebuilt here): a pay result read back from the
 * extras it travels in. errCode 0 means paid; a Bundle without the key (or none) reads as a
 * failure (-1), so nothing counts as paid unless whoever sends the result puts 0 under
 * {@link #KEY_ERR_CODE}.
 */
public class PayResp {
    public static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";

    public int errCode = -1;

    public PayResp(Bundle bundle) {
        if (bundle != null) {
            errCode = bundle.getInt(KEY_ERR_CODE, -1);
        }
    }
}
