/*
 * Exposes the account, social, payment and supervision endpoints of MyService as RxJava
 * Observables, reached through one lazily created shared instance. Most methods take the same
 * path: a CommonUtils.Builder gets a request type and a path template, setQuery fills the path
 * placeholders and setParams adds the values. The built result map goes to the MyService method,
 * and JAVA_POST requests also pass the builder's JSON string. The stream is then composed with the
 * exception, scheduler and session transformers from RxAdapter, in that order. getAuthen and
 * changeUserAvatar depart from this, as noted at each method.
 */
package com.evvario.common.network.model.common;

import com.evvario.common.network.RetrofitManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.interfaces.MyService;
import com.evvario.common.network.util.CommonUtils;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.AliPayBean;
import com.evvario.entity.BlockListBean;
import com.evvario.entity.FollowBean;
import com.evvario.entity.UserAchievementInfo;
import com.evvario.entity.UserDetailBean;
import com.evvario.entity.UserInfoBean;
import com.evvario.entity.WealthBean;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;

public class MyModel {
    /**
     * Volatile so that the double-checked locking in newInstance hands other threads a fully
     * constructed object.
     */
    public volatile static MyModel INSTANCE;
    public MyService myService;

    /**
     * Returns the one shared instance and takes the class lock only while the field is still null.
     * The second null check inside the lock stops two racing threads from each creating an
     * instance, and later calls return without locking.
     */
    public static MyModel newInstance() {
        if (INSTANCE == null) {
            synchronized (MyModel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MyModel();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Public, so constructing one directly skips the shared instance and fetches a separate
     * service from RetrofitManager.
     */
    public MyModel() {
        myService = RetrofitManager.getInstance().getService(MyService.class);
    }

    /**
     * uid both fills the {uid} placeholder through setQuery and goes straight to the service as
     * its own argument, so the two always carry the same value. The template for this read sits
     * under users/delete.
     */
    public Observable<BaseRep<WealthBean>> getUserWealth(String uid) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_GET, "v2/users/delete/{uid}/userWealth"
        )
                .setQuery("{uid}", uid)
                .build();
        Observable methodObservable = myService.getUserWealth(uid, requestUtils.getResultMap());
        return methodObservable
                .compose(RxAdapter.<BaseRep<WealthBean>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<WealthBean>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<WealthBean>>sessionTransformer());
    }

    /**
     * Skips the builder, so no result map is sent. Only the exception and scheduler transformers
     * are composed; the session transformer is not applied here, unlike the other methods of this
     * class.
     */
    public Observable<BaseRep<Object>> getAuthen(String uid) {
        Observable methodObservable = myService.getAuthen(uid);
        return methodObservable
                .compose(RxAdapter.<BaseRep<Object>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<Object>>schedulersTransformer());
    }

    /**
     * Follows the same pattern as getUserWealth, with uid given both to setQuery and to the
     * service, against the achievement template.
     */
    public Observable<BaseRep<UserAchievementInfo>> getUserAchievement(String uid) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_GET, "v2/users/{uid}/achievement"
        )
                .setQuery("{uid}", uid)
                .build();
        Observable methodObservable = myService.getUserAchievement(uid, requestUtils.getResultMap());
        return methodObservable
                .compose(RxAdapter.<BaseRep<UserAchievementInfo>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<UserAchievementInfo>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<UserAchievementInfo>>sessionTransformer());
    }

    /**
     * Reads the baseinfo template, which is separate from the detailinfo template used by
     * getUserDetailInfo and the two change methods.
     */
    public Observable<BaseRep<UserInfoBean>> getUserInfo(String uid) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_GET, "v2/users/{uid}/baseinfo"
        )
                .setQuery("{uid}", uid)
                .build();
        Observable methodObservable = myService.getUserInfo(uid, requestUtils.getResultMap());
        return methodObservable
                .compose(RxAdapter.<BaseRep<UserInfoBean>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<UserInfoBean>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<UserInfoBean>>sessionTransformer());
    }

    /**
     * A JAVA_POST with two placeholders. For example, followUser("7", "9") sets "7" for {uid} and
     * "9" for {targetUid}. The service receives both ids, the result map and the JSON string.
     */
    public Observable<BaseRep<Object>> followUser(String uid, String targetUid) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_POST, "v2/users/{uid}/follow/{targetUid}"
        )
                .setQuery("{uid}", uid)
                .setQuery("{targetUid}", targetUid)
                .build();
        Observable methodObservable = myService.followUser(uid, targetUid, requestUtils.getResultMap(), requestUtils.getJsonStr());
        return methodObservable
                .compose(RxAdapter.<BaseRep<Object>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<Object>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<Object>>sessionTransformer());
    }

    /**
     * Uses the same template as followUser but with JAVA_DELETE, and passes the service only the
     * two ids and the result map, with no JSON string.
     */
    public Observable<BaseRep<Object>> unFollowUser(String uid, String targetUid) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_DELETE, "v2/users/{uid}/follow/{targetUid}"
        )
                .setQuery("{uid}", uid)
                .setQuery("{targetUid}", targetUid)
                .build();
        Observable methodObservable = myService.unFollowUser(uid, targetUid, requestUtils.getResultMap());
        return methodObservable
                .compose(RxAdapter.<BaseRep<Object>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<Object>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<Object>>sessionTransformer());
    }

    /**
     * The caller chooses the field name: key becomes the parameter name and userInfoBean its
     * string value, so each call sends exactly one named value.
     */
    public Observable<BaseRep<Object>> changeUserDetailInfo(String uid, String key, String userInfoBean) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_POST, "v2/users/{uid}/detailinfo"
        )
                .setQuery("{uid}", uid)
                .setParams(key, userInfoBean)
                .build();
        Observable methodObservable = myService.changeUserDetailInfo(uid, requestUtils.getResultMap(), requestUtils.getJsonStr());
        return methodObservable
                .compose(RxAdapter.<BaseRep<Object>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<Object>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<Object>>sessionTransformer());
    }

    /**
     * Posts to the same detailinfo template and service method as changeUserDetailInfo. It adds
     * province and city parameters beside the caller's key and value, so all four values travel in
     * one request.
     */
    public Observable<BaseRep<Object>> changeUserLocation(String uid, String key, String value, String province, String city) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_POST, "v2/users/{uid}/detailinfo"
        )
                .setQuery("{uid}", uid)
                .setParams(key, value)
                .setParams("province", province)
                .setParams("city", city)
                .build();
        Observable methodObservable = myService.changeUserDetailInfo(uid, requestUtils.getResultMap(), requestUtils.getJsonStr());
        return methodObservable
                .compose(RxAdapter.<BaseRep<Object>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<Object>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<Object>>sessionTransformer());
    }

    /**
     * start and count are passed to setParams without any check in this method, so zero, negative
     * or very large values are sent as given.
     */
    public Observable<BaseRep<FollowBean>> getFans(String uid, int start, int count) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_GET, "v2/users/{uid}/fans"
        )
                .setQuery("{uid}", uid)
                .setParams("start", start)
                .setParams("count", count)
                .build();
        Observable methodObservable = myService.getFans(uid, requestUtils.getResultMap());
        return methodObservable
                .compose(RxAdapter.<BaseRep<FollowBean>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<FollowBean>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<FollowBean>>sessionTransformer());
    }

    /**
     * Uses the same paging parameters as getFans, against the followings template.
     */
    public Observable<BaseRep<FollowBean>> getFollowings(String uid, int start, int count) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_GET, "v2/users/{uid}/followings"
        )
                .setQuery("{uid}", uid)
                .setParams("start", start)
                .setParams("count", count)
                .build();
        Observable methodObservable = myService.getFollowings(uid, requestUtils.getResultMap());
        return methodObservable
                .compose(RxAdapter.<BaseRep<FollowBean>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<FollowBean>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<FollowBean>>sessionTransformer());
    }

    /**
     * The GET counterpart of the detailinfo template that changeUserDetailInfo and
     * changeUserLocation post to.
     */
    public Observable<BaseRep<UserDetailBean>> getUserDetailInfo(String uid) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_GET, "v2/users/{uid}/detailinfo"
        )
                .setQuery("{uid}", uid)
                .build();
        Observable methodObservable = myService.getUserDetailInfo(uid, requestUtils.getResultMap());
        return methodObservable
                .compose(RxAdapter.<BaseRep<UserDetailBean>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<UserDetailBean>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<UserDetailBean>>sessionTransformer());
    }

    /**
     * Uses JAVA_POST_NO_SIGN and sends the file as a multipart part instead of a JSON string. The
     * builder runs before the null check, so a null file still builds the request helper. It then
     * throws NullPointerException with the message "content == null" before any service call is
     * made.
     */
    public Observable<BaseRep<Object>> changeUserAvatar(File file) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_POST_NO_SIGN, "v2/users/avatar"
        )
                .build();
        // The whole file becomes the request body with this media type. OkHttp reads the file's
        // bytes when the request is written, not when this body is created.
        MediaType mediaType = MediaType.parse("multipart/form-data");
        if (file == null) {
            throw new NullPointerException("content == null");
        }
        RequestBody body = RequestBody.create(mediaType, file);
        String fileName = file.getName();
        // Builds the multipart Content-Disposition header for the "image" form field
        // The filename parameter is added only when a name is present. The field name "image" is
        // always written.
        // The header and body together form the one part handed to the service.
        MultipartBody.Part avatarFile = MultipartBody.Part.createFormData("image", fileName, body);
        // The result map goes alongside the single multipart part, and all three transformers are
        // still composed as for the JSON requests.
        Observable methodObservable = myService.changeUserAvatar(requestUtils.getResultMap(), avatarFile);
        return methodObservable
                .compose(RxAdapter.<BaseRep<Object>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<Object>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<Object>>sessionTransformer());
    }

    /**
     * Sends five caller values plus a fixed channelId string "10001" as a JAVA_POST. There is no
     * path placeholder, so no setQuery is needed. type, productId and fee are int values passed
     * straight to setParams.
     */
    public Observable<BaseRep<AliPayBean>> payOrder(String fuid, int type, String payType, int productId, int fee) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_POST, "v2/pay/order"
        )
                .setParams("fuid", fuid)
                .setParams("type", type)
                .setParams("payType", payType)
                .setParams("productId", productId)
                .setParams("fee", fee)
                .setParams("channelId", "10001")
                .build();
        Observable methodObservable = myService.payOrder(requestUtils.getResultMap(), requestUtils.getJsonStr());
        return methodObservable
                .compose(RxAdapter.<BaseRep<AliPayBean>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<AliPayBean>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<AliPayBean>>sessionTransformer());
    }

    /**
     * Uses the same paging shape as getFans, against the block template.
     */
    public Observable<BaseRep<BlockListBean>> getBlockList(String uid, int start, int count) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_GET, "v2/users/{uid}/block"
        )
                .setQuery("{uid}", uid)
                .setParams("start", start)
                .setParams("count", count)
                .build();
        Observable methodObservable = myService.getBlockList(uid, requestUtils.getResultMap());
        return methodObservable
                .compose(RxAdapter.<BaseRep<BlockListBean>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<BlockListBean>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<BlockListBean>>sessionTransformer());
    }

    /**
     * fuid fills the {fuid} placeholder and goes to the service along with uid, the result map and
     * the JSON string.
     */
    public Observable<BaseRep<Object>> addBlockUser(String uid, String fuid) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_POST, "v2/users/{uid}/block/{fuid}"
        )
                .setQuery("{uid}", uid)
                .setQuery("{fuid}", fuid)
                .build();
        Observable methodObservable = myService.addBlockUser(uid, fuid, requestUtils.getResultMap(), requestUtils.getJsonStr());
        return methodObservable
                .compose(RxAdapter.<BaseRep<Object>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<Object>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<Object>>sessionTransformer());
    }

    /**
     * targetId is the only id. It fills the {uid} placeholder and is also the service's own
     * argument, and this DELETE sends no JSON string.
     */
    public Observable<BaseRep<Object>> removeBlockList(String targetId) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_DELETE, "v2/users/{uid}/block"
        )
                .setQuery("{uid}", targetId)
                .build();
        Observable methodObservable = myService.removeBlockList(targetId, requestUtils.getResultMap());
        return methodObservable
                .compose(RxAdapter.<BaseRep<Object>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<Object>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<Object>>sessionTransformer());
    }

    /**
     * Besides the caller's mobile, the messageKey and nationCode values are fixed strings written
     * into every request. No uid or placeholder is involved.
     */
    public Observable<BaseRep<Object>> removeAccountGetVerCode(String mobile) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_POST, "v2/users/delete/smsVerify/send"
        )
                .setParams("mobile", mobile)
                .setParams("messageKey", "mobile.check.template")
                .setParams("nationCode", "86")
                .build();
        Observable methodObservable = myService.removeAccountGetVerCode(requestUtils.getResultMap(), requestUtils.getJsonStr());
        return methodObservable
                .compose(RxAdapter.<BaseRep<Object>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<Object>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<Object>>sessionTransformer());
    }

    /**
     * targetId fills {uid}. mobile is sent under the parameter name phone and verCode under
     * smscode, which differs from the mobile name that removeAccountGetVerCode uses.
     */
    public Observable<BaseRep<Object>> removeAccount(String targetId, String mobile, String verCode) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_POST, "v2/users/delete/{uid}/delete"
        )
                .setQuery("{uid}", targetId)
                .setParams("phone", mobile)
                .setParams("smscode", verCode)
                .build();
        Observable methodObservable = myService.removeAccount(targetId, requestUtils.getResultMap(), requestUtils.getJsonStr());
        return methodObservable
                .compose(RxAdapter.<BaseRep<Object>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<Object>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<Object>>sessionTransformer());
    }

    /**
     * The password is set exactly as given, with no hashing or validation in this method.
     */
    public Observable<BaseRep<Object>> openJuvenileMode(String password) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_POST, "v2/users/usersupervisions/supervise"
        )
                .setParams("password", password)
                .build();
        Observable methodObservable = myService.openJuvenileMode(requestUtils.getResultMap(), requestUtils.getJsonStr());
        return methodObservable
                .compose(RxAdapter.<BaseRep<Object>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<Object>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<Object>>sessionTransformer());
    }

    /**
     * Uses the same request shape as openJuvenileMode, against the cancelSupervision template.
     */
    public Observable<BaseRep<Object>> closeJuvenileMode(String password) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_POST, "v2/users/usersupervisions/cancelSupervision"
        )
                .setParams("password", password)
                .build();
        Observable methodObservable = myService.closeJuvenileMode(requestUtils.getResultMap(), requestUtils.getJsonStr());
        return methodObservable
                .compose(RxAdapter.<BaseRep<Object>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<Object>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<Object>>sessionTransformer());
    }

    /**
     * The new password comes first and goes out as password, while the current one goes out as
     * oldPassword. Swapping the two String arguments at a call site still compiles, but it sends
     * each value under the other name.
     */
    public Observable<BaseRep<Object>> changePasswordJuvenileMode(String password, String oldPassword) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_POST, "v2/users/usersupervisions/changePassword"
        )
                .setParams("password", password)
                .setParams("oldPassword", oldPassword)
                .build();
        Observable methodObservable = myService.changePasswordJuvenileMode(requestUtils.getResultMap(), requestUtils.getJsonStr());
        return methodObservable
                .compose(RxAdapter.<BaseRep<Object>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<Object>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<Object>>sessionTransformer());
    }

    /**
     * Builds the same two parameters, in the same argument order, as changePasswordJuvenileMode,
     * but against the authentation template and its own service method.
     */
    public Observable<BaseRep<Object>> authenticatePasswordJuvenileMode(String password, String oldPassword) {
        CommonUtils.Builder requestUtils = new CommonUtils.Builder(
                CommonUtils.RequestType.JAVA_POST, "v2/users/usersupervisions/authentation"
        )
                .setParams("password", password)
                .setParams("oldPassword", oldPassword)
                .build();
        Observable methodObservable = myService.authenticatePasswordJuvenileMode(requestUtils.getResultMap(), requestUtils.getJsonStr());
        return methodObservable
                .compose(RxAdapter.<BaseRep<Object>>exceptionTransformer())
                .compose(RxAdapter.<BaseRep<Object>>schedulersTransformer())
                .compose(RxAdapter.<BaseRep<Object>>sessionTransformer());
    }
}
