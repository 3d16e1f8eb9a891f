/*
 * Turns a base URL, a path template, parameters and an optional body into a signed request URL.
 * buildURL adds appId and a millisecond timestamp, fills {name} placeholders in the path, and puts
 * the other parameters in the query string. It then builds the canonical string with RequestUtil
 * and lets a Sign callback append the signature parameters. signWithMD5 and signWithSHA1 differ
 * only in that callback.
 */
package com.galvavik.core.api.security;

import com.galvavik.services.api.util.URLUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 签名工具类
 */
public class SignatureUtil {
    public static final Logger log = LoggerFactory.getLogger(SignatureUtil.class);

    /**
     * Each instance makes its own helper objects, which buildURL and the callbacks use.
     */
    public MD5SecurityUtil md5SecurityUtil = new MD5SecurityUtil();

    public SHA1WithRSAUtil sha1WithRSAUtil = new SHA1WithRSAUtil();

    public RequestUtil requestUtil = new RequestUtil();

    /**
     * Gets the canonical parameter string and the query builder. Each parameter it appends must
     * end with '&', since buildURL cuts the last character.
     */
    public interface Sign {
        void appendSign(String paramStr, StringBuilder sb);
    }

    private String buildURL(final String baseUrl, final String appId, String path,
                            Map<String, String> params, String bodyData, Sign signature) {

        // Adds a leading slash, so 'users' and '/users' give the same URL and signature.
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        // A non-null map belongs to the caller and gets appId and timestamp put into it.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        //添加公用查询参数
        params.put(RequestUtil.APPID_KEY, appId);
        // The timestamp changes every millisecond, so calls made in different milliseconds yield
        // different URLs and signatures.
        params.put(RequestUtil.TIMESTAMP_KEY, String.valueOf(System.currentTimeMillis()));

        StringBuilder requestUrl = new StringBuilder();
        requestUrl.append(baseUrl);
        Map<String, String> allParams = new HashMap<String, String>();


        StringBuilder queryString = new StringBuilder();
        String signPath = path;
        // Example: path /user/{id} with id='a b' puts 'a b' raw into signPath and the encoded
        // value into path. id then stays out of both the query and the signed parameters.
        for (String key : params.keySet()) {
            // 参数替换到URI中
            if (path.indexOf("{" + key + "}") > -1) {
                String searchEx = "\\{" + key + "\\}";
                // quoteReplacement keeps $ and backslash in values literal instead of treating
                // them as group references.
                signPath = signPath.replaceAll(searchEx, Matcher.quoteReplacement(params.get(key)));
                path = path.replaceAll(searchEx, Matcher.quoteReplacement(URLUtils.encodeURIComponent(params.get(key))));
            } else {


                try {
                    // Query values use form encoding, where a space becomes '+', while the signed
                    // string is encoded with URLUtils. A null value throws here, is only logged,
                    // and leaves that key out of both.
                    String encodeParams = URLEncoder.encode(params.get(key), "utf-8");
                    queryString.append(key);
                    queryString.append("=");
                    queryString.append(encodeParams);
                    queryString.append("&");

                    allParams.put(key, params.get(key));
                } catch (Exception e) {
                    log.info("encode error");
                }
            }
        }
        // Signs over the unencoded filled path and the non-placeholder parameters. Query order
        // follows map iteration, but RequestUtil sorts, so that order does not change the
        // signature.
        String paramStr = requestUtil.buildOrderedParamStr(appId, signPath, allParams, bodyData);

        // The signature parameters come after all others in the query.
        signature.appendSign(paramStr, queryString);

        //去掉baseUrl最后一个"/"
        if (baseUrl.endsWith("/")) {
            requestUrl.deleteCharAt(requestUrl.length() - 1);
        }
        requestUrl.append(path);
        int len = queryString.length();
        // Cuts the '&' after the last parameter, e.g. appId=x&timestamp=1&sign=s& becomes
        // appId=x&timestamp=1&sign=s.
        if (len > 0) {
            requestUrl.append("?");
            requestUrl.append(queryString.toString().substring(0, len - 1));

        }
        log.info("url after sign: {}", requestUrl.toString());
        return requestUrl.toString();
    }

    /**
     * MD5方式签名
     */
    public String signWithMD5(final String baseUrl, final String appId, String path,
                              Map<String, String> params, String bodyData, final String md5Key) {
        // Adds only sign: the md5SecurityUtil.sign result over the canonical string with md5Key,
        // URL-encoded. This callback adds no signType.
        return buildURL(baseUrl, appId, path, params, bodyData, new Sign() {
            @Override
            public void appendSign(String paramStr, StringBuilder requestUrl) {
                String sign = md5SecurityUtil.sign(paramStr, md5Key);
                requestUrl.append(RequestUtil.SIGN_KEY);
                requestUrl.append("=");
                requestUrl.append(URLUtils.encodeURIComponent(sign));
                requestUrl.append("&");
            }
        });
    }

    /**
     * SHA1WithRSA加密方式签名
     */
    public String signWithSHA1(final String baseUrl, final String appId, String path,
                               Map<String, String> params, String bodyData, final String sha1Key) {
        // sha1Key is a Base64 PKCS#8 private key like keyGen's index 0. Adds sign and then
        // signType=SHA1WITHRSA, which is the enum constant's name.
        return buildURL(baseUrl, appId, path, params, bodyData, new Sign() {
            @Override
            public void appendSign(String paramStr, StringBuilder sb) {
                String sign = sha1WithRSAUtil.sign(paramStr, sha1Key);
                sb.append(RequestUtil.SIGN_KEY);
                sb.append("=");
                sb.append(URLUtils.encodeURIComponent(sign));
                sb.append("&");
                sb.append(RequestUtil.SIGN_TYPE_KEY);
                sb.append("=");
                sb.append(RequestUtil.SignType.SHA1WITHRSA);
                sb.append("&");
            }
        });
    }

}
