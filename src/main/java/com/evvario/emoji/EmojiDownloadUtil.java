/*
 * Downloads one emoji file per URL in the background and merges concurrent requests for the same
 * URL. start() reports an already cached file at once, joins the waiting list of a download
 * already running, or registers a new list in the shared static map and launches a task. The task
 * writes to a temporary file and renames it to the MD5 of the URL. On the main thread it then
 * calls back every waiting instance and removes the URL from the map. Files land where
 * EmojiUtil.getFilePath looks, so EmojiUtil.exists sees them.
 */
package com.evvario.emoji;

import android.os.AsyncTask;

import com.evvario.manager.RequestManager;
import com.evvario.ui.EvvaRioApp;
import com.evvario.utils.Md5Encrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class EmojiDownloadUtil {

    public String mUrl;
    public String mFileName;
    public CallBack mCallBack;
    /**
     * Evaluated at class load, so the application instance must already exist.
     */
    public static final String SAVEPAYH = EvvaRioApp.getInstance().getCacheDir().getAbsolutePath() + File.separator;
    /**
     * The key is the URL, and the list holds every instance waiting on it; start and onPostExecute
     * touch it only while synchronized on the map itself.
     */
    public static HashMap<String, ArrayList<EmojiDownloadUtil>> mInFlightRequests = new HashMap<String, ArrayList<EmojiDownloadUtil>>();

    public interface CallBack{
        public void onSuccess();
    }

    public EmojiDownloadUtil(String url, CallBack callBack){
        File file = new File(SAVEPAYH);
        if (!file.exists()) {
            file.mkdirs();
        }
        mUrl = url;
        mCallBack = callBack;
        // Uses the same naming as EmojiUtil.getFilePath, so both classes share cache files.
        mFileName = Md5Encrypt.md5(url);

    }

    private void onSuccess(){
       if(mCallBack != null)
            mCallBack.onSuccess();
    }

    public class DownLoadTask extends AsyncTask<String, Void, String> {
        private DownLoadTask() {}

        @Override
        public String doInBackground(String... params) {
            String url = params[0];

            InputStream is = null;
            File tmpFile = null;

            try {
                is = RequestManager.download(url, 5);
                if(is != null) {
                    // Writing under a .tmp name keeps the final name, which start() treats as
                    // finished, absent until a non-empty copy is complete.
                    tmpFile = new File(SAVEPAYH+File.separator + mFileName + ".tmp");
                    saveStreamToFile(is, tmpFile);
                    if (tmpFile.exists() && tmpFile.length() > 0){
                        tmpFile.renameTo(new File(SAVEPAYH + File.separator + mFileName));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return url;
        }

        @Override
        public void onPostExecute(String url) {
            // Callbacks run for every waiter whether or not a file was saved, and the entry is
            // removed so that a later start() checks the disk again.
            synchronized (mInFlightRequests) {
                ArrayList<EmojiDownloadUtil> list = mInFlightRequests.get(mUrl);
                if (list != null) {
                    for (EmojiDownloadUtil util : list) {
                        util.onSuccess();
                    }
                }
                mInFlightRequests.remove(url);
            }
        }

    }

    public void saveStreamToFile(InputStream is, File file){
        try{
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len = -1;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                fos.flush();
            }
            fos.close();
            is.close();
        } catch (IOException e){
            e.printStackTrace();
            // Removes the partial file so it is not taken for a finished download.
            file.delete();
        }
    }

    public void start(){
        synchronized(mInFlightRequests){
            File f = new File(SAVEPAYH + File.separator + mFileName);
            // Checked before the file test so that a joiner waits for the running task instead of
            // seeing the still-missing final file.
            if(mInFlightRequests.containsKey(mUrl)){
                ArrayList<EmojiDownloadUtil> list = mInFlightRequests.get(mUrl);
                if (list != null) {
                    list.add(this);
                }
            }else{
                if(f.exists()) {
                    onSuccess();
                    return;
                }
                ArrayList<EmojiDownloadUtil> list = new ArrayList<EmojiDownloadUtil>();
                list.add(this);
                mInFlightRequests.put(mUrl, list);
                new DownLoadTask().execute(mUrl);
            }
        }
    }
}
