package com.evvario.common.network.interfaces;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.entity.DeviceIdBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Des：设备Id 相关参数 API
 */
public interface DeviceIdCheckService {
    /**
     * 获取开关
     *
     * @param channelId
     * @param map
     */
    @GET(value = "v2/devices/channel/{channelid}")
    @Headers({"url_name:JAVA"})
    public Observable<BaseRep<DeviceIdBean>> getDeviceIdSwitch(@Path("channelid") String channelId, @QueryMap Map<String, Object> map);

    /**
     * 激活用户信息
     *
     * @param map
     * @param json
     */
    @FormUrlEncoded
    @POST(value = "v2/users/desensitization/android")
    @Headers({"url_name:JAVA"})
    public Observable<BaseRep<Object>> activate(@QueryMap Map<String, Object> map, @Field("jsonstr") String json);

    /**
     * 阿里多渠道拓展
     *
     * @param map
     * @param json
     */
    @FormUrlEncoded
    @POST(value = "v2/devices/ali")
    @Headers({"url_name:JAVA"})
    public Observable<BaseRep<Object>> updateAliId(@QueryMap Map<String, Object> map, @Field("jsonstr") String json);

    /**
     * 上传数美ID数据
     *
     * @param map
     * @param json
     */
    @FormUrlEncoded
    @POST(value = "v2/devices/shumei")
    @Headers({"url_name:JAVA"})
    public Observable<BaseRep<Object>> updateShumeiId(@QueryMap Map<String, Object> map, @Field("jsonstr") String json);
}
