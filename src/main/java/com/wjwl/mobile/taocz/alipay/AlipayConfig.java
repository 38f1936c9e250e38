package com.wjwl.mobile.taocz.alipay;

/**
 * 支付宝参数：每次支付前由服务端返回的支付信息填入。
 */
public class AlipayConfig {
    /** 收款支付宝账号 **/
    public static String seller;
    /** 合作者身份ID **/
    public static String partner;
    /** 商户私钥，PKCS8 格式，Base64 编码 **/
    public static String rsaPrivateKey;
    /** 支付宝公钥 **/
    public static String rsaPublicKey;
}
