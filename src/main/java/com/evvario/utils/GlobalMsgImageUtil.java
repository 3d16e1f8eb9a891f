/*
 * Fetches a zip archive of background and head images for a global message id, keeps it unpacked
 * under the app cache directory, and passes the decoded bitmaps to a listener. The constructor
 * resolves the current URL for the id and removes the cached folder of a previously stored URL. It
 * must run on a thread with a Looper, because its Handler delivers the results on that thread.
 * getBitmaps then either reads the folder named by the URL's MD5 on a worker thread, or starts
 * DownLoadTask, which downloads the archive, unpacks it through unZip and then reads the same
 * folder. The static mUrlList is shared by all instances so that a URL is not downloaded by two
 * tasks at once.
 */
package com.evvario.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.evvario.ui.EvvaRioApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GlobalMsgImageUtil {

    /**
     * Bound to the Looper of the thread that runs the constructor; worker threads post ERROR or
     * SUCCESS here so the listener is called on that thread.
     */
    public Handler mHandler;
    public FileDownloadedListener mCallBack;
    public String mUrl;
    /**
     * Filled by getBitmapsFromFolder on a worker thread and read by mHandler after a SUCCESS
     * message; each folder read replaces both lists.
     */
    public ArrayList<Bitmap> mBgBitmapList, mHeadBitmapList;
    public final int ERROR = -1;
    public final int SUCCESS = 1;


    public interface FileDownloadedListener {
        void onSuccess(ArrayList<Bitmap> bgBitmapList, ArrayList<Bitmap> headBitmapList);
        void onError();
    }

    public static final String SAVE_PATH = EvvaRioApp.getInstance().getCacheDir().getAbsolutePath() +
            File.separator + "globalMsg";

    /**
     * URLs whose download is in progress, shared by every instance and guarded by synchronizing on
     * the list itself; getBitmaps adds an entry and onPostExecute removes it.
     */
    public static ArrayList<String> mUrlList = new ArrayList<String>();

    public GlobalMsgImageUtil(String id, FileDownloadedListener callBack) {

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A null listener turns every result into a no-op.
                if (mCallBack == null) {
                    return;
                }
                switch (msg.what) {
                    case ERROR :
                        mCallBack.onError();
                        break;
                    case SUCCESS:
                        if (mBgBitmapList != null && mHeadBitmapList != null) {
                            mCallBack.onSuccess(mBgBitmapList, mHeadBitmapList);
                        }
                        break;
                }

            }
        };
        String newUrl = Utils.getGlobalMsgUrl(id);
        String oldUrl = SharePrenceUtil.getGlobalMsgUrl(id);
        // When the id now maps to a different URL, the folder cached for the old URL is removed
        // and the new URL is stored, so the old archive's folder does not stay on disk.
        if (!newUrl.equals(oldUrl)) {
            deleteFolder(oldUrl);
            SharePrenceUtil.saveGlobalMsgUrl(id, newUrl);
        }

        // The cache root has to exist before DownLoadTask writes its temp file into it.
        File dir = new File(SAVE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        this.mUrl = newUrl;
        this.mCallBack = callBack;
    }

    /**
     * Deletes each entry under SAVE_PATH through Utils.deleteFile but keeps the globalMsg
     * directory itself.
     */
    public static void clearFiles() {
        File file = new File(SAVE_PATH);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File f : files) {
                Utils.deleteFile(f);
            }
        }
    }

    /**
     * The folder name is the MD5 of the URL. The folder and everything inside it are deleted.
     */
    public static void deleteFolder(String url) {
        String path = Md5Encrypt.md5(url);
        File dir = new File(SAVE_PATH + File.separator + path);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (File f : files) {
                Utils.deleteFile(f);
            }
            // The children are removed first because File.delete does not remove a non-empty
            // directory.
            dir.delete();
        }
    }

    private void sendMsg(int flag) {
        mHandler.sendEmptyMessage(flag);
    }

    /**
     * A missing folder starts a download unless this URL is already in mUrlList; in that case no
     * task is started and this instance posts nothing, so its listener gets no callback from this
     * call. An existing folder is read straight away.
     */
    public void getBitmaps() {
        String path = Md5Encrypt.md5(mUrl);
        File dir = new File(SAVE_PATH + File.separator + path);
        if (!dir.exists()) {
            // The check and the add happen under one lock, so two instances asking for the same
            // URL cannot both start a task.
            synchronized (mUrlList) {
                if (!mUrlList.contains(mUrl)) {
                    mUrlList.add(mUrl);
                    new DownLoadTask().execute(mUrl);
                }
            }
        } else {
            getBitmapsFromFolder();
        }
    }

    private void getBitmapsFromFolder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = Md5Encrypt.md5(mUrl);
                File file = new File(SAVE_PATH + File.separator + path);
                if (!file.exists() || !file.isDirectory()) {
                    sendMsg(ERROR);
                    return;
                }
                // New lists for each run, so bitmaps from an earlier read are not mixed in.
                mBgBitmapList = new ArrayList<Bitmap>();
                mHeadBitmapList = new ArrayList<Bitmap>();
                File[] dirs = file.listFiles();
                for (File subFile : dirs) {
                    if (subFile.isDirectory()) {
                        if (subFile.getName().equals("bg")) {
                            for (File bgFile : subFile.listFiles()) {
                                if (bgFile.length() > 0) {
                                    FileInputStream inputStream = null;
                                    try {
                                        inputStream = new FileInputStream(bgFile);
                                        Bitmap bm = BitmapFactory.decodeStream(inputStream);
                                        if (bm == null) {
                                            sendMsg(ERROR);
                                        } else {
                                            mBgBitmapList.add(bm);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        sendMsg(ERROR);
                                    } finally {
                                        if (inputStream != null) {
                                            try {
                                                inputStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                }
                            }
                        } else if (subFile.getName().equals("head")) {
                            for (File bgFile : subFile.listFiles()) {
                                if (bgFile.length() > 0) {
                                    FileInputStream inputStream = null;
                                    try {
                                        inputStream = new FileInputStream(bgFile);
                                        Bitmap bm = BitmapFactory.decodeStream(inputStream);
                                        if (bm == null) {
                                            sendMsg(ERROR);
                                        } else {
                                            mHeadBitmapList.add(bm);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        sendMsg(ERROR);
                                    } finally {
                                        if (inputStream != null) {
                                            try {
                                                inputStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }

                // Success needs at least one bitmap in each list; for example, three bg images and
                // no head image ends in ERROR.
                if (mBgBitmapList.size() > 0 && mHeadBitmapList.size() > 0) {
                    sendMsg(SUCCESS);
                } else {
                    sendMsg(ERROR);
                }
            }
        }).start();

    }

    /**
     * Downloads and unpacks the archive in doInBackground. Then onPostExecute, on the main thread,
     * releases the URL from mUrlList and reads the folder; the private constructor means only this
     * class creates tasks.
     */
    public class DownLoadTask extends AsyncTask<String, Void, String> {
        private DownLoadTask() {
        }

        @Override
        public String doInBackground(String... params) {
            final String url = params[0];
            try {
                URL mu = new URL(url);
                HttpURLConnection hc = (HttpURLConnection) mu.openConnection();
                hc.setDoInput(true);
                // 5 * 1000 gives a 5000 ms limit for connecting, and the same limit for each read.
                hc.setConnectTimeout(5 * 1000);
                hc.setReadTimeout(5 * 1000);
                hc.connect();
                InputStream is = hc.getInputStream();
                // download into a temp file first, then rename to the archive name and unpack it
                File tempFile = new File(SAVE_PATH + File.separator + Md5Encrypt.md5(url) + "temp.restemp");
                // A temp file left over from an earlier attempt is removed before the stream is
                // saved.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                StreamUtil.saveStreamToFile(is, tempFile);

                // A missing or empty temp file means nothing usable arrived, so no archive is
                // made; onPostExecute then finds no folder and posts ERROR.
                if (tempFile.exists() && tempFile.length() > 0) {
                    // The .res name matters: unZip strips the text after the last dot, so
                    // SAVE_PATH/<md5>.res unpacks into SAVE_PATH/<md5>, the folder getBitmaps
                    // looks for.
                    File file = new File(SAVE_PATH + File.separator + Md5Encrypt.md5(mUrl) + ".res");
                    if (file.exists()) {
                        file.delete();
                    }
                    tempFile.renameTo(file);
                    tempFile.delete();
                    unZip(file);
                }
            } catch (Exception e) {
                // A failure is only logged; the URL is still returned, so onPostExecute frees it
                // in mUrlList.
                e.printStackTrace();
            }

            return url;
        }

        @Override
        public void onPostExecute(String url) {
            synchronized (mUrlList) {
                // Removed before the read, so a later getBitmaps call for this URL can start a new
                // download if this one left no folder.
                mUrlList.remove(url);
            }
            getBitmapsFromFolder();
        }
    }

    // extracts the archive into a folder named like the archive without extension, then deletes the archive
    private void unZip(File file) {
        ZipFile zipFile = null;
        File outDir = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration<?> entries = zipFile.entries();
            // Drops the extension, for example /cache/globalMsg/abc.res becomes
            // /cache/globalMsg/abc.
            String path = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("."));
            outDir = new File(path);
            outDir.mkdirs();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    // resolveEntry returns null for names that resolve outside outDir, and those
                    // entries are skipped.
                    File f = resolveEntry(outDir, entry.getName());
                    if (f != null) {
                        f.mkdir();
                    }
                    continue;
                }
                File outFile = resolveEntry(outDir, entry.getName());
                if (outFile == null) {
                    continue;
                }
                InputStream fis = zipFile.getInputStream(entry);
                // Any file already at the target is removed before writing.
                if(outFile.exists()) {
                    outFile.delete();
                }

                StreamUtil.saveStreamToFile(fis, outFile);
            }
            zipFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the partly written folder is removed, so getBitmaps does not take it for
            // a finished cache and downloads again next time.
            if (outDir != null) {
                Utils.deleteFile(outDir);
            }
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The archive is deleted whether unpacking worked or not.
        file.delete();
    }

    // returns the entry's location under outDir, or null when the name points outside of it
    private static File resolveEntry(File outDir, String name) throws IOException {
        File f = new File(outDir, name);
        // The trailing separator makes a sibling such as .../abcX fail the prefix test for outDir
        // .../abc. Canonical paths resolve .. segments, so a name like ../x lands outside and
        // yields null.
        String base = outDir.getCanonicalPath() + File.separator;
        if (!f.getCanonicalPath().startsWith(base)) {
            return null;
        }
        return f;
    }
}
