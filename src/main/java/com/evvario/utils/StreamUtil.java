/*
 * Copies an input stream into a file in 8 KB chunks, creating missing parent folders first. Once
 * the copy has started, the input stream is closed on every path. If an IO error happens after the
 * output is open, the partly written file is deleted.
 */
package com.evvario.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流写文件
 */
public class StreamUtil {

    /**
     * 把输入流写入文件，写完后关闭两个流
     */
    public static void saveStreamToFile(InputStream is, File file) {
        // A null argument returns at once without closing or reading either stream.
        if (is == null || file == null) {
            return;
        }
        OutputStream os = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            os = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies until read returns -1; a zero-length stream produces an empty file.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Closes the output before deleting the partial file, and clears os so the finally
            // block does not close it twice.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ce) {
                    ce.printStackTrace();
                }
                os = null;
                file.delete();
            }
        } finally {
            try {
                // The input stream is closed here whether the copy succeeded or failed, so callers
                // must not reuse it.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
