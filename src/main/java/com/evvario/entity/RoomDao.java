/*
 * Stores chat-room messages in the R_message table of the SQLite file managed by RoomMessageDb,
 * and reads, deletes and changes the send state of those rows. Every method is synchronized on the
 * instance, gets a database handle from the helper and closes it in a finally block, so the shared
 * sqLiteDatabase field is open only while one of these calls runs. Rows are addressed either by
 * the autoincrement _id or by the message id kept in _seq. Most methods print and swallow
 * exceptions and return defaults, but insertMessage and isExist let them propagate.
 */
package com.evvario.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.evvario.common.db.provider.BaseDao;
import com.evvario.ui.EvvaRioApp;

import java.util.ArrayList;
import java.util.List;

public class RoomDao implements BaseDao {

    /**
     * Same name as RoomMessageDb.CREARE_ROOM_MESSAGE_TABLE, the table that helper creates; queries
     * here fail if the two differ.
     */
    public static final String CREARE_ROOM_MESSAGE_TABLE = "R_message";

    /**
     * Open helper that creates or upgrades the database file; each call here gets its handle from
     * it.
     */
    public RoomMessageDb db;
    /**
     * Reused by every method; all the synchronized methods lock this instance, so one call of this
     * object cannot close a handle another is using.
     */
    public SQLiteDatabase sqLiteDatabase;

    public RoomDao() {
        // EvvaRioApp.getInstance() must already be available when a RoomDao is constructed.
        db = new RoomMessageDb(EvvaRioApp.getInstance());
    }

    public synchronized void deleteAllChatMessage() {
        try {
            sqLiteDatabase = db.getWritableDatabase();
            // No where clause, so rows of every user and room are removed.
            sqLiteDatabase.execSQL("delete from " + CREARE_ROOM_MESSAGE_TABLE);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
    }

    /**
     * 删除单条消息
     * 
     * @param id
     */
    public synchronized void deleteChatMainMsg(String id) {
        try {
            sqLiteDatabase = db.getWritableDatabase();
            // Matches the local _id column, not _seq, so the id must be a row number such as
            // getRoomMessage puts into RoomMessageInfo.id.
            sqLiteDatabase.delete(CREARE_ROOM_MESSAGE_TABLE, RoomColumns._ID + " = ?",
                    new String[] { String.valueOf(id) });
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
    }

    /**
     * @Description : 根据familyid和loginuserid获取消息列表
     * @param familyid
     * @param loginuserid
     * @return
     */
    public synchronized List<RoomMessageInfo> getRoomMessage(int familyid, int loginuserid) {
        // Returns one room's messages for one logged-in user, oldest sysdateline first. The list
        // is empty, never null, when nothing matches or the query fails before the first row.
        List<RoomMessageInfo> infos = new ArrayList<RoomMessageInfo>();
        Cursor cursor = null;
        try {
            sqLiteDatabase = db.getReadableDatabase();
            // The int arguments are bound as strings because rawQuery takes String[]; the INTEGER
            // affinity of familyid and loginuserid makes SQLite compare them as numbers.
            cursor = sqLiteDatabase.rawQuery("select * from " + CREARE_ROOM_MESSAGE_TABLE + " where "
                    + RoomColumns.FAMILYID + "= ? and " + RoomColumns.LOGINUSERID + " = ?"
                    + " order by " + RoomColumns.SYSDATELINE + " asc", new String[] {
                    familyid + "", loginuserid + "" });
            // If getColumnIndex returns -1 for a missing column, the getter throws and the catch
            // returns only the rows already added.
            while (cursor.moveToNext()) {
                RoomMessageInfo info = new RoomMessageInfo();
                info.setType(cursor.getInt(cursor.getColumnIndex(RoomColumns.TYPE)));
                info.setState(cursor.getInt(cursor.getColumnIndex(RoomColumns.STATE)));
                info.setMessage(cursor.getString(cursor.getColumnIndex(RoomColumns.MESSAGE)));
                info.setUrl(cursor.getString(cursor.getColumnIndex(RoomColumns.URL)));
                info.setFamilyid(cursor.getInt(cursor.getColumnIndex(RoomColumns.FAMILYID)));
                info.setUid(cursor.getInt(cursor.getColumnIndex(RoomColumns.UID)));
                info.setDateline(cursor.getLong(cursor.getColumnIndex(RoomColumns.DATELINE)));
                info.setAvatar(cursor.getString(cursor.getColumnIndex(RoomColumns.AVATAR)));
                info.setDuration((cursor.getInt(cursor
                        .getColumnIndex(RoomColumns.AUDIODURATION))));
                info.setThumburl(cursor.getString(cursor.getColumnIndex(RoomColumns.THUMBURL)));
                info.setUsername(cursor.getString(cursor.getColumnIndex(RoomColumns.USERNAME)));
                info.setSysdateline(cursor.getLong(cursor.getColumnIndex(RoomColumns.SYSDATELINE)));
                // id gets the local _id here, whereas insertMessage writes id into _seq;
                // loginuserid, latitude and longitude are not read back and stay at defaults.
                info.setId(cursor.getString(cursor.getColumnIndex(RoomColumns._ID)));
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
        return infos;

    }

    /**
     * Returns the state column of the row with this _id. It returns 0 both when no row matches and
     * when the query fails, so neither case can be told apart from a stored 0.
     */
    @Override
    public synchronized int getStateById(String id) {
        int state = 0;
        Cursor cursor = null;
        try {
            sqLiteDatabase = db.getWritableDatabase();
            String query = "select " + RoomColumns.STATE + " from " + CREARE_ROOM_MESSAGE_TABLE
                    + " where " + RoomColumns._ID + " = ?";
            cursor = sqLiteDatabase.rawQuery(query, new String[] { String.valueOf(id) });
            if (cursor.moveToNext()) {
                state = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }

        return state;
    }

    /**
     * Returns the new row's _id, or -1 when the insert fails, since SQLiteDatabase.insert reports
     * errors by return value; exceptions from opening the database reach the caller.
     */
    public synchronized long insertMessage(RoomMessageInfo info) {
        try {
            sqLiteDatabase = db.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(RoomColumns.TYPE, info.getType());
            values.put(RoomColumns.STATE, info.getState());
            values.put(RoomColumns.MESSAGE, info.getMessage());
            values.put(RoomColumns.URL, info.getUrl());
            values.put(RoomColumns.FAMILYID, info.getFamilyid());
            values.put(RoomColumns.UID, info.getUid());
            values.put(RoomColumns.DATELINE, info.getDateline());
            values.put(RoomColumns.AVATAR, info.getAvatar());
            values.put(RoomColumns.AUDIODURATION, info.getDuration());
            values.put(RoomColumns.THUMBURL, info.getThumburl());
            values.put(RoomColumns.USERNAME, info.getUsername());
            values.put(RoomColumns.LOGINUSERID, info.getLoginuserid());
            values.put(RoomColumns.LATITUDE, info.getLatitude());
            // The message id goes into _seq, the column isExist searches; _id is filled by
            // autoincrement.
            values.put(RoomColumns._SEQ, info.getId());
            values.put(RoomColumns.SYSDATELINE, info.getSysdateline());
            long index = sqLiteDatabase.insert(CREARE_ROOM_MESSAGE_TABLE, null, values);
            return index;
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
    }

    /**
     * Returns false at once for a null or empty id; otherwise returns true when at least one row
     * has that value in _seq.
     */
    public synchronized boolean isExist(RoomMessageInfo info) {
        if (TextUtils.isEmpty(info.getId()))
            return false;

        Cursor c = null;
        boolean exist;
        try {
            sqLiteDatabase = db.getReadableDatabase();
            c = sqLiteDatabase.rawQuery("select * from " + CREARE_ROOM_MESSAGE_TABLE + " where "
                    + RoomColumns._SEQ + " = ?", new String[] { info.getId() });
            exist = c.moveToNext();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }

        return exist;

    }

    /**
     * @param id
     * @param state
     */
    public synchronized void setStateById(String id, int state) {
        // Updates only a row whose state is currently 2 or 4; for any other state nothing changes
        // and nothing is reported. Example: setStateById("7", 3) sets row 7 to 3 only if it holds
        // 2 or 4.
        try {
            sqLiteDatabase = db.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(RoomColumns.STATE, state);
            sqLiteDatabase.update(CREARE_ROOM_MESSAGE_TABLE, values, RoomColumns._ID
                    + " = ? and ( state=2 or state = 4 )", new String[] { id });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }

    }

    /**
     * Compare-and-set on state: returns true when no row has this _id with the expected state, and
     * false once that row was found and updated. Example: row 5 is in state 2; setStateById("5",
     * 2, 3) sets it to 3 and returns false, and the same call again returns true.
     */
    @Override
    public synchronized boolean setStateById(String id, int state, int newstate) {
        Cursor cursor = null;
        // stays true until the row with the expected state has been found
        boolean fail = true;
        try {
            sqLiteDatabase = db.getWritableDatabase();
            cursor = sqLiteDatabase.rawQuery("select * from " + CREARE_ROOM_MESSAGE_TABLE
                    + " where " + RoomColumns.STATE + " = ? and " + RoomColumns._ID + " = ?",
                    new String[] { state + "", id });
            if (!cursor.moveToNext()) {
                fail = true;
                return fail;
            }

            // Cleared before the update, so an exception thrown by update still yields false.
            fail = false;
            ContentValues values = new ContentValues();
            values.put(RoomColumns.STATE, newstate);
            // The where clause repeats the state test, so the row changes only if it still holds
            // the expected value.
            sqLiteDatabase.update(CREARE_ROOM_MESSAGE_TABLE, values, RoomColumns.STATE
                    + "=? and " + RoomColumns._ID + " = ?", new String[] { state + "", id });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
        return fail;
    }

    /**
     * Column names of R_message; BaseColumns adds _ID, the autoincrement key. These names must
     * match the create statement in RoomMessageDb.
     */
    public static class RoomColumns implements BaseColumns {

        public static final String TYPE = "type";

        public static final String STATE = "state";

        public static final String MESSAGE = "message";

        public static final String URL = "url";

        public static final String FAMILYID = "familyid";

        public static final String UID = "uid";

        public static final String DATELINE = "dateline";

        public static final String AVATAR = "avatar";

        public static final String AUDIODURATION = "audioduration";

        public static final String THUMBURL = "thumburl";

        public static final String USERNAME = "username";

        public static final String LOGINUSERID = "loginuserid";

        public static final String LATITUDE = "latitude";

        public static final String LONGITUDE = "longitude";

        public static final String _SEQ = "_seq";

        public static final String SYSDATELINE = "sysdateline";

    }

}
