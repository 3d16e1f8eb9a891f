/*
 * Shows a reply's status message through Utils.showToast, and starts a StringBuilder from a
 * non-null string.
 */
package helper.response;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.utils.Utils;

/**
 * 接口返回提示与字符串拼接
 */
public class ResponseHelper {

    public static void handleFailure(BaseRep<?> rep) {
        Utils.showToast(rep.getStatus().getMessage());
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }
}
