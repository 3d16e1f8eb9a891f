/*
 * Shows a response's status message as a toast, and appends a number and a string to a builder the
 * caller passes in.
 */
package app.support.common.helper;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.utils.Utils;

/**
 * 接口返回提示与字符串拼接
 */
public class ResponseHelper {

    public static void showErrorStatus(BaseRep<?> rep) {
        Utils.showToast(rep.getStatus().getMessage());
    }

    /**
     * The builder is changed in place, so its earlier text stays at the front: a builder holding
     * "a" with 5 and "b" gives "a5b".
     */
    public static String buildString(StringBuilder sb, int v, String s) {
        return sb.append(v).append(s).toString();
    }
}
