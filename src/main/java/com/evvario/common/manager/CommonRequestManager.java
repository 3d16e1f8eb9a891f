/*
 * Fetches the server's resource version and resource data through the shared Retrofit HomeService,
 * and hands the results to DefaultResourceProvider callbacks. Both requests are built with
 * CommonUtils.Builder and pass through the exception and scheduler transformers before
 * subscribing. A status code of 0 counts as success. Any other status, and any parse failure,
 * yields a sentinel value (-1 or null) and shows the server's message as a toast. Transport errors
 * get different handling in each method: the version request forwards them to onError, while the
 * data request reports them as null data.
 */
package com.evvario.common.manager;

import android.text.TextUtils;

import com.evvario.common.network.RetrofitManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.resource.DefaultResourceProvider.ResourceData;
import com.evvario.common.network.entity.ResourceVersion;
import com.evvario.common.network.interfaces.HomeService;
import com.evvario.common.network.util.CommonUtils;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.common.resource.DefaultResourceProvider;
import com.evvario.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonRequestManager {

    /**
     * Reports the latest resource version through callBack. Three outcomes reach the caller:
     * callBackVersion(version) on success, callBackVersion(-1) on a non-zero status, or onError
     * for a thrown error.
     */
    public static void getResVersion(final DefaultResourceProvider.GetVersionCallBack callBack) {
        CommonUtils.Builder builder = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_GET,"v2/resource/version")
                .build();
        RetrofitManager.getInstance().getService(HomeService.class).getRsVersion(builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer())
                .subscribe(new Observer<BaseRep<ResourceVersion>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<ResourceVersion> rep) {
                        // Only status code 0 means success. In that case rep.data is assumed to
                        // hold the version object.
                        if (rep.getStatus().statuscode == 0) {

                            callBack.callBackVersion(rep.data.getVersion());
                        } else {
                            // 获取资源失败，返回 -1表示请求失败（注意：此处不回调错误）
                            callBack.callBackVersion(-1);
                            //获取服务器返回的错误信息并提示
                            String errorMsg = rep.status.getMessage();
                            Utils.showToast(errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors raised by the request or the transformers arrive here, not at
                        // callBackVersion. Callers must therefore handle both paths.
                        callBack.onError(t);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests the resource data for newVersion. The path placeholder {newVersion} carries the
     * target version, and the "version" parameter carries the caller's base version. The result
     * always reaches mCallBackData.callBackData, either as the data text or as null.
     */
    public static void getRsData(int newVersion, final int version, final DefaultResourceProvider.GetDataCallBack mCallBackData) {
        // 获取资源数据
        CommonUtils.Builder builder = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_GET,"v2/resource/{newVersion}")
                .setParams("version", version)
                .setParams("t", "Android")
                .setQuery("{newVersion}", newVersion + "").build();
        // newVersion is passed both as the Retrofit path argument and as the {newVersion} query
        // substitution in the builder map.
        RetrofitManager.getInstance().getService(HomeService.class)
                .getRsData(newVersion, builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer())
                .subscribe(new Observer<BaseRep<ResourceData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<ResourceData> rep) {
                        // The raw response text is re-parsed here instead of reading rep.data, so
                        // that the "data" node can be passed on unchanged as a string.
                        String originalResp = rep.getOriginalResp();
                        try {
                            if (rep.getStatus().statuscode == 0) {
                                JSONObject object = new JSONObject(originalResp);
                                // optString gives "" when "data" is missing, and the node's JSON
                                // text when it is an object or array. Example: {"data":{"a":1}}
                                // yields the string {"a":1}.
                                String rsStr = object.optString("data");
                                // An empty or missing "data" is reported as null, which is the
                                // same signal as a failure.
                                if (!TextUtils.isEmpty(rsStr)) {
                                    mCallBackData.callBackData(rsStr);
                                } else {
                                    mCallBackData.callBackData(null);
                                }
                            } else {
                                mCallBackData.callBackData(null);
                                String errorMsg = rep.status.getMessage();
                                Utils.showToast(errorMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // When the raw text is not valid JSON, the caller gets null and the
                            // status message is still shown as a toast.
                            mCallBackData.callBackData(null);
                            String errorMsg = rep.status.getMessage();
                            Utils.showToast(errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Network errors also end as null data with no toast. Callers cannot tell
                        // this apart from an empty response.
                        mCallBackData.callBackData(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
