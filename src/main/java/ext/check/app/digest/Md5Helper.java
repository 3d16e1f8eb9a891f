/*
 * Hashes the app's first signing certificate with Md5Encrypt.md5, reading the certificate from the
 * package manager.
 */
package ext.check.app.digest;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evvario.ui.EvvaRioApp;
import com.evvario.utils.Md5Encrypt;

/**
 * 应用签名证书的 MD5(请求公共参数 md5)
 */
public class Md5Helper {

    public static String getMd5() {
        try {
            Context context = EvvaRioApp.getInstance();
            return Md5Encrypt.md5(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                    .signatures[0].toByteArray());
        } catch (Exception e) {
            // Any exception, such as from an empty or null signatures array, gives an empty
            // string.
            return "";
        }
    }
}
