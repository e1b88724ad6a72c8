// Stand-in for the payment SDK's request signer (no registry serves the SDK): the params in the order
// added, then "&sign=" and the MD5 hex digest of the params with the app key.
package com.fentenix.mpay.tools;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PayRequest {
    private static final String SIGN = "&sign=";
    private final StringBuilder params = new StringBuilder();

    public void addParam(String name, String value) {
        if (params.length() > 0) {
            params.append('&');
        }
        params.append(name).append('=').append(value);
    }

    public void addParam(String name, int value) {
        addParam(name, String.valueOf(value));
    }

    public String genSignedUrlParamString(String appkey) {
        return params + SIGN + sign(params.toString(), appkey);
    }

    public static boolean isLegalSign(String signvalue, String appkey) {
        int at = signvalue.lastIndexOf(SIGN);
        return at >= 0 && sign(signvalue.substring(0, at), appkey).equals(signvalue.substring(at + SIGN.length()));
    }

    private static String sign(String params, String appkey) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((params + "&key=" + appkey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
