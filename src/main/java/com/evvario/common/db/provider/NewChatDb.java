/*
 * Owns the chat message database file and its schema. onCreate builds three tables, for
 * conversation users, messages and a temporary table holding uid, money and fuid, each from a
 * StringBuilder with ResponseHelper.appendPairs adding column name and type arguments two columns
 * at a time. Every CREATE uses IF NOT EXISTS, so rerunning it on an existing file is harmless.
 * onUpgrade adds columns to older versions step by step. importData copies the latest T_user row
 * for each fuid and uid pair into T_newuser.
 */
package com.evvario.common.db.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import common.text.builder.helper.ResponseHelper;

public class NewChatDb extends SQLiteOpenHelper {

	public NewChatDb(Context context) {
		// Schema version 9; raising it makes onUpgrade run with the stored version as oldVersion.
		super(context, "message_info.db", null, 9);
	}

	private void createChatmenuMessage(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder(100);
		sb.append("CREATE TABLE if not exists ").append("Chat_temporary");
		sb.append("(").append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		// Arguments alternate column name and type, and each type string carries its own trailing
		// comma.
		ResponseHelper.appendPairs(sb, "uid", " INTEGER,", "money", " INTEGER,");
		sb.append("fuid").append(" TEXT)");
		db.execSQL(sb.toString());
	}

	private void createTableMessage(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder(100);
		sb.append("CREATE TABLE if not exists ").append("T_message");
		sb.append("(").append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

		ResponseHelper.appendPairs(sb, "type", " INTEGER,", "state", " INTEGER,");
		ResponseHelper.appendPairs(sb, "message", " TEXT,", "url", " TEXT,");
		ResponseHelper.appendPairs(sb, "latitude", " DOUBLE,", "longitude", " DOUBLE,");
		ResponseHelper.appendPairs(sb, "_from", " INTEGER,", "_to", " INTEGER,");
		ResponseHelper.appendPairs(sb, "dateline", " LONG,", "expiretime", " LONG,");
		ResponseHelper.appendPairs(sb, "ispopup", " INTEGER,", "uid", " INTEGER,");
		ResponseHelper.appendPairs(sb, "avatar", " TEXT,", "gender", " INTEGER,");
		ResponseHelper.appendPairs(sb, "audioduration", " INTEGER,", "thumburl", " TEXT,");
		ResponseHelper.appendPairs(sb, "_seq", " INTEGER,", "gift_string", " TEXT,");

		// The last column closes the column list, so it is appended by hand without a trailing
		// comma.
		sb.append("sysdateline").append(" LONG);");
		db.execSQL(sb.toString());
		// Indexes cover lookups by participants, by dateline and by _seq.
		db.execSQL("CREATE INDEX if not exists [message_uids] ON [T_message] ([uid], [_to], [_from])");
		db.execSQL("CREATE INDEX if not exists [message_dateline] ON [T_message] ([dateline])");
		db.execSQL("CREATE INDEX if not exists [message_seq] ON [T_message] ([_seq])");
	}

	private void createTableUser(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder(100);
		sb.append("CREATE TABLE if not exists ").append("T_newuser");
		sb.append("(").append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

		ResponseHelper.appendPairs(sb, "type", " INTEGER,", "nickname", " VARCHAR,");
		ResponseHelper.appendPairs(sb, "relation", " INTEGER,", "state", " INTEGER,");
		ResponseHelper.appendPairs(sb, "message", " TEXT,", "_from", " INTEGER,");
		ResponseHelper.appendPairs(sb, "notreadnum", " INTEGER,", "fuid", " INTEGER,");
		ResponseHelper.appendPairs(sb, "_to", " INTEGER,", "dateline", " LONG,");
		ResponseHelper.appendPairs(sb, "uid", " INTEGER,", "avatar", " TEXT,");
		// As in the message table, the final column ends the list with a closing parenthesis
		// instead of a comma.
		sb.append("isOfficial").append(" TEXT,").append("gender").append(" INTEGER);");
		db.execSQL(sb.toString());
		db.execSQL("CREATE INDEX if not exists [user_uids] ON [T_newuser] ([uid], [fuid])");
	}

	/**
	 * The subquery picks the highest _id for each fuid and uid pair, and the inner join keeps only
	 * that row. Fixed values set type 1, state 2, an empty message and zero unread, with _from
	 * taken from fuid and _to from uid.
	 */
	private void importData(SQLiteDatabase db) {
		db.execSQL("insert into T_newuser ( avatar, nickname,"
				+ "\trelation,fuid,dateline,uid\t,gender,type,"
				+ "\tstate,message,_from,notreadnum,_to) select "
				+ " t1.avatar\t,t1.nickname\t, t1.relation\t,t1.fuid\t"
				+ ",t1.lastdateline\t,t1.uid\t, t1.gender, 1 as type ,2 as state"
				+ ",'' as message ,t1.fuid, 0  as notreadnum , t1.uid from "
				+ " T_user t1 inner join  "
				+ " (select max(t._id) as max_id from  T_user t  "
				+ " group by  t.fuid,t.uid ) t2  on t1._id =  t2.max_id");
	}


	/**
	 * A fresh install creates the full version 9 schema directly, including the columns that
	 * onUpgrade adds to older files.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTableUser(db);
		createTableMessage(db);
		createChatmenuMessage(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Checks are separate ifs, not else-if, so a database at version 7 gets both the version 8
		// and version 9 columns.
		if (oldVersion < 8) {
			db.execSQL("alter table T_newuser add isOfficial text");
		}
		// The default 0 fills the new columns for rows that existed before the upgrade.
		if (oldVersion < 9) {
			db.execSQL("alter table T_message add expiretime LONG default 0");
			db.execSQL("alter table T_message add ispopup INTEGER default 0");
		}
	}
}
