/*
 * Downloads a URL into the app's cache folder under a name made from the URL's hash plus a suffix,
 * reusing an existing non-empty file. Callers construct the object and then call checkUrl, which
 * either reports a cached path synchronously or starts a DownLoadTask. The task streams into a
 * temporary file, renames it to the cache name and reports the path, or "" on failure, on the main
 * thread.
 */
package com.evvario.utils;

import android.os.AsyncTask;

import com.evvario.manager.RequestManager;
import com.evvario.ui.EvvaRioApp;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 下载文件到缓存目录，文件名为 md5(url)+后缀；已下载过的直接返回本地路径
 */
public class FileDownloadUtils {

    /**
     * Computed once when the class loads, so the application instance must already exist.
     */
    public static final String SAVEPATH = EvvaRioApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "download";

    public String mUrl;
    public String mSuffix;
    public GetFileCallBack mCallBack;

    public interface GetFileCallBack {
        void updataProgress(int uploadsize, int totalsize);

        void filePath(String filePath);
    }

    public FileDownloadUtils(String url, String suffix, GetFileCallBack callBack) {
        File file = new File(SAVEPATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        mUrl = url;
        // A null suffix becomes "", leaving the file name as the bare hash.
        mSuffix = suffix == null ? "" : suffix;
        mCallBack = callBack;
    }

    public File getLocalFile() {
        // The same URL and suffix always map to the same file, which is what makes it a cache; one
        // URL with ".gif" and with ".png" gives two different files.
        return new File(SAVEPATH + File.separator + Md5Encrypt.md5(mUrl) + mSuffix);
    }

    /**
     * 本地已有则直接回调路径，否则先下载
     */
    public void checkUrl() {
        File file = getLocalFile();
        // A zero-length file counts as absent and is downloaded again.
        if (file.exists() && file.length() > 0) {
            if (mCallBack != null) {
                mCallBack.filePath(file.getAbsolutePath());
            }
        } else {
            // On the default AsyncTask executor, tasks from different instances run one after
            // another.
            new DownLoadTask().execute(mUrl);
        }
    }

    public class DownLoadTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... strings) {
            String url = strings[0];
            File file = getLocalFile();
            File tempFile = new File(file.getAbsolutePath() + ".temp");
            FileOutputStream out = null;
            InputStream in = null;
            try {
                Response response = RequestManager.syncDownload(url, 10);
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    // The body is closed on a failed reply to release the connection.
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                    return null;
                }
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length, so progress callbacks can
                // report a total of -1.
                int total = (int) body.contentLength();
                in = body.byteStream();
                out = new FileOutputStream(tempFile);
                byte[] buffer = new byte[8192];
                int len;
                int size = 0;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    size += len;
                    // Each chunk publishes progress, which onProgressUpdate delivers on the main
                    // thread.
                    publishProgress(size, total);
                }
                out.flush();
                // Closed before the rename, and nulled so the finally block does not close it
                // again.
                out.close();
                out = null;
                // 下载完整后再改名，避免半个文件被当作缓存
                if (tempFile.length() > 0 && tempFile.renameTo(file)) {
                    return file.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs on every path; after a successful rename the temporary name no longer
                // exists, so this only removes partial or failed downloads.
                tempFile.delete();
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            if (mCallBack != null) {
                mCallBack.updataProgress(values[0], values[1]);
            }
        }

        @Override
        public void onPostExecute(String path) {
            // 下载失败时返回空串
            if (mCallBack != null) {
                // Runs on the main thread, so callers that update views can do so directly here.
                mCallBack.filePath(path == null ? "" : path);
            }
        }
    }
}
