/*
 * Submits an order payment as a POST to the shopping payOrder action, with getCommonParams()
 * appended to the URL. The body is Input serialized by JsonSerializer and reparsed into a
 * JSONObject. AliPay and WXPay describe two reply shapes, each with partner and needPay plus its
 * own signing fields.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.elvonia.util.LogUtil;
import com.elvonia.util.JsonSerializer;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequest extends BaseRequest {

    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int PAYMENT_ALIPAY = 4;
    public static final int PAYMENT_WXPAY = 207;

    public PayRequest(Context context, Input input,
            Class<String> responseInfoClass) {
        super(context);
        method = Method.POST;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.shopping&act=payOrder" + getCommonParams();
        setResponseClass(responseInfoClass);
        // If the serialized text fails to parse, setJsonBody is skipped and an error is logged,
        // but the constructor still returns normally.
        try {
            setJsonBody(new JSONObject(JsonSerializer.toJson(input)));
        } catch (JSONException e) {
            LogUtil.error("Post参数错误!");
            e.printStackTrace();
        }
    }

    public static class Input implements UnmixData {
        public String orderSnMain;
        public int paymentId;
        public int payType;
        public int isVcount;
        public int isTaoxinka;
    }

    public static class AliPay implements UnmixData {
        public String outTradeNo;
        public String seller;
        public String partner;
        public String needPay;
        public String notifyUrl;
        public String rsaPrivateKey;
        public String rsaPublicKey;
        public String orderSnMain;
    }

    public static class WXPay implements UnmixData {
        public String partner;
        public String needPay;
        /**
         * The reply key "package" is a Java keyword, so Gson maps it onto mPackage through this
         * annotation.
         */
        @SerializedName("package")
        public String mPackage;
        public String timeStamp;
        public String nonceStr;
        public String prepayId;
        public String sign;
    }
}
