package com.app.response.helper;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.utils.Utils;

/**
 * 接口返回提示：显示服务器返回的信息
 */
public class ResponseHelper {

    /**
     * Shows the server's status message from a response as a toast; a null response or a null
     * status makes the call throw.
     */
    public static void handleStatusError(BaseRep<?> rep) {
        Utils.showToast(rep.getStatus().getMessage());
    }
}
