/*
 * Routes both normal items and errors from an RxJava stream of BaseRep results into one abstract
 * onRequestFinish callback; subscription and completion are ignored.
 */
package com.evvario.http;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.entity.Status;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 自定义接口返回Observer
 */
public abstract class ResponseObserver<T> implements Observer<BaseRep<T>> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(BaseRep<T> baseRep) {
        onRequestFinish(baseRep);
    }

    @Override
    public void onError(Throwable e) {
        // An error becomes a built BaseRep whose status carries -10022 and the exception message.
        BaseRep<T> baseRep = new BaseRep<>();
        Status status = new Status();
        status.statuscode = -10022;
        status.message = e.getMessage();
        baseRep.setStatus(status);

        onRequestFinish(baseRep);
    }

    @Override
    public void onComplete() {

    }

    public abstract void onRequestFinish(BaseRep<T> baseRep);


}
