/*
 * Builds one shared Retrofit instance with 15-second timeouts, the app's Gson converter and the
 * RxJava 2 call adapter. Relative paths resolve against the Java base address. An interceptor on
 * every request strips the url_name header and, unless that header was JAVA, moves the request to
 * the PHP base by swapping the address prefix.
 */
package com.evvario.common.network;

import android.app.Application;
import android.content.Context;

import com.evvario.common.network.config.API;
import com.evvario.common.network.util.MyGsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit 管理类：接口带 "url_name:JAVA" 头的走 API.BASEJAVATURL，不带头的(PHP inf/*.php)走 API.BASEURL
 */
public class RetrofitManager {

    public static Context mContext;
    /**
     * volatile for the double-checked lazy creation in getInstance.
     */
    public static volatile RetrofitManager retrofitManager = null;
    public Retrofit retrofit;

    public static void init(Application application) {
        mContext = application;
    }

    public static RetrofitManager getInstance() {
        if (retrofitManager == null) {
            synchronized (RetrofitManager.class) {
                if (retrofitManager == null) {
                    retrofitManager = new RetrofitManager();
                }
            }
        }
        return retrofitManager;
    }

    public RetrofitManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new BaseUrlInterceptor())
                .build();
        // Every relative path starts on the Java base; the interceptor moves the other requests
        // afterwards.
        retrofit = new Retrofit.Builder()
                .baseUrl(API.BASEJAVATURL)
                .client(client)
                .addConverterFactory(MyGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T getService(Class<T> service) {
        // Each call creates a new service proxy; all proxies share this one client and
        // interceptor.
        return retrofit.create(service);
    }

    /**
     * 按 url_name 头选择服务器地址，并去掉该头
     */
    public static class BaseUrlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String urlName = request.header("url_name");
            // The header only marks the route and never reaches the server.
            Request.Builder builder = request.newBuilder().removeHeader("url_name");
            String url = request.url().toString();
            // 完整地址(@Url)不在 BASEJAVATURL 下，原样发送
            if (!"JAVA".equals(urlName) && url.startsWith(API.BASEJAVATURL)) {
                HttpUrl phpUrl = HttpUrl.parse(API.BASEURL + url.substring(API.BASEJAVATURL.length()));
                // If the joined text does not parse as a URL, the original address is kept.
                if (phpUrl != null) {
                    builder.url(phpUrl);
                }
            }
            return chain.proceed(builder.build());
        }
    }
}
