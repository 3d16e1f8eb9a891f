/*
 * Supplies a process-wide helper for a prebuilt province and city database shipped in the app's
 * assets. Building the helper copies the asset over the database file, writing a temporary file
 * first and renaming it into place. getInstance creates the helper lazily, so the copy runs once
 * per process through that path.
 */
package com.evvario.common.db.provider;

import android.database.sqlite.SQLiteDatabase;

import com.evvario.ui.EvvaRioApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CityDatabaseHelper extends BaseDatabaseHelper {

	public static final String DB_NAME = "china_Province_city_zone.db";


	public static final String TBL_PROVINCE = "T_Province";

	public static CityDatabaseHelper sInstance;

	/**
	 * Synchronized so two threads cannot both build a helper and run the asset copy at once.
	 */
	public static synchronized CityDatabaseHelper getInstance() {
		if (sInstance == null) {
			sInstance = new CityDatabaseHelper();
		}

		return sInstance;
	}


	public CityDatabaseHelper() {
		// Version 2 with an empty onUpgrade; the schema is taken as-is from the copied file.
		super(EvvaRioApp.getInstance(), DB_NAME, null, 2);


		/**
		 * 以下代码是用来处理本地数据库复制迁移的
		 */
		try {
			InputStream is = EvvaRioApp.getInstance().getAssets().open(
					DB_NAME);
			String DB_PATH = EvvaRioApp.getInstance().getDatabasePath(DB_NAME).getParent();
			File file = new File(DB_PATH);
			if (!file.exists())
				file.mkdir();
			File file2 = new File(DB_PATH + "/" + DB_NAME);
			if (!file2.exists())
				file2.createNewFile();
			// The copy replaces any existing database file each time a helper is constructed.
			inputstreamtofile(is, file2);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 将输入流转存到数据库文件
	 */
	public static void inputstreamtofile(InputStream ins, File file) {
		// Bytes go to a sibling .tmp file first, so the target file is replaced only after the
		// whole stream has been written.
		File tmp = new File(file.getPath() + ".tmp");
		OutputStream os = null;
		boolean copied = false;
		try {
			os = new FileOutputStream(tmp);
			int bytesRead = 0;
			byte[] buffer = new byte[8192];
			while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			os.close();
			os = null;
			// renameTo's result decides success; if the rename fails, the old file stays and the
			// temp file is deleted below.
			copied = tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException ignored) {
				}
			}
			try {
				ins.close();
			} catch (IOException ignored) {
			}
			// Both streams are closed on every path; the input stream passed in is closed here
			// too.
			if (!copied) {
				tmp.delete();
			}
		}
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
