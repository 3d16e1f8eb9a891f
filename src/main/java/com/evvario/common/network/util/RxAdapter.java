package com.evvario.common.network.util;

import android.content.Intent;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.ui.EvvaRioApp;
import com.trello.rxlifecycle2.android.ActivityEvent;

import e.n.a.b_2;
import e.n.a.c_2;

import f.a.b0.g_2;
import f.a.n;
import f.a.p;
import f.a.q;
import f.a.t;
import f.a.w;
import f.a.x;
import f.a.y.a.a_2;

import io.reactivex.internal.functions.Functions;

import java.util.concurrent.Callable;

public class RxAdapter {

    @SuppressWarnings("unchecked")
    public static <T> c_2<T> bindToLifecycle(b_2 provider) {
        return provider.bindToLifecycle();
    }

    @SuppressWarnings("unchecked")
    public static <T> c_2<T> bindUntilEvent(b_2 provider) {
        // Fails at once when no provider is given; the subscription then ends on the DESTROY
        // event.
        if (provider == null) {
            throw new IllegalArgumentException("context not the LifecycleProvider type");
        }
        return provider.bindUntilEvent(ActivityEvent.DESTROY);
    }

    /**
     * Runs each item through SessionHandleFuc, which may send a broadcast but always returns the
     * item unchanged.
     */
    public static q sessionTransformer() {
        return new q() {
            @Override
            public p apply(n upstream) {
                return upstream.a(new SessionHandleFuc());
            }
        };
    }

    public static q schedulersIOTransformer() {
        return new q<Object, Object>() {
            @Override
            public p<Object> apply(n<Object> observable) {
                // Subscribes and observes on the same scheduler; unlike schedulersTransformer,
                // results are not moved to a_2.a().
                return observable.b(f.a.h0.b_2.a())
                        .a(f.a.h0.b_2.a());
            }
        };
    }

    /**
     * 统一线程处理
     */

    public static q schedulersTransformer() {
        return new q<Object, Object>() {
            @Override
            public p<Object> apply(n<Object> observable) {
                // Work runs on b_2.a() and results are delivered on a_2.a(), the same pairing as
                // singleSchedulersTransformer but for the n stream type.
                return observable.b(f.a.h0.b_2.a())
                        .a(a_2.a());
            }
        };
    }

    public static class SessionHandleFuc implements g_2< Object, Object>{

        private SessionHandleFuc() {}

        @Override
        public Object apply(Object object) {
            if (object instanceof BaseRep){
                BaseRep rep = (BaseRep) object;
                // Either code marks the session as ended. The broadcast fires once for each such
                // response, and the item still continues downstream.
                if(rep.status.getStatuscode() == -998 || rep.status.getStatuscode() == -10001 ){
                    //session 过期，广播通知跳转到登录页面
                    Intent intent = new Intent();
                    intent.setAction("EVVARIO_SESSION_EXPIRED_ACTION");
                    intent.putExtra("message", rep.status.getMessage());
                    intent.putExtra("skip_to_page", 1);
                    intent.putExtra("error_session", "error_session");
                    // Limits the broadcast to the package from e.c.a.a.a_2.a(), so only receivers
                    // in that package get it.
                    intent.setPackage(e.c.a.a.a_2.a());
                    EvvaRioApp.getInstance().getApplicationContext().sendBroadcast(intent);
                }
            }
            return object;
        }
    }

    public static class HandleFuc implements g_2< Object, Object>{

        private HandleFuc() {}

        @Override
        public Object apply(Object object) {
            if (object instanceof BaseRep){
                BaseRep rep = (BaseRep) object;
                // Every status code, including 0, leaves the item unchanged.
                switch (rep.status.getStatuscode()){
                    case 0:
                        break;
                }
            }
            return object;
        }
    }

    /**
     * 异常处理
     */

    public static q exceptionTransformer() {
        return new q() {
            @Override
            public p apply(n upstream) {
                // Errors are replaced by a ResponseThrowable error, and normal items pass through
                // untouched.
                return upstream.b(new HttpResponseFunc());
            }
        };
    }

    /**
     * 异常处理
     */

    public static x singleExceptionTransformer() {
        return new x() {


            @Override
            public w apply(t upstream) {
                // HandleFuc runs on each item first, then HttpResponseFunc turns any error into a
                // ResponseThrowable error.
                return upstream.a(new HandleFuc()).b(new HttpResponseFunc());
            }
        };
    }

    /**
     * io_main thread 统一线程处理
     */

    public static x singleSchedulersTransformer() {
        return new x() {
            @Override
            public w apply(t upstream) {
                return upstream.b(f.a.h0.b_2.a())
                        .a(a_2.a());
            }
        };
    }

    /**
     * 异常统一处理，转换为 ResponseThrowable 后以错误流返回
     */
    public static class HttpResponseFunc<T> implements g_2<Throwable, n<T>> {

        private HttpResponseFunc() {}

        @Override
        public n<T> apply(Throwable t) {
            // Every Throwable becomes a ResponseThrowable, so onError handlers downstream see only
            // that type.
            ResponseThrowable throwable = ExceptionHandler.handleException(t);
            f.a.c0.b.a_2.a(throwable, "e is null");
            Callable callable = Functions.a(throwable);
            f.a.c0.b.a_2.a(callable, "errorSupplier is null");
            return f.a.f0.a_2.a(new f.a.c0.e.c.c_2(callable));
        }
    }
}
