/*
 * Turns any Throwable from a network call into a ResponseThrowable that carries a numeric code and
 * a user-facing message. handleException tests the type in a fixed order. It checks HTTP status
 * errors, then JSON parse failures, then connection, SSL and timeout errors. Next come
 * ApiException and other RuntimeExceptions, and anything left is reported as unknown. SYSTEM_ERROR
 * holds the codes this method assigns; APP_ERROR lists server-side status values.
 */
package com.evvario.common.network.util;

import android.net.ParseException;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.evvario.common.network.RetrofitManager;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 网络请求 错误信息处理类
 */

public class ExceptionHandler {

    // 服务器及网路异常错误码
    public class SYSTEM_ERROR {
        /**
         * Values 401 to 503 are HTTP statuses compared against HttpException.code(); the
         * 1000-range values are local codes for failures that have no HTTP status.
         */
        public static final int UNAUTHORIZED = 401;// 未授权
        public static final int FORBIDDEN = 403;// 限制访问
        public static final int NOT_FOUND = 404;// 找不到页面
        public static final int REQUEST_TIMEOUT = 408;// 请求超时
        public static final int INTERNAL_SERVER_ERROR = 500;// 服务器内部错误
        public static final int SERVICE_UNAVAILABLE = 503;// 服务不可用
        public static final int HTTP_ERROR = 1003;// http请求错误
        public static final int UNKNOWN = 1000;// 未知错误
        public static final int PARSE_ERROR = 1001;// 解析错误
        public static final int NETWORD_ERROR = 1002;// 连接失败
        public static final int SSL_ERROR = 1005;// 证书出错
        public static final int TIMEOUT_ERROR = 1006;// 连接超时
        public static final int RUNTIME_ERROR = 1007;// 运行时错误
    }


    /**
     * Interface fields are implicitly public static final. SERVER_UPDATE_HINT has the same value
     * as CommonUtils.SERVER_UPDATE_HINT (-10001), while ERROR_SESSION_EXPIRED differs from the
     * CommonUtils constant of the same name.
     */
    public interface APP_ERROR {
        int ERROR_SESSION_EXPIRED = -998;
        int SUCC = 0;// 成功
        int INTERFACE_PROCESSING_TIMEOUT = 1;// 接口处理超时
        int INTERFACE_INTERNAL_ERROR = 2;// 接口内部错误
        int PARAMETERS_EMPTY = 3;// 参数为空
        int AUTHENTICATION_FAILED = 4;// 认证失败
        int PARAMETERS_ERROR = 5;// 参数错误
        int SERVER_UPDATE_HINT = -10001;//服务器版本更新
    }

    /**
     * Always returns a new ResponseThrowable wrapping e; no branch rethrows.
     */
    public static ResponseThrowable handleException(Throwable e) {
        ResponseThrowable ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // Every HTTP error starts as HTTP_ERROR. Only 401 changes the code; the other listed
            // statuses change only the message, and an unlisted status gets the generic
            // network-error message.
            ex = new ResponseThrowable(e, SYSTEM_ERROR.HTTP_ERROR);
            switch (httpException.code()) {
                case SYSTEM_ERROR.REQUEST_TIMEOUT:
                    ex.message = "服务器执行超时";
                    break;
                case SYSTEM_ERROR.UNAUTHORIZED:
                    ex.message = "操作未授权";
                    ex.code= SYSTEM_ERROR.UNAUTHORIZED;
                    // Shows a Toast through RetrofitManager.mContext, so this branch must run
                    // where a Toast can be created, normally a thread with a Looper such as the
                    // main thread.
                    Toast.makeText(RetrofitManager.mContext,"您的登录已失效,请重新登录",Toast.LENGTH_SHORT).show();
                    break;
                case SYSTEM_ERROR.FORBIDDEN:
                    ex.message = "请求被拒绝";
                    break;
                case SYSTEM_ERROR.NOT_FOUND:
                    ex.message = "资源不存在";
                    break;
                case SYSTEM_ERROR.INTERNAL_SERVER_ERROR:
                    ex.message = "服务器内部错误";
                    break;
                case SYSTEM_ERROR.SERVICE_UNAVAILABLE:
                    ex.message = "服务器不可用";
                    break;
                default:
                    ex.message = "网络错误";
                    break;
            }
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException
                || e instanceof MalformedJsonException) {
            ex = new ResponseThrowable(e, SYSTEM_ERROR.PARSE_ERROR);
            ex.message = "解析错误";
            return ex;
        } else if (e instanceof ConnectException) {
            ex = new ResponseThrowable(e, SYSTEM_ERROR.NETWORD_ERROR);
            ex.message = "连接失败";
            return ex;

        } else if (e instanceof SSLException) {
            ex = new ResponseThrowable(e, SYSTEM_ERROR.SSL_ERROR);
            ex.message = "证书验证失败";
            return ex;

        } else if (e instanceof ConnectTimeoutException) {
            ex = new ResponseThrowable(e, SYSTEM_ERROR.TIMEOUT_ERROR);
            ex.message = "连接超时";
            return ex;
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponseThrowable(e, SYSTEM_ERROR.TIMEOUT_ERROR);
            ex.message = "连接超时";
            return ex;
        } else if (e instanceof UnknownHostException) {
            // An unknown host is reported with the timeout code but its own message, so callers
            // that test for TIMEOUT_ERROR also receive host-lookup failures.
            ex = new ResponseThrowable(e, SYSTEM_ERROR.TIMEOUT_ERROR);
            ex.message = "主机地址未知";
            return ex;
        } else if (e instanceof ApiException) {
            // ApiException is tested before the general RuntimeException branch. Both branches
            // give RUNTIME_ERROR and copy the exception's own message, which may be null.
            ex = new ResponseThrowable(e, SYSTEM_ERROR.RUNTIME_ERROR);
            ex.message = e.getMessage();

            return ex;
        } else if (e instanceof RuntimeException) {
            ex = new ResponseThrowable(e, SYSTEM_ERROR.RUNTIME_ERROR);
            ex.message = e.getMessage();

            return ex;
        } else {
            ex = new ResponseThrowable(e, SYSTEM_ERROR.UNKNOWN);
            ex.message = "未知错误";
            return ex;
        }
    }
}
