package com.evvario.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.MyModel;
import com.evvario.common.plantform.entity.FileUtil;
import com.evvario.utils.DLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 图片压缩上传：逐张压缩后通过图片上传接口上传，全部完成后回调上传得到的地址
 */
public class UploaderFileManager {

    public static volatile UploaderFileManager instance;

    public static UploaderFileManager getInstance() {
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
     * 上传完成回调，参数为上传成功的图片地址
     */
    public interface SendFileCallBack {
        void callback(ArrayList<String> paths);
    }

    /**
     * 压缩并上传图片
     *
     * @param filePaths 选中的本地图片路径
     * @param callBack  全部处理完后回调(主线程)，失败的图片不在结果中
     */
    public void compressAndSendFile(final ArrayList<String> filePaths, final SendFileCallBack callBack) {
        final ArrayList<String> urls = new ArrayList<>();
        if (filePaths == null || filePaths.size() == 0) {
            callBack.callback(urls);
            return;
        }
        // 复制一份，避免调用方修改列表
        final ArrayList<String> paths = new ArrayList<>(filePaths);
        new Thread() {
            @Override
            public void run() {
                final ArrayList<File> files = new ArrayList<>();
                for (String path : paths) {
                    String compressPath = FileUtil.compressFileForPath(path);
                    File file = new File(compressPath);
                    if (file.exists() && file.length() > 0) {
                        files.add(file);
                    }
                }
                sendFile(files, 0, urls, callBack);
            }
        }.start();
    }

    /**
     * 依次上传第index张，上一张结束后再传下一张
     */
    private void sendFile(final ArrayList<File> files, final int index, final ArrayList<String> urls,
                          final SendFileCallBack callBack) {
        if (index >= files.size()) {
            // 回调统一在主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.callback(urls);
                }
            });
            return;
        }
        MyModel.newInstance().changeUserAvatar(files.get(index)).subscribe(new Observer<BaseRep<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseRep<Object> baseRep) {
                if (baseRep.getStatus() != null && baseRep.getStatus().getStatuscode() == 0) {
                    String url = getUrl(baseRep.getData());
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                DLog.e("UploaderFileManager", "upload failed: " + e);
                sendFile(files, index + 1, urls, callBack);
            }

            @Override
            public void onComplete() {
                sendFile(files, index + 1, urls, callBack);
            }
        });
    }

    /**
     * 接口返回的图片地址：字符串本身，或对象中的 url / avatar 字段
     */
    private String getUrl(Object data) {
        if (data instanceof String) {
            return (String) data;
        }
        if (data instanceof Map) {
            Map map = (Map) data;
            Object url = map.get("url");
            if (url == null) {
                url = map.get("avatar");
            }
            return url == null ? null : url.toString();
        }
        return null;
    }
}
