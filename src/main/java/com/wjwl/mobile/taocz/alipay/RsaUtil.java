/*
 * Signs text for an Alipay order with SHA1withRSA, using a Base64-encoded PKCS8 private key.
 */
package com.wjwl.mobile.taocz.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：SHA1withRSA，私钥为 Base64 编码的 PKCS8。
 */
public class RsaUtil {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHM = "SHA1WithRSA";
    private static final String CHARSET = "UTF-8";

    /**
     * 对 content 签名，返回 Base64 编码的签名（不换行）；密钥为空或无效时返回 null。
     */
    public static String sign(String content, String privateKey) {
        try {
            // The key string is Base64-decoded and read as PKCS8, then turned into an RSA private
            // key.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key);
            signature.update(content.getBytes(CHARSET));
            // NO_WRAP keeps the signature on one line.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any exception, from an empty or malformed key to a null argument, is printed and
            // becomes a null result.
            e.printStackTrace();
            return null;
        }
    }
}
