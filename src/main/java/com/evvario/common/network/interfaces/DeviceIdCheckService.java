package com.evvario.common.network.interfaces;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.entity.DeviceIdBean;

import f.a.n;

import java.util.Map;

import m.s.Field;
import m.s.FormUrlEncoded;
import m.s.Headers;
import m.s.GET;
import m.s.POST;
import m.s.Path;
import m.s.ParamMap;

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
    public n<BaseRep<DeviceIdBean>> getDeviceIdSwitch(@Path("channelid") String channelId, @ParamMap Map<String, Object> map);

    /**
     * 激活用户信息
     *
     * @param map
     * @param json
     */
    @FormUrlEncoded
    @POST(value = "v2/users/desensitization/android")
    @Headers({"url_name:JAVA"})
    public n<BaseRep<Object>> activate(@ParamMap Map<String, Object> map, @Field("jsonstr") String json);

    /**
     * 阿里多渠道拓展
     *
     * @param map
     * @param json
     */
    @FormUrlEncoded
    @POST(value = "v2/devices/ali")
    @Headers({"url_name:JAVA"})
    public n<BaseRep<Object>> updateAliId(@ParamMap Map<String, Object> map, @Field("jsonstr") String json);

    /**
     * 上传数美ID数据
     *
     * @param map
     * @param json
     */
    @FormUrlEncoded
    @POST(value = "v2/devices/shumei")
    @Headers({"url_name:JAVA"})
    public n<BaseRep<Object>> updateShumeiId(@ParamMap Map<String, Object> map, @Field("jsonstr") String json);
}
