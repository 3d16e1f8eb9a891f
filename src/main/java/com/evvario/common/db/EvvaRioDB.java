/*
 * Builds and caches the app's Room database, stored in the file "EvvaRio.db". createDatabase
 * assembles a DatabaseConfiguration by hand, picks the journal mode from the device's RAM class,
 * loads the EvvaRioDB_Impl subclass by reflection and runs init on it before returning it.
 * getInstance keeps the result in the shared instance field, so only the first call that finds it
 * null builds a database, and later calls get the same object. DAOs are then reached through
 * getLoginDao on that instance.
 */
package com.evvario.common.db;

import android.content.Context;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.evvario.common.db.dao.LoginDao;

import java.util.concurrent.Executor;

/**
 * 数据库
 */
public abstract class EvvaRioDB extends RoomDatabase {

	/**
	 * Public and volatile, so a write from any thread is seen by the next getInstance; setting it
	 * back to null makes the next call build a fresh database.
	 */
	public static volatile EvvaRioDB instance;

	/**
	 * Synchronized on the class, so two threads cannot both build a database; the context of any
	 * call after the first is ignored.
	 */
	public static synchronized EvvaRioDB getInstance(Context context) {
		if (null == instance) {
			instance = createDatabase(context);
		}
		return instance;
	}

	public static final String DB_NAME = "EvvaRio.db";

	/**
	 * 数据库创建
	 */
	public static EvvaRioDB createDatabase(Context context) {
		if (android.text.TextUtils.isEmpty(DB_NAME.trim())) {
			throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
		}
		RoomDatabase.JournalMode journalMode = JournalMode.AUTOMATIC;
		RoomDatabase.MigrationContainer migrationContainer = new RoomDatabase.MigrationContainer();
		// Checked before the context is first used, which is the getSystemService call below.
		if (context == null) {
			throw new IllegalArgumentException("Cannot provide null context for the database.");
		}
		Executor executor = ArchTaskExecutor.getIOThreadExecutor();
		// AUTOMATIC resolves to write-ahead logging, or TRUNCATE on a low-RAM device
		android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (journalMode == JournalMode.AUTOMATIC) {
			// A missing ActivityManager counts like a low-RAM device and gets TRUNCATE.
			journalMode = activityManager != null && !activityManager.isLowRamDevice() ? JournalMode.WRITE_AHEAD_LOGGING : JournalMode.TRUNCATE;
		}
		FrameworkSQLiteOpenHelperFactory factory = new FrameworkSQLiteOpenHelperFactory();
		// No callbacks, main thread queries allowed, migrations required
		DatabaseConfiguration configuration = new DatabaseConfiguration(context, DB_NAME, factory, migrationContainer,
				null, true, journalMode, executor, executor, false, true, false, null, null, null);
		// Builds the implementation class name. For example, package "com.evvario.common.db" and
		// class "EvvaRioDB" give "com.evvario.common.db.EvvaRioDB_Impl". In a nested class name,
		// dots become underscores.
		String dbName = "_Impl";
		String fullPackage = EvvaRioDB.class.getPackage().getName();
		String name = EvvaRioDB.class.getCanonicalName();
		// The +1 skips the dot between package and class name.
		String postPackageName = fullPackage.isEmpty() ? name : (name.substring(fullPackage.length() + 1));
		String implName = postPackageName.replace(".", "_") + dbName;
		if (fullPackage.isEmpty()) {
			name = implName;
		} else {
			name = fullPackage + '.' + implName;
		}
		try {
			// Needs a public no-argument constructor on EvvaRioDB_Impl. Renaming or moving either
			// class only fails here, at runtime.
			Object object = Class.forName(name).newInstance();
			RoomDatabase database = (RoomDatabase) object;
			// init hands the configuration to the subclass, which builds its open helper from it
			// through createOpenHelper.
			database.init(configuration);
			return (EvvaRioDB)database;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("cannot find implementation for "
					+ EvvaRioDB.class.getCanonicalName() + ". " + implName
					+ " does not exist");
		} catch (IllegalAccessException e) {
			throw new RuntimeException("Cannot access the constructor"
					+ EvvaRioDB.class.getCanonicalName());
		} catch (InstantiationException e) {
			throw new RuntimeException("Failed to create an instance of "
					+ EvvaRioDB.class.getCanonicalName());
		}
	}

	/**
	 * 获取LoginDao对象
	 */
	public abstract LoginDao getLoginDao();
}
