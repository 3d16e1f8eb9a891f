/*
 * Wraps the Retrofit device-ID endpoints so callers get Observables ready to subscribe to. Each
 * method packs its arguments into a CommonUtils.Builder tagged with the request type and the same
 * relative path as the service annotation. It passes the builder's result map (and, for POSTs, its
 * JSON string as the jsonstr form field) to DeviceIdCheckService. It then composes RxAdapter's
 * exception transformer followed by its schedulers transformer. A shared instance comes from
 * newInstance, and each instance creates its service proxy once in the constructor.
 */
package com.evvario.common.network.model.common;

import com.evvario.common.network.RetrofitManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.interfaces.DeviceIdCheckService;
import com.evvario.common.network.util.CommonUtils;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.DeviceIdBean;

import io.reactivex.Observable;

public class DeviceIdCheckModel {
    /**
     * Volatile so that the double-checked lock in newInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile DeviceIdCheckModel INSTANCE;
    public DeviceIdCheckService mDeviceIdService;

    public DeviceIdCheckModel() {
        // The proxy is fetched once per instance and reused by every request method.
        mDeviceIdService = RetrofitManager.getInstance().getService(DeviceIdCheckService.class);
    }

    public static DeviceIdCheckModel newInstance() {
        if (INSTANCE == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (DeviceIdCheckModel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DeviceIdCheckModel();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 激活用户信息，os 固定上报为 android
     *
     * @param deviceId   UUID
     * @param appVersion App版本号
     * @param os         手机系统
     */
    public Observable<BaseRep<DeviceIdBean>> activate(String deviceId, String appVersion, String os) {
        // The os argument is never read; the body always carries the literal "android" under the
        // os key.
        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_POST, "v2/users/desensitization/android")
                .setParams("deviceId", deviceId)
                .setParams("os", "android")
                .setParams("appVersion", appVersion)
                .build();
        // The transformer order is the same in every method: the exception transformer first, then
        // the schedulers transformer.
        return mDeviceIdService.activate(builder.getResultMap(), builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer());
    }

    /**
     * 获取开关
     *
     * @param manifestChannelId
     */
    public Observable<BaseRep<DeviceIdBean>> getDeviceIdSwitch(String manifestChannelId) {
        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_GET, "v2/devices/channel/{channelid}")
                .setQuery("{channelid}", manifestChannelId)
                .build();
        return mDeviceIdService.getDeviceIdSwitch(manifestChannelId, builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer());
    }

    /**
     * 阿里多渠道拓展
     *
     * @param timestamp
     * @param uuid
     * @param aliDevicecToken
     */
    public Observable<BaseRep<Object>> updateAliId(long timestamp, String uuid, String aliDevicecToken) {
        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_POST, "v2/devices/ali")
                .setParams("sdkTimeStamp", timestamp)
                .setParams("deviceId", uuid)
                .setParams("aliDeivceToken", aliDevicecToken)
                .build();
        // The builder's map becomes the query map and its JSON string becomes the jsonstr form
        // field.
        return mDeviceIdService.updateAliId(builder.getResultMap(), builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer());
    }

    /**
     * 上传数美ID数据
     *
     * @param timestamp
     * @param uuid
     * @param savedDeviceId
     * @param apptm
     * @param os
     * @param appVersion
     */
    public Observable<BaseRep<Object>> updateShumeiId(long timestamp, String uuid, String savedDeviceId, String apptm, String os, String appVersion) {
        // savedDeviceId is sent twice, under deviceSignature and deviceSignatureLocal, and the
        // apptm argument goes out under the key apputm.
        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_POST, "v2/devices/shumei")
                .setParams("sdkTimeStamp", timestamp)
                .setParams("deviceId", uuid)
                .setParams("deviceSignature", savedDeviceId)
                .setParams("apputm", apptm)
                .setParams("os", os)
                .setParams("appVersion", appVersion)
                .setParams("deviceSignatureLocal", savedDeviceId)
                .build();
        return mDeviceIdService.updateShumeiId(builder.getResultMap(), builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer());
    }
}
