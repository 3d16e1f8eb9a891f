package com.evvario.common.network.interfaces;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.entity.NewPwBean;
import com.evvario.entity.SysInfo;

import f.a.Observable;

import java.util.Map;

import m.s.GET;
import m.s.Headers;
import m.s.QueryMap;

/**
 * System settings and password lookups. Both calls are GETs that take only query parameters.
 */
public interface MsgService {
    /**
     * All inputs travel in the query string; there is no path or body parameter.
     */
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
