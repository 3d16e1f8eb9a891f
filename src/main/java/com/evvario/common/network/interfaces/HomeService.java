/*
 * Declares the home and resource endpoints as Retrofit calls that return RxJava Observables of
 * BaseRep. Methods with the url_name:JAVA header stay on the Java base address. getEmoji has no
 * header and takes a full URL, so the routing interceptor moves it only when that URL starts with
 * the Java base. Each query map adds the caller's parameters to its call.
 */
package com.evvario.common.network.interfaces;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.entity.ResourceVersion;
import com.evvario.common.resource.DefaultResourceProvider.ResourceData;
import com.evvario.entity.EmojiInfo;
import com.evvario.entity.HallData;
import com.evvario.entity.HomeTags;
import com.evvario.entity.RecommendInfo;
import com.evvario.entity.SearchInfo;
import com.evvario.entity.ThemeRoom;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 首页、资源相关接口
 *
 */
public interface HomeService {

    /**
     * Paths have no leading slash, so they are added after the base address's own path.
     */
    @GET("v2/homepage/alltags")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<HomeTags>> getAllTags(@QueryMap Map<String, Object> paramsMap);

    /**
     * 表情配置为完整地址
     */
    @GET
    Observable<BaseRep<EmojiInfo>> getEmoji(@Url String url, @QueryMap Map<String, Object> paramsMap);

    @GET("v2/homepage/recommend")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<RecommendInfo>> getRecommend(@QueryMap Map<String, Object> paramsMap);

    @GET("v2/yrooms/search")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<SearchInfo>> getSearch(@QueryMap Map<String, Object> paramsMap);

    /**
     * tagid fills the path segment, and Retrofit URL-encodes it.
     */
    @GET("v2/homepage/rooms/{tagid}")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<HallData>> getTagsData(@Path("tagid") String tagid, @QueryMap Map<String, Object> paramsMap);

    @GET("v2/yrooms/viewHistory")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<HallData>> getThemeHistory(@QueryMap Map<String, Object> paramsMap);

    @GET("v2/homepage/themerooms/{themeId}")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<ThemeRoom>> getThemeRooms(@Path("themeId") String themeId, @QueryMap Map<String, Object> paramsMap);

    @GET("v2/resource/version")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<ResourceVersion>> getRsVersion(@QueryMap Map<String, Object> paramsMap);

    /**
     * newVersion is put into the path as an int, so 12 gives v2/resource/12.
     */
    @GET("v2/resource/{newVersion}")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<ResourceData>> getRsData(@Path("newVersion") int newVersion, @QueryMap Map<String, Object> paramsMap);
}
