/*
 * Builds a request signature as the lowercase MD5 hex of four parts joined by newlines; any null
 * part is signed as an empty string. getSortedQuery puts the query into canonical form, so the
 * order of parameters does not change the signature.
 */
package com.evvario.common.network.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名
 * sign = MD5(UTF-8(path + "\n" + sortedQuery + "\n" + body + "\n" + timestamp))，32 位小写十六进制
 * - path：CommonUtils 传入的路径(JAVA 接口已去掉 "v2/"，PHP 接口原样)
 * - sortedQuery：rawUrl 中 "?" 之后的参数按 key 升序排列，拼成 k1=v1&k2=v2(值不编码；同名 key 取最后一个)
 * - body：未加密的 JSON 数据，无 body 时为空串
 * - timestamp：请求参数 timestamp 的值
 * 服务端用收到的查询参数(去掉 appId、sign、timestamp)即可重新计算
 */
public class SignUtil {

    public static String getSign(String rawUrl, String path, String body, String timestamp) {
        StringBuilder sb = new StringBuilder();
        sb.append(path == null ? "" : path).append("\n");
        sb.append(getSortedQuery(rawUrl)).append("\n");
        sb.append(body == null ? "" : body).append("\n");
        sb.append(timestamp == null ? "" : timestamp);
        return md5Hex(sb.toString());
    }

    public static String getSortedQuery(String rawUrl) {
        // TreeMap sorts keys by String.compareTo, by UTF-16 code unit, so uppercase sorts before
        // lowercase; "?b=2&a=1&a=3" gives "a=3&b=2".
        Map<String, String> sorted = new TreeMap<>();
        // A null URL or one with no '?' gives an empty query part.
        int index = rawUrl == null ? -1 : rawUrl.indexOf('?');
        if (index >= 0) {
            for (String pair : rawUrl.substring(index + 1).split("&")) {
                // Empty pairs from "&&" or a trailing '&' are skipped.
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    // A key without '=' is signed as "key=", the same as a key with an empty
                    // value.
                    sorted.put(pair, "");
                } else {
                    // Splits at the first '=', so "a=b=c" gives key a and value b=c; a repeated
                    // key overwrites the earlier value.
                    sorted.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return query.toString();
    }

    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask makes each byte non-negative, so it prints as exactly two digits; 16
                // bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Returns an empty signature on failure instead of throwing.
            return "";
        }
    }
}
