/*
 * Fetches a zipped animation bundle for a URL and unpacks it into the cache under a folder named
 * by the MD5 of that URL. It then describes the folder's files to a callback as a JSONObject of
 * asset paths, the animation type and extra caller parameters. Callers construct an instance and
 * then call checkAnimUrl: an existing folder is scanned at once by getNames, otherwise the
 * instance is recorded in the static mInFlightRequests list for its URL. Only the first request
 * for a URL starts a DownLoadTask; later ones join the list. When the task ends, onPostExecute
 * runs getNames for every waiting instance and drops the URL entry.
 */
package com.evvario.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evvario.manager.RequestManager;
import com.evvario.ui.EvvaRioApp;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimUtils {
    /**
     * Evaluated when the class loads, so EvvaRioApp.getInstance() must already return the app
     * before AnimUtils is first touched.
     */
    public static final String SAVEPATH = EvvaRioApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "animres";
    public static final String JSON_END = ".ExportJson";
    public static final String JSON1_END = ".json";
    public static final String C3B_END = ".c3b";
    public static final String ATLAS_END = ".atlas";
    public static final String MP3_END = ".mp3";
    public static final String FILE_END_UI = "uilabel";
    /**
     * Shared by all instances: maps a URL to the instances waiting on its download; entries are
     * added in checkAnimUrl and removed in onPostExecute.
     */
    public static HashMap<String, ArrayList<AnimUtils>> mInFlightRequests = new HashMap<>();
    public GetNamesCallBack mCallBack;
    public String mAnimationType;
    public HashMap<String, Object> mHashMapParam;
    public String mUrl;

    public interface GetNamesCallBack {
        void names(JSONObject jsonObject);
    }


    /**
     * Only ensures the cache root exists and stores the arguments; nothing is fetched until
     * checkAnimUrl.
     */
    public AnimUtils(String url, GetNamesCallBack callBack, String animationType, HashMap<String, Object> hashMapParam) {
        File file = new File(SAVEPATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        mUrl = url;
        mCallBack = callBack;
        mAnimationType = animationType;
        mHashMapParam = hashMapParam;
    }

    /**
     * Scans the md5(url) folder and ends in one callback, except when the folder is missing, as
     * after a failed download, in which case the callback never runs.
     */
    private void getNames() {
        String dirPath = SAVEPATH + File.separator + Md5Encrypt.md5(mUrl);
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        String name = null;
        String path = null;
        String uiname = null;

        String ui_path = null;
        String c3b_path = null;
        String atlas_path = null;
        String spine_path = null;

        String music_path = null;
        File[] files = dir.listFiles();
        // When several files share a suffix the last one listed wins, and File.listFiles gives no
        // fixed order.
        for (File file : files) {
            if (file.isDirectory()) {
                // The music folder name is matched ignoring case; uilabel must match exactly.
                if (file.getName().equalsIgnoreCase("music")) {
                    for (File file1 : file.listFiles()) {
                        if (file1.getName().endsWith(MP3_END)) {
                            music_path = file1.getAbsolutePath();
                        }
                    }
                } else if (file.getName().equals(FILE_END_UI)) {
                    for (File file1 : file.listFiles()) {
                        // Zero-length files are skipped here and at the top level, so an empty
                        // extracted file never becomes a path.
                        if (file1.length() > 0 && file1.getName().endsWith(JSON_END)) {
                            uiname = file1.getName();
                            ui_path = file1.getAbsolutePath();
                        }
                    }
                }
            } else if (file.length() > 0) {
                if (file.getName().endsWith(JSON_END)) {
                    path = file.getAbsolutePath();
                    name = file.getName();
                    // Strips the last extension, e.g. hero.ExportJson gives animation_name hero.
                    name = name.substring(0, name.lastIndexOf("."));
                } else if (file.getName().endsWith(C3B_END)) {
                    c3b_path = file.getAbsolutePath();
                } else if (file.getName().endsWith(ATLAS_END)) {
                    atlas_path = file.getAbsolutePath();
                } else if (file.getName().endsWith(JSON1_END)) {
                    spine_path = file.getAbsolutePath();
                }
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(path))
                jsonObject.put("animation_exportJson", path);
            if (!TextUtils.isEmpty(name))
                jsonObject.put("animation_name", name);
            if (!TextUtils.isEmpty(uiname))
                jsonObject.put("ui_name", uiname);
            if (!TextUtils.isEmpty(ui_path))
                jsonObject.put("ui_exportJson", ui_path);
            if (!TextUtils.isEmpty(music_path))
                jsonObject.put("music_path", music_path);
            if (!TextUtils.isEmpty(c3b_path))
                jsonObject.put("c3b_path", c3b_path);
            if (!TextUtils.isEmpty(atlas_path))
                jsonObject.put("spine_atlas", atlas_path);
            if (!TextUtils.isEmpty(spine_path))
                jsonObject.put("spine_json", spine_path);
            jsonObject.put("animationType", mAnimationType);

            // Caller parameters are put last, so a key such as animation_name in mHashMapParam
            // overwrites the scanned value.
            if (mHashMapParam != null && mHashMapParam.size() > 0) {
                for (Map.Entry<String, Object> entry : mHashMapParam.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called even after a JSONException, with whatever keys were put before it.
        mCallBack.names(jsonObject);
    }

    private void unZip(File filePath2) {
        ZipFile zipFile = null;
        File zipFolder = null;
        try {
            zipFile = new ZipFile(filePath2);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // The target folder is the archive path without its last extension, e.g. .../abc.res
            // unpacks into .../abc, the folder getNames reads.
            String folderPath = filePath2.getAbsolutePath().substring(0, filePath2.getAbsolutePath().lastIndexOf("."));
            zipFolder = new File(folderPath);
            zipFolder.mkdirs();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();

                if (zipEntry.isDirectory()) {
                    String name = zipEntry.getName();
                    name = folderPath + File.separator + name;
                    File folder = new File(name);
                    folder.mkdir();
                } else {
                    InputStream in = zipFile.getInputStream(zipEntry);
                    File destFile = new File(zipFolder, zipEntry.getName());
                    // skip entries that would be written outside the target folder
                    if (!destFile.getCanonicalPath().startsWith(zipFolder.getCanonicalPath() + File.separator)) {
                        in.close();
                        continue;
                    }
                    // An existing file of the same name is replaced.
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                    StreamUtil.saveStreamToFile(in, destFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the partly written folder is removed, so the next checkAnimUrl finds
            // no folder and downloads again.
            Utils.deleteFile(zipFolder);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The archive is deleted whether extraction succeeded or not.
        filePath2.delete();
    }

    /**
     * An existing md5(url) folder counts as cached; an extraction that stopped partway removes
     * its folder. Otherwise this instance either joins an in-flight download or starts one.
     */
    public synchronized void checkAnimUrl() {

        String dirName = Md5Encrypt.md5(mUrl);
        File file = new File(SAVEPATH + File.separator + dirName);

        // A download for this URL is already running: this instance waits and gets its callback
        // from onPostExecute.
        if (mInFlightRequests.containsKey(mUrl)) {//正在下载
            ArrayList<AnimUtils> files = mInFlightRequests.get(mUrl);
            if (files != null) {
                files.add(this);
            }
        } else {
            // Folder existence is the only cache test; when the folder exists it is scanned and
            // the callback runs on the calling thread.
            if (!file.exists()) {
                ArrayList<AnimUtils> files = new ArrayList<>();
                files.add(this);
                mInFlightRequests.put(mUrl, files);
                DownLoadTask task = new DownLoadTask();
                task.execute(mUrl);
            } else {
                getNames();
            }
        }
    }

    /**
     * Inner class, so mUrl here is the URL of the instance that started the task, the same one
     * passed to execute.
     */
    public class DownLoadTask extends AsyncTask<String, Void, String> {
        private DownLoadTask() {
        }

        @Override
        public String doInBackground(String... strings) {
            String url = strings[0];
            try {
                InputStream in = RequestManager.download(url, 10);
                if (in != null) {
                    // The body is written to a temporary name first and only renamed to the .res
                    // archive once complete and non-empty.
                    File tempfile = new File(SAVEPATH + File.separator + Md5Encrypt.md5(url) + "temp.restemp");
                    if (tempfile.exists()) {
                        tempfile.delete();
                    }
                    StreamUtil.saveStreamToFile(in, tempfile);

                    // An empty or failed download leaves no folder, so waiting instances get no
                    // callback.
                    if (tempfile.exists() && tempfile.length() > 0) {
                        File resFile = new File(SAVEPATH + File.separator + Md5Encrypt.md5(mUrl) + ".res");
                        if (resFile.exists()) {
                            resFile.delete();
                        }
                        tempfile.renameTo(resFile);
                        tempfile.delete();
                        unZip(resFile);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the URL even on failure; onPostExecute uses it to remove the map entry.
            return url;
        }

        @Override
        public void onPostExecute(String s) {
            // Runs on the main thread; locks the shared map while notifying and removing waiters.
            synchronized (mInFlightRequests) {
                ArrayList<AnimUtils> mRequestListeners = mInFlightRequests.get(mUrl);
                if (null != mRequestListeners) {
                    for (AnimUtils listener : mRequestListeners) {
                        // Each waiting instance scans with its own callback, type and parameters.
                        listener.getNames();
                    }
                }
                mInFlightRequests.remove(s);
            }
        }
    }

}
