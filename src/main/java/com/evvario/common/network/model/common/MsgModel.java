/*
 * Wraps two GET endpoints of MsgService as RxJava Observables behind a lazily created shared
 * instance. Each call builds its request through CommonUtils.Builder and passes the builder's
 * result map to the matching service method. It then composes the exception, scheduler and session
 * transformers from RxAdapter, in that order.
 */
package com.evvario.common.network.model.common;

import com.evvario.common.network.RetrofitManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.interfaces.MsgService;
import com.evvario.common.network.util.CommonUtils;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.NewPwBean;
import com.evvario.entity.SysInfo;

import io.reactivex.Observable;

public class MsgModel {

    /**
     * Volatile so that the double-checked locking in newInstance hands other threads a fully
     * constructed object.
     */
    public volatile static MsgModel INSTANCE;
    public MsgService msgService;

    public static MsgModel newInstance(){
        if (INSTANCE == null) {
            synchronized (MsgModel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MsgModel();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Public, so constructing one directly skips the shared instance and fetches a separate
     * service from RetrofitManager.
     */
    public MsgModel() {
       msgService = RetrofitManager.getInstance().getService(MsgService.class);
    }

    public Observable<BaseRep<NewPwBean>> getNewPw() {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_GET, "v2/yrooms/impwd")
                .build();
        Observable methodObservable = msgService.getNewPw(requestUtils.getResultMap());
        return methodObservable
                .compose(RxAdapter.<BaseRep<NewPwBean>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<NewPwBean>>schedulersIOTransformer())
                .compose(RxAdapter.<BaseRep<NewPwBean>>sessionTransformer());
    }

    /**
     * Same pipeline as getNewPw, except that the middle step uses schedulersTransformer instead of
     * schedulersIOTransformer.
     */
    public Observable<BaseRep<SysInfo>> getSysInfo() {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_GET, "v2/sys/settings")
                .build();
        Observable methodObservable = msgService.getSysInfo(requestUtils.getResultMap());
        return methodObservable
                .compose(RxAdapter.<BaseRep<SysInfo>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<SysInfo>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<SysInfo>>sessionTransformer());
    }
}
