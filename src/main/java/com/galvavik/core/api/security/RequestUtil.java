/*
 * Holds the shared request parameter names and signature types, and builds the canonical string
 * that the signers hash: every parameter plus path and an optional body, sorted by name and
 * URL-encoded.
 */
package com.galvavik.core.api.security;

import com.galvavik.services.api.util.URLUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestUtil {

    //签名类型
    public static final String SIGN_TYPE_KEY  = "signType";
    //签名
    public static final String SIGN_KEY      = "sign";
    //运营平台
    public static final String APPID_KEY      = "appId";
    //时间戳
    public static final String TIMESTAMP_KEY = "timestamp";
    //请求id
    public static final String REQUEST_ID_KEY = "req_id";
    //鉴权信息
    public static final String TOKEN_KEY     = "accessToken";
    //系统保留字段
    public static final String PROXY_VERIFY_KEY = "_PVK_";


    public enum SignType{
        /**
         * 使用md5生成签名
         */
        MD5,
        /**
         * 使用签名和公钥验签
         * SHA1WithRSA算法生成密钥
         */
        SHA1WITHRSA;
    }

    /***
     * 把参数和path按照字符串拼接
     */
    public String buildOrderedParamStr(final String appId, final String path, Map<String, String> params, String bodyData) {
        // Works on a copy so the caller's map is not changed, and a caller key named path or
        // jsonData is overwritten here.
        Map<String, String> paramsCopy = new HashMap<String, String>(params);
        paramsCopy.put("path", path);
        if (bodyData != null) {
            paramsCopy.put("jsonData", bodyData);
        }
        List<String> paramNames = new ArrayList<String>(paramsCopy.keySet());
        // Sorting by name makes the string independent of map order, so both sides get the same
        // text for the same parameters.
        Collections.sort(paramNames);
        StringBuilder sb = new StringBuilder();
        for (String s : paramNames) {
            // sign and signType are skipped so the signature never covers itself.
            if (SIGN_KEY.equals(s) || SIGN_TYPE_KEY.equals(s)) {
                continue;
            }
            String value = paramsCopy.get(s);
            // Null and empty values are left out, e.g. params {b=2, a=1, c=} with path /x give
            // a=1&b=2&path= followed by the encoded path, with c dropped.
            if (value == null || value.length() <= 0) {
                continue;
            }
            sb.append(s.toString() + "=" + URLUtils.encodeURIComponent(value) + "&");
        }
        // Drops the trailing '&'. The builder is empty only if path is null or empty and no other
        // value is kept, and then substring throws StringIndexOutOfBoundsException.
        return sb.substring(0, sb.length() - 1);
    }

}
