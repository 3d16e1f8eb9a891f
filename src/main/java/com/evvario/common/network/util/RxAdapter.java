/*
 * Supplies reusable RxJava 2 transformers for network streams: thread switching, error mapping
 * that turns any failure into a ResponseThrowable through ExceptionHandler, and a session check
 * that broadcasts an expiry intent when a BaseRep reports code -998 or -10001. It also wraps
 * RxLifecycle so a stream can end with its LifecycleProvider. Observable and Single have separate
 * transformers, and the session check exists only for Observable. Each factory method returns a
 * new, stateless transformer.
 */
package com.evvario.common.network.util;

import android.content.Intent;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.ui.EvvaRioApp;
import com.trello.rxlifecycle2.android.ActivityEvent;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxAdapter {

    @SuppressWarnings("unchecked")
    public static <T> LifecycleTransformer<T> bindToLifecycle(LifecycleProvider provider) {
        // There is no null check here, unlike bindUntilEvent, so a null provider throws
        // NullPointerException at this call.
        return provider.bindToLifecycle();
    }

    @SuppressWarnings("unchecked")
    public static <T> LifecycleTransformer<T> bindUntilEvent(LifecycleProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("context not the LifecycleProvider type");
        }
        // The stream ends when the provider emits ActivityEvent.DESTROY, whatever earlier events
        // it sees.
        return provider.bindUntilEvent(ActivityEvent.DESTROY);
    }

    public static ObservableTransformer sessionTransformer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                // Items pass through unchanged; SessionHandleFuc only adds the broadcast as a side
                // effect.
                return upstream.map(new SessionHandleFuc());
            }
        };
    }

    public static ObservableTransformer schedulersIOTransformer() {
        return new ObservableTransformer<Object, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<Object> observable) {
                // Subscribes and observes on the same scheduler; unlike schedulersTransformer,
                // results are not moved to AndroidSchedulers.mainThread().
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io());
            }
        };
    }

    /**
     * 统一线程处理
     */

    public static ObservableTransformer schedulersTransformer() {
        return new ObservableTransformer<Object, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<Object> observable) {
                // Work runs on Schedulers.io() and results are delivered on
                // AndroidSchedulers.mainThread(), the same pairing as singleSchedulersTransformer
                // but for the Observable stream type.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static class SessionHandleFuc implements Function< Object, Object>{

        /**
         * Private, yet RxAdapter can still construct it, because a nested class's private members
         * are open to its enclosing class.
         */
        private SessionHandleFuc() {}

        @Override
        public Object apply(Object object) {
            if (object instanceof BaseRep){
                BaseRep rep = (BaseRep) object;
                // Assumes rep.status is set, since a BaseRep with a null status throws here and
                // the item becomes a stream error; any other code, for example 0, skips the
                // broadcast.
                if(rep.status.getStatuscode() == -998 || rep.status.getStatuscode() == -10001 ){
                    //session 过期，广播通知跳转到登录页面
                    Intent intent = new Intent();
                    intent.setAction("EVVARIO_SESSION_EXPIRED_ACTION");
                    intent.putExtra("message", rep.status.getMessage());
                    // The extras carry the server message, skip_to_page set to 1 and the marker
                    // error_session for whatever receiver handles the action.
                    intent.putExtra("skip_to_page", 1);
                    intent.putExtra("error_session", "error_session");
                    // Limits the broadcast to the app's own package, so only receivers in that
                    // package get it.
                    intent.setPackage(EvvaRioApp.getInstance().getPackageName());
                    EvvaRioApp.getInstance().getApplicationContext().sendBroadcast(intent);
                }
            }
            return object;
        }
    }

    public static class HandleFuc implements Function< Object, Object>{

        private HandleFuc() {}

        @Override
        public Object apply(Object object) {
            if (object instanceof BaseRep){
                BaseRep rep = (BaseRep) object;
                // Only case 0 exists and it just breaks, so every code returns the object
                // unchanged; the switch still reads rep.status, so a null status becomes an error
                // that singleExceptionTransformer maps to ResponseThrowable.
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

    public static ObservableTransformer exceptionTransformer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                // Successful items are untouched; every upstream error is replaced by the
                // ResponseThrowable that ExceptionHandler builds.
                return upstream.onErrorResumeNext(new HttpResponseFunc());
            }
        };
    }

    /**
     * 异常处理
     */

    public static SingleTransformer singleExceptionTransformer() {
        return new SingleTransformer() {


            @Override
            public SingleSource apply(Single upstream) {
                // HandleFuc runs on each item first, then any error is turned into a
                // ResponseThrowable error.
                return upstream.map(new HandleFuc()).onErrorResumeNext(new Function<Throwable, SingleSource>() {
                    @Override
                    public SingleSource apply(Throwable t) {
                        return Single.error(ExceptionHandler.handleException(t));
                    }
                });
            }
        };
    }

    /**
     * io_main thread 统一线程处理
     */

    public static SingleTransformer singleSchedulersTransformer() {
        return new SingleTransformer() {
            @Override
            public SingleSource apply(Single upstream) {
                // subscribeOn moves the upstream subscription onto io wherever this transformer
                // sits in the chain, while observeOn affects only the steps after it.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 异常统一处理，转换为 ResponseThrowable 后以错误流返回
     */
    public static class HttpResponseFunc<T> implements Function<Throwable, Observable<T>> {

        private HttpResponseFunc() {}

        @Override
        public Observable<T> apply(Throwable t) {
            // Used only by exceptionTransformer here; the generic T lets the error stand in for an
            // Observable of any item type.
            ResponseThrowable throwable = ExceptionHandler.handleException(t);
            return Observable.error(throwable);
        }
    }
}
