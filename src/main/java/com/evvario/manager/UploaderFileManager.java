/*
 * Compresses a list of local images on a worker thread and hands back, on the main thread, the
 * paths that compressed to a non-empty file, through a lazily created process-wide instance.
 */
package com.evvario.manager;

import android.os.Handler;
import android.os.Looper;

import com.evvario.common.plantform.entity.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片压缩：逐张压缩，全部完成后回调压缩后的本地路径，由 ChatMessageModel 逐张显示并上传
 */
public class UploaderFileManager {

    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * object.
     */
    public static volatile UploaderFileManager instance;

    public static UploaderFileManager getInstance() {
        // The outer check avoids locking once the instance exists; the inner one stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (UploaderFileManager.class) {
                if (instance == null) {
                    instance = new UploaderFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * 压缩完成回调，参数为压缩后的本地路径
     */
    public interface SendFileCallBack {
        void callback(ArrayList<String> paths);
    }

    /**
     * 压缩图片
     *
     * @param filePaths 选中的本地图片路径
     * @param callBack  全部处理完后回调(主线程)压缩后的本地路径，压缩失败的图片不在结果中
     */
    public void compressAndSendFile(final ArrayList<String> filePaths, final SendFileCallBack callBack) {
        final ArrayList<String> compressPaths = new ArrayList<>();
        if (filePaths == null || filePaths.size() == 0) {
            // Empty or null input calls back synchronously on the caller's thread instead of being
            // posted to the main thread.
            callBack.callback(compressPaths);
            return;
        }
        // 复制一份，避免调用方修改列表
        final ArrayList<String> paths = new ArrayList<>(filePaths);
        // One new thread per call; paths are processed in input order, so results keep that order
        // minus failures.
        new Thread() {
            @Override
            public void run() {
                for (String path : paths) {
                    String compressPath = FileUtil.compressFileForPath(path);
                    File file = new File(compressPath);
                    // A result is kept only if the compressed file exists and is non-empty; three
                    // inputs with one failure yield two paths.
                    if (file.exists() && file.length() > 0) {
                        compressPaths.add(compressPath);
                    }
                }
                // 回调统一在主线程
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callback(compressPaths);
                    }
                });
            }
        }.start();
    }
}
