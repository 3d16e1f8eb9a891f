// Stand-in for SVGAPlayer (not the real library): reads an .svga file from the assets or from a URL and hands
// it to the callback as an SVGAVideoEntity; a file that can't be read, or is empty, gives onError.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class SVGAParser {

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        mContext = context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        try (InputStream in = mContext.getAssets().open(name)) {
            complete(readAll(in), callback);
        } catch (IOException e) {
            callback.onError();
        }
    }

    /**
     * 在后台线程下载, 结果回到主线程
     */
    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                try {
                    URLConnection connection = url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        data = readAll(in);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final byte[] result = data;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        complete(result, callback);
                    }
                });
            }
        }).start();
    }

    private static void complete(byte[] data, ParseCompletion callback) {
        if (data == null || data.length == 0) {
            callback.onError();
        } else {
            callback.onComplete(new SVGAVideoEntity(data));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
