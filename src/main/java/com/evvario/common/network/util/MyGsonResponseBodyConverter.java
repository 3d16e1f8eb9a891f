/*
 * Reads the whole response body as text, decrypts it with CipherUtil when it looks encrypted, then
 * parses it into a BaseRep with the given adapter and stores the text on that object before
 * returning it.
 */
package com.evvario.common.network.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.evvario.common.network.encrypt.CipherUtil;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.utils.Utils;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import retrofit2.Converter;

public class MyGsonResponseBodyConverter<T extends Object> implements Converter<ResponseBody, T> {

    public final Gson gson;
    public final TypeAdapter<T> adapter;


    public MyGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        String response = value.string();
        try {
            if (response != null) {
                //不含 status 字段的响应为加密数据，需先解密
                if (!response.contains("status")) {
                    // Any text containing the substring status anywhere is left as it is; if
                    // decryption throws, the trace is printed and the undecrypted text is parsed
                    // instead.
                    response = CipherUtil.decryptData(response, Utils.getAesKey());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType contentType = value.contentType();
        // The charset comes from Content-Type, with UTF-8 used when there is no header or it
        // names no charset.
        Charset charset = contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
        // The text is turned back into bytes with the same charset that then decodes them, so the
        // round trip keeps the characters intact.
        ByteArrayInputStream bis = new ByteArrayInputStream(response.getBytes(charset));
        Reader reader = new InputStreamReader(bis, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        //解析为 BaseRep 并保存原始响应
        BaseRep objRes = (BaseRep) adapter.read(jsonReader);
        // Stores the text after any decryption, not the raw body bytes.
        objRes.setOriginalResp(response);
        value.close();
        return (T) objRes;

    }
}
