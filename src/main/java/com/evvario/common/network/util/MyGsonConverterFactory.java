/*
 * Lets Retrofit turn request and response bodies to and from Java objects with one shared Gson:
 * for each type it is asked about, it fetches that type's TypeAdapter and wraps it in
 * MyGsonRequestBodyConverter or MyGsonResponseBodyConverter. Annotations are ignored, so every
 * type is converted the same way.
 */
package com.evvario.common.network.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson 转换工厂，响应体由 MyGsonResponseBodyConverter 解密并封装为 BaseRep
 */
public class MyGsonConverterFactory extends Converter.Factory {

  public final Gson gson;

  public static MyGsonConverterFactory create() {
    return create(new Gson());
  }

  public static MyGsonConverterFactory create(Gson gson) {
    // Rejects null here rather than failing later on the first adapter lookup.
    if (gson == null) throw new NullPointerException("gson == null");
    return new MyGsonConverterFactory(gson);
  }

  public MyGsonConverterFactory(Gson gson) {
    this.gson = gson;
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
                                         Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new MyGsonRequestBodyConverter<>(gson, adapter);
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                          Annotation[] annotations, Retrofit retrofit) {
    // The converter built here casts each parsed result to BaseRep, so response types must be
    // BaseRep or a subtype.
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new MyGsonResponseBodyConverter<>(gson, adapter);
  }
}
