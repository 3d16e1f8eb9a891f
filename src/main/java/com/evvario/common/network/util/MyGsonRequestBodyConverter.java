package com.evvario.common.network.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import i.b0;
import i.e0;
import i.w;

import j.f_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import m.e_2;

public final class MyGsonRequestBodyConverter<T> implements e_2<T, e0> {

  public static final w MEDIA_TYPE = w.b("application/json; charset=UTF-8");
  public static final Charset UTF_8 = Charset.forName("UTF-8");

  public final Gson gson;
  public final TypeAdapter<T> adapter;

  public MyGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public e0 convert(T value) throws IOException {
    // The whole value is serialised into an in-memory buffer before the request body is built.
    f_2 buffer = new f_2();
    Writer writer = new OutputStreamWriter(new j.e_2(buffer), UTF_8);

    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing also flushes the UTF-8 writer; without it, the buffer could lack the tail of the
    // JSON.
    jsonWriter.close();

    return new b0(MEDIA_TYPE, buffer.e());
  }
}
