// Stand-in for RxPermissions, rxpermissions2 (not the real library): does what the library does, simply. Permissions
// the app holds are answered at once; the others are requested from the system through a headless fragment of the
// activity (RxPermissionsFragment) and answered when the user has answered the system's request.
package com.tbruyelle.rxpermissions2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class RxPermissions {

    static final String TAG = RxPermissions.class.getSimpleName();

    private final FragmentManager mFragmentManager;

    public RxPermissions(FragmentActivity activity) {
        mFragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        mFragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * 订阅时发出一次: 全部权限都已授予为 true, 否则为 false; 尚未授予的先向系统申请, 用户答复后发出
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                RxPermissionsFragment fragment = getFragment();
                List<String> unrequested = new ArrayList<>();
                for (String permission : permissions) {
                    if (!fragment.isGranted(permission)) {
                        unrequested.add(permission);
                    }
                }
                if (unrequested.isEmpty()) {
                    return Observable.just(true);
                }
                return fragment.request(unrequested.toArray(new String[0]));
            }
        });
    }

    private RxPermissionsFragment getFragment() {
        RxPermissionsFragment fragment = (RxPermissionsFragment) mFragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            mFragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
