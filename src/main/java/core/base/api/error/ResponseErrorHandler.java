/*
 * Hands the status message of a server reply to Utils.showToast; a null reply or status throws
 * NullPointerException.
 */
package core.base.api.error;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.utils.Utils;

/**
 * 接口返回提示：显示服务器返回的信息
 */
public class ResponseErrorHandler {

    public static void handleError(BaseRep<?> rep) {
        Utils.showToast(rep.getStatus().getMessage());
    }
}
