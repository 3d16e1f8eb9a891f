/*
 * Holds the emoji code-to-URL tables and the cache helpers that every parser uses. A cached file
 * is named by the MD5 of its URL inside the app cache directory, so exists, getFilePath, getPNG,
 * syncDownload and saveToFile all agree on locations, and EmojiDownloadUtil uses the same rule.
 * getEmoji passes a configured JSON URL to HomeModel.
 */
package com.evvario.emoji;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvario.common.manager.ResourceManager;
import com.evvario.common.network.model.common.HomeModel;
import com.evvario.manager.RequestManager;
import com.evvario.ui.EvvaRioApp;
import com.evvario.utils.Md5Encrypt;
import com.evvario.utils.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class EmojiUtil {

    /**
     * Maps each code to its PNG URL; the LinkedHashMap keeps the codes in insertion order.
     */
    public static HashMap<String, String> mCodePngMap = new LinkedHashMap<String, String>();
    /**
     * Maps each code to its GIF URL and is looked up with the exact matched text.
     */
    public static HashMap<String, String> mCodeGifMap = new HashMap<String, String>();

    public static final String SAVE_PATH = EvvaRioApp.getInstance().getCacheDir().getAbsolutePath() + File.separator;
    public static void getEmoji() {
        String url = ResourceManager.getResourceString("constants", "key", "systemEnmojiJsonUrl", "value");
        HomeModel.newInstance().getEmoji(url);
    }

    public static boolean exists(final String fileName) {
        String path = getFilePath(fileName);
        File f = new File(path);
        return f.exists();
    }

    /**
     * Blocks the calling thread for the network read; it does nothing when the file is already
     * cached or the download yields no stream.
     */
    public static void syncDownload(final String fileName) {
        if(!exists(fileName)) {
            InputStream is = RequestManager.download(fileName, 5);
            if (is != null) {
                File f = new File(SAVE_PATH);
                if (!f.exists()) {
                    f.mkdirs();
                }
                StreamUtil.saveStreamToFile(is, new File(getFilePath(fileName)));
            }
        }
    }

    public static String getFilePath(String fileName){
        String fileNameTite = Md5Encrypt.md5(fileName);
        return SAVE_PATH + File.separator +fileNameTite ;
    }
    public static Bitmap getPNG(String fileName){
        String fileNameTite = Md5Encrypt.md5(fileName);
        // decodeFile returns null when the file is missing or can't be decoded.
        return BitmapFactory.decodeFile(SAVE_PATH + File.separator +fileNameTite);
    }

    public static void saveToFile(String url, Bitmap bm) {
        File f = new File(SAVE_PATH);
        if (!f.exists()) {
            f.mkdirs();
        }
        FileOutputStream out = null;
        url = Md5Encrypt.md5(url);
        try {
            File file = new File(SAVE_PATH + File.separator +url);
            // An existing file is kept, so a bitmap is written only once per URL.
            if(file.exists())
                return;
            out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
