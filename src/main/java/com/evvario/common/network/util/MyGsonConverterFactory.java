package com.evvario.common.network.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import i.e0;
import i.h0;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import m.e_2;
import m.o;

/**
 * Gson 转换工厂，响应体由 MyGsonResponseBodyConverter 解密并封装为 BaseRep
 */
public class MyGsonConverterFactory extends e_2.a_2 {

  public final Gson gson;

  /**
   * Uses a default Gson, so no custom type adapters or naming policies apply.
   */
  public static MyGsonConverterFactory create() {
    return create(new Gson());
  }

  public static MyGsonConverterFactory create(Gson gson) {
    // Fails when the factory is set up rather than on the first request.
    if (gson == null) throw new NullPointerException("gson == null");
    return new MyGsonConverterFactory(gson);
  }

  public MyGsonConverterFactory(Gson gson) {
    this.gson = gson;
  }

  @Override
  public e_2<?, e0> requestBodyConverter(Type type,
                                         Annotation[] parameterAnnotations, Annotation[] methodAnnotations, o retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new MyGsonRequestBodyConverter<>(gson, adapter);
  }

  /**
   * Every response goes through the decrypting converter, which casts the parsed object to
   * BaseRep, so each type read through this factory must be a BaseRep subtype.
   */
  @Override
  public e_2<h0, ?> responseBodyConverter(Type type,
                                          Annotation[] annotations, o retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new MyGsonResponseBodyConverter<>(gson, adapter);
  }
}
