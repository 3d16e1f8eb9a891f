/*
 * Retrofit contract for two header-tagged GETs that take only a query map: one returns system
 * settings as SysInfo and one returns NewPwBean.
 */
package com.evvario.common.network.interfaces;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.entity.NewPwBean;
import com.evvario.entity.SysInfo;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

public interface MsgService {
    @GET("v2/sys/settings")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<SysInfo>> getSysInfo(@QueryMap Map<String, Object> paramsMap);
    /*
      获取新密码
    */
    @GET("v2/yrooms/impwd")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<NewPwBean>> getNewPw(@QueryMap Map<String, Object> paramsMap);
}
