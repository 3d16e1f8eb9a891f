/*
 * Keeps a local SQLite chat history opened through NewChatDb. It uses three tables: one row per
 * message in T_message, one summary row per uid/fuid conversation in T_newuser, and uid/fuid/money
 * rows in Chat_temporary. Each method is synchronized on the instance, stores a freshly opened
 * connection in the shared sqLiteDatabase field and closes it in a finally block, so calls on one
 * instance run one at a time and leave the connection closed. Many writers change message rows
 * first and then copy the same state, text or counter change into the matching summary row. Many
 * methods print exceptions and return a default such as 0, null or a partly filled list, while
 * insertUser, isExist and insertMessage let exceptions reach the caller.
 */
package com.evvario.common.db.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evvario.common.db.entity.chat.MessageInfo;
import com.evvario.common.db.entity.chat.MessageUserInfo;
import com.evvario.common.db.entity.chat.PropPerson;
import com.evvario.ui.EvvaRioApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BaseDao; the three-argument setStateById and getStateById are its overrides here, and
 * each new instance builds its own NewChatDb.
 */
public class ChatDao implements BaseDao {
    public static final String TAG = "ChatDao";

    /**
     * Every method reassigns this shared field and closes it before returning, so a value held
     * from an earlier call is a closed connection; the synchronized methods keep two calls on one
     * instance from using it at once.
     */
    public SQLiteDatabase sqLiteDatabase;
    public NewChatDb chatDb;

    /**
     * Rows of uid, money and fuid, written by insertPropUser and left-joined by queryUserInfo to
     * put paid conversations with unread messages first.
     */
    public static final String CHAT_MENU_TABLE = "Chat_temporary";
    /**
     * One summary row per uid and fuid, holding the last message preview, profile fields, a state
     * and the notreadnum counter that insertUser and updateNotReadMsgNum maintain.
     */
    public static final String USER_TABLE = "T_newuser";
    /**
     * One row per message; _id is what the state and delete methods match, while _seq holds the
     * MessageInfo id and is what isExist checks.
     */
    public static final String MESSAGE_TABLE = "T_message";

    public ChatDao() {
        // The application context comes from the EvvaRioApp singleton, so constructing a ChatDao
        // requires that instance to exist.
        this.chatDb = new NewChatDb(EvvaRioApp.getInstance()
                .getApplicationContext());
    }


    /**
     * 返回某个用户与好友的未读消息数
     *
     * @param uid
     * @param friendId
     */
    public synchronized int getChatNum(int uid, int friendId) {

        int num = 0;
        Cursor c = null;
        try {
            // A writable connection is opened even for reads here and in most methods; it is
            // closed again in the finally block, so each call pays for one open and one close.
            sqLiteDatabase = chatDb.getWritableDatabase();
            // Adds notreadnum over this uid's summary rows in which the friend is sender or
            // receiver, e.g. rows with 3 and 2 give 5; sum still returns one row when nothing
            // matches, holding NULL.
            String sql = "select sum(notreadnum) from " + USER_TABLE
                    + " where uid = " + uid + " and ( _to = " + friendId
                    + " or _from = " + friendId + ")";
            c = sqLiteDatabase.rawQuery(sql, null);
            if (c.moveToNext()) {
                num = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

        // Stays 0 when the query fails, so a failure cannot be told apart from no unread messages.
        return num;
    }

    /**
     * 返回某个用户的未读消息总数
     *
     * @param uid
     */

    public synchronized int getChatNum(int uid) {

        int num = 0;
        Cursor c = null;
        try {
            sqLiteDatabase = chatDb.getWritableDatabase();
            // Same sum as the two-argument overload but over every conversation of the uid, giving
            // the total unread count.
            String sql = "select sum(notreadnum) from " + USER_TABLE
                    + " where uid = " + uid;
            c = sqLiteDatabase.rawQuery(sql, null);
            if (c.moveToNext()) {
                num = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

        return num;
    }

    /**
     * 返回某个用户在聊天界面个数
     *
     * @param uid
     */
    public synchronized int getChatSum(int uid) {

        int num = 0;
        Cursor c = null;
        try {
            sqLiteDatabase = chatDb.getWritableDatabase();
            // Counts summary rows, that is conversations, for the uid, not messages.
            String sql = "select count(*) from " + USER_TABLE + " where uid = "
                    + uid;
            c = sqLiteDatabase.rawQuery(sql, null);
            if (c.moveToNext()) {
                num = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

        return num;
    }

    /**
     * 根据ID更新消息状态
     */
    public synchronized void setStateById(String id, final int state) {
        Cursor c = null;
        try {
            sqLiteDatabase = chatDb.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("state", state);
            // Only a message whose current state is 2 or 4 moves to the new state; a message in
            // any other state is left unchanged.
            sqLiteDatabase
                    .execSQL("update " + MESSAGE_TABLE + " set state = " + state + " where _id = ? and ( state = 2 or state = 4 )",
                            new Object[]{id});

            // The message's _from and _to are read even when the update above changed nothing, and
            // they pick out the summary rows that receive the same state.
            String sql = "select _from, _to from " + MESSAGE_TABLE
                    + " where _id = ?";
            c = sqLiteDatabase.rawQuery(sql, new String[]{id});
            if (c.moveToNext()) {
                int from = c.getInt(0);
                int to = c.getInt(1);
                // Summary rows are matched by direction (same _from and _to) and, like the
                // message, only change when their state is 2 or 4.
                String sql2 = "update " + USER_TABLE + " set state = " + state
                        + " where _from = " + from + " and _to = " + to
                        + " and ( state=2 or state = 4 )";
                sqLiteDatabase.execSQL(sql2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * 根据ID和旧状态更新消息状态
     */
    @Override
    public synchronized boolean setStateById(String id, int oldState, int state) {
        // Returns true when no message with this id is in oldState, and false once the update path
        // is entered. An exception raised while opening or in the first query leaves it true; one
        // raised later leaves it false.
        Cursor cursor = null;
        boolean isRefresh = false;
        try {
            isRefresh = true;
            sqLiteDatabase = chatDb.getWritableDatabase();
            // Checks first that the message is still in oldState, so two callers racing to move
            // the same message see only one update happen.
            String sql = "select * from " + MESSAGE_TABLE + " where state = ? and _id = ?";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{oldState + "", id});
            if (!cursor.moveToNext()) {
                isRefresh = true;
                return isRefresh;
            }
            isRefresh = false;

            ContentValues contentValues = new ContentValues();
            contentValues.put("state", state);
            // The oldState filter is repeated in the update, so the row changes only if it still
            // holds that state.
            sqLiteDatabase.update(MESSAGE_TABLE, contentValues, "state=? and _id = ?", new String[]{oldState + "", id});

            if (!cursor.isClosed()) {
                cursor.close();
            }

            // Looks the row up again by _id alone because it now holds the new state and the
            // earlier state filter would no longer match.
            cursor = sqLiteDatabase.rawQuery("select * from " + MESSAGE_TABLE + " where _id = ?", new String[]{id});
            if (cursor.moveToNext()) {
                int from = cursor.getInt(cursor.getColumnIndex("_from"));
                int to = cursor.getInt(cursor.getColumnIndex("_to"));
                // The summary row for the same direction changes only if it still shows oldState;
                // e.g. oldState 3 and state 5 leave a summary row in state 4 unchanged.
                String sql2 = "update " + USER_TABLE + " set state = ? " + " where _from = ? and _to = ? and state = ?";
                sqLiteDatabase.execSQL(sql2, new String[]{state + "", from + "", to + "", oldState + ""});
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return isRefresh;
    }

    /****
     * 根据Id获取状态
     */
    @Override
    public synchronized int getStateById(String id) {
        // 0 is returned both for a missing row and for a failed query, so a stored state of 0
        // looks the same as no message.
        int state = 0;
        Cursor c = null;
        try {
            sqLiteDatabase = chatDb.getWritableDatabase();

            String sql = "select state from " + MESSAGE_TABLE + " where _id = ?";
            c = sqLiteDatabase.rawQuery(sql, new String[]{id});
            if (c.moveToNext()) {
                state = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return state;
    }

    /**
     * 分页返回某个用户与好友的聊天信息
     *
     * @param uid
     * @param friendId
     * @param num1     行数起始
     * @param num2     返回长度
     */


    public synchronized List<MessageInfo> getChatlimitMessage(int uid,
                                                              int friendId, int num1, int num2) {
        // Stays null if opening the database throws; once the list is created, a later failure
        // returns it empty or with the rows read so far.
        List<MessageInfo> list = null;
        Cursor c = null;
        try {
            sqLiteDatabase = chatDb.getWritableDatabase();
            list = new ArrayList<MessageInfo>();
            // num1 is the offset and num2 the row count in SQLite's "limit offset, count" form,
            // newest sysdateline first and higher _id first on ties; e.g. num1 20 and num2 20
            // return the 21st to 40th newest messages between uid and the friend in either
            // direction.
            String sql = "select * from " + MESSAGE_TABLE + " where uid = " + uid + " and ( _to = " + friendId + " or _from = " + friendId + " ) order by sysdateline desc, _id desc limit " + num1 + ", " + num2;
            c = sqLiteDatabase.rawQuery(sql, null);
            while (c.moveToNext()) {
                // Columns are read by name, so each listed column must exist in the table;
                // expiretime and ispopup are not read here, unlike getChatNoReadMessage.
                MessageInfo messageInfo = new MessageInfo(
                        c.getInt(c.getColumnIndex("_from")),
                        c.getInt(c.getColumnIndex("_to")), c.getString(c
                        .getColumnIndex("message")), c.getInt(c
                        .getColumnIndex("type")), c.getInt(c
                        .getColumnIndex("state")), c.getLong(c
                        .getColumnIndex("dateline")), c.getInt(c
                        .getColumnIndex("uid")), c.getString(c
                        .getColumnIndex("url")), c.getDouble(c
                        .getColumnIndex("latitude")), c.getDouble(c
                        .getColumnIndex("longitude")), c.getString(c
                        .getColumnIndex("avatar")), c.getInt(c
                        .getColumnIndex("gender")), c.getInt(c
                        .getColumnIndex("audioduration")), c.getString(c
                        .getColumnIndex("thumburl")), c.getString(c
                        .getColumnIndex("gift_string")), c.getLong(c.getColumnIndex("sysdateline")));

                messageInfo.setId(c.getString(c.getColumnIndex("_id")));
                messageInfo.setId(c.getString(c.getColumnIndex("_id")));
                list.add(messageInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return list;
    }

    /**
     * 更新自己发出的消息状态
     */
    public synchronized void updateStateFromMe(int state, int friendId, int uid) {

        // Marks this uid's messages to the friend that are in state 3 with the new state, then
        // does the same for the summary row in which uid is the sender.
        try {
            sqLiteDatabase = chatDb.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("state", state);
            sqLiteDatabase.update(MESSAGE_TABLE, cv, "state=? and _to = ? and uid = ?", new String[]{"" + 3, "" + friendId, ""
                    + uid});

            String sql = "update " + USER_TABLE + " set state = ?  where _from = ? and _to = ? and state = ?";
            // The summary row is matched by direction (_from uid, _to friend) and only changes if
            // it is in state 3, the same state the message update looks for.
            sqLiteDatabase.execSQL(sql, new String[]{state + "", uid + "", friendId + "", 3 + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    public synchronized List<MessageInfo> getChatNoReadMessage(int uid, int userId, int num1, int num2, int status) {
        List<MessageInfo> list = null;
        Cursor c = null;
        try {
            // Current time in seconds, so expiretime is compared on a seconds scale.
            long curtime = System.currentTimeMillis() / 1000;

            sqLiteDatabase = chatDb.getWritableDatabase();
            list = new ArrayList<MessageInfo>();
            // Keeps only messages from userId with the requested state that are marked ispopup 1
            // and whose expiretime is later than now, paged by offset num1 and count num2 in
            // newest-first order.
            String sql = "select * from " + MESSAGE_TABLE + " where uid = " + uid + " and (_from = " + userId + " ) and (state =" + status + ") " +
                    "and (ispopup =1) and (expiretime > " + curtime + ") order by sysdateline desc, _id desc limit " + num1 + ", " + num2;
            c = sqLiteDatabase.rawQuery(sql, null);
            while (c.moveToNext()) {
                MessageInfo messageInfo = new MessageInfo(c.getInt(c
                        .getColumnIndex("_from")), c.getInt(c
                        .getColumnIndex("_to")), c.getString(c
                        .getColumnIndex("message")), c.getInt(c
                        .getColumnIndex("type")), c.getInt(c
                        .getColumnIndex("state")), c.getLong(c
                        .getColumnIndex("dateline")), c.getInt(c
                        .getColumnIndex("uid")), c.getString(c
                        .getColumnIndex("url")), c.getDouble(c
                        .getColumnIndex("latitude")), c.getDouble(c
                        .getColumnIndex("longitude")), c.getString(c
                        .getColumnIndex("avatar")), c.getInt(c
                        .getColumnIndex("gender")), c.getInt(c
                        .getColumnIndex("audioduration")), c.getString(c
                        .getColumnIndex("thumburl")), c.getString(c
                        .getColumnIndex("gift_string")), c.getLong(c.getColumnIndex("sysdateline")));
                // These two fields are filled here but not in getChatlimitMessage, so only this
                // query returns expiry and popup data.
                messageInfo.setExpiretime(c.getLong(c.getColumnIndex("expiretime")));
                messageInfo.setIspopup(c.getInt(c.getColumnIndex("ispopup")));
                messageInfo.setId(c.getString(c.getColumnIndex("_id")));
                messageInfo.setId(c.getString(c.getColumnIndex("_id")));
                list.add(messageInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return list;
    }


    /**
     * num1 is the offset and num2 the count of summary rows for uid. A summary row whose
     * notreadnum is negative or NULL matches neither branch below and is never listed.
     */
    public synchronized List<MessageUserInfo> queryUserInfo(int uid, int num1, int num2) {
        List<MessageUserInfo> list = null;
        Cursor c = null;
        try {
            sqLiteDatabase = chatDb.getWritableDatabase();

            // The first branch lists conversations with unread messages, ordered by Chat_temporary
            // money and then by dateline. The second branch lists fully read conversations with
            // money fixed at 0. LIMIT is applied to the combined result, so one page can span both
            // groups. ifnull turns a missing Chat_temporary match into money 0. The join key is
            // t.fuid, the friend of the summary row.
            String sql="select * from(" +
                    " select * from (" +
                    " select ifnull(t2.money,0) as money,t.* from " + USER_TABLE+ "  t  " +
                    " left join " + CHAT_MENU_TABLE + " t2 on t.fuid=t2.fuid and t.uid=t2.uid " +
                    " where  t.uid="+uid+" " +
                    " and t.notreadnum>0 " +
                    " order by t2.money desc,t.dateline desc " +
                    " ) t1 union all " +
                    " select * from ( select 0 as money,t3.* from " + USER_TABLE + "  t3 " +
                    " where    t3.uid= "+uid+" " +
                    " and t3.notreadnum=0 " +
                    " order  by t3.dateline desc " +
                  " )  t5" +
                    "  ) t6 " +
                     " limit " + num1 + "," + num2+"  ";

            // Stays null if opening the database throws, and empty when uid has no summary rows.
            list = new ArrayList<MessageUserInfo>();
            c = sqLiteDatabase.rawQuery(sql, null);
            while (c.moveToNext()) {
                MessageUserInfo messageInfo = new MessageUserInfo(
                        c.getInt(c.getColumnIndex("_from")),
                        c.getInt(c.getColumnIndex("_to")),
                        c.getString(c.getColumnIndex("message")),
                        c.getInt(c.getColumnIndex("type")),
                        c.getInt(c.getColumnIndex("state")),
                        c.getLong(c.getColumnIndex("dateline")),
                        c.getInt(c.getColumnIndex("uid")),
                        c.getString(c.getColumnIndex("avatar")),
                        c.getInt(c.getColumnIndex("gender")),
                        c.getString(c.getColumnIndex("nickname")),
                        c.getInt(c.getColumnIndex("relation")),
                        c.getInt(c.getColumnIndex("fuid")));
                messageInfo.setNotReadNum(c.getInt(c
                        .getColumnIndex("notreadnum")));
                // Reads the money alias from the query, which the second branch always sets to 0,
                // not a stored column of the summary table.
                messageInfo.setMoney(c.getInt(c.getColumnIndex("money")));
                messageInfo.setIsOfficial(c.getString(c
                        .getColumnIndex("isOfficial")));
                list.add(messageInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return list;
    }





    /**
     * 返回某个用户聊天信息
     *
     * @param uid
     * @param friendId
     */
    public synchronized MessageUserInfo queryUserInfo(int uid, int friendId) {
        MessageUserInfo messageUserInfo = null;
        Cursor c = null;
        try {
            sqLiteDatabase = chatDb.getWritableDatabase();
            // Queries T_newuser, the same table as USER_TABLE, by uid and fuid.
            c = sqLiteDatabase
                    .rawQuery(
                            "select * from T_newuser where uid = ? and fuid = ?",
                            new String[]{"" + uid, "" + friendId});
            // If more than one row matched, each one replaces the previous result, so the last row
            // read is returned; with no match the result stays null. The money field is not set
            // here.
            while (c.moveToNext()) {
                int from = c.getInt(c.getColumnIndex("_from"));
                int to = c.getInt(c.getColumnIndex("_to"));
                String message = c.getString(c.getColumnIndex("message"));
                int type = c.getInt(c.getColumnIndex("type"));
                int state = c.getInt(c.getColumnIndex("state"));
                long dateline = c.getLong(c.getColumnIndex("dateline"));
                int uid2 = c.getInt(c.getColumnIndex("uid"));
                String avatar = c.getString(c.getColumnIndex("avatar"));
                int gender = c.getInt(c.getColumnIndex("gender"));
                String nickname = c.getString(c.getColumnIndex("nickname"));
                int relation = c.getInt(c.getColumnIndex("relation"));
                int fuid = c.getInt(c.getColumnIndex("fuid"));
                messageUserInfo = new MessageUserInfo(from, to, message, type,
                        state, dateline, uid2, avatar, gender, nickname,
                        relation, fuid);
                messageUserInfo.setNotReadNum(c.getInt(c
                        .getColumnIndex("notreadnum")));
                messageUserInfo.setIsOfficial(c.getString(c
                        .getColumnIndex("isOfficial")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return messageUserInfo;
    }

    /**
     * 获取消息未读数量
     */
    public synchronized int getMessageUserNotReadNum(int uid, int friendId) {
        // Only SQLException is caught here; other runtime exceptions still pass to the caller
        // after the finally block runs.
        int num = 0;
        Cursor c = null;
        try {
             sqLiteDatabase = chatDb
                    .getWritableDatabase();
            c = sqLiteDatabase.rawQuery(
                    "select notreadnum from " + USER_TABLE + " where uid = "
                            + " ? and fuid = ?",
                    new String[]{"" + uid, "" + friendId});
            // Reads the first matching row only and returns 0 when the conversation has no summary
            // row.
            if (c.moveToFirst()) {
                num = c.getInt(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return num;
    }

    /***
     * 更新单条消息状态
     *  */
    public synchronized void updateNotReadMsgNum(final int state, final int friendId, final int uid, final String msgid, final int msgState) {
        try {
            sqLiteDatabase = chatDb.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("state", state);
            // Changes at most the one message with this _id, and only if it came from the friend
            // and is in state 3. The summary row and its notreadnum are not touched.
            sqLiteDatabase.update(MESSAGE_TABLE, cv, "state=? and _from = ? and uid = ? and _id = ?", new String[]{"" + 3, "" + friendId, "" + uid, msgid});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
        }
    }

    /**
     * 更新消息状态并将未读消息数置为 0
     */
    public synchronized void updateNotReadMsgNum(final int state, final int friendId, final int uid) {
        try {
            sqLiteDatabase = chatDb.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("state", state);
            // Moves every state-3 message from the friend in uid's store to the new state.
            sqLiteDatabase.update(MESSAGE_TABLE, cv, "state=? and _from = ? and uid = ?", new String[]{"" + 3, "" + friendId, ""
                    + uid});
            // Resets the counter so that queryUserInfo's page lists this conversation in the
            // notreadnum 0 branch.
            String sql2 = "update " + USER_TABLE
                    + " set notreadnum = 0  where uid = ? and fuid = ?";
            sqLiteDatabase.execSQL(sql2, new String[]{uid + "",
                    friendId + ""});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
        }
    }

    /**
     * 插入或更新数据库用户信息
     */
    public synchronized void insertUser(MessageUserInfo messageinfo, boolean isadd) {

        // No catch block: any SQL exception reaches the caller once the finally block has closed
        // the cursor and database.
        Cursor c = null;
        try {
            sqLiteDatabase = chatDb.getWritableDatabase();
            // 判断是否已经存在
            c = sqLiteDatabase
                    .rawQuery(
                            "SELECT * from "
                                    + USER_TABLE
                                    + " where uid = ? and fuid = ? ",
                            new String[]{"" + messageinfo.getUid(),
                                    "" + messageinfo.getFuid()});
            // With a null cursor nothing is written at all.
            if (c != null) {
                if (c.moveToNext()) {
                    // isadd true refreshes the summary fields and keeps notreadnum; false also
                    // adds 1 to it, e.g. a row with notreadnum 2 becomes 3.
                    if (isadd) {
                        String sql2 = "update "
                                + USER_TABLE
                                + " set type = ?, nickname = ? , relation = ?, state = ? ,message = ? , _from = ?, _to = ? , dateline = ?, avatar = ? , gender = ?, isOfficial = ? where uid = ? and fuid = ? ";
                        sqLiteDatabase.execSQL(sql2, new String[]{
                                messageinfo.getType() + "",
                                messageinfo.getNickname(),
                                messageinfo.getRelation() + "",
                                messageinfo.getState() + "",
                                messageinfo.getMessage(),
                                messageinfo.getFrom() + "",
                                messageinfo.getTo() + "",
                                messageinfo.getDateline() + "",
                                messageinfo.getAvatar(),
                                messageinfo.getGender() + "",
                                messageinfo.getIsOfficial(),
                                messageinfo.getUid() + "",
                                messageinfo.getFuid() + ""});
                    } else {
                        String sql2 = "update "
                                + USER_TABLE
                                + " set notreadnum = notreadnum + 1,"
                                + " type = ?, nickname = ? , relation = ?, state = ? ,message = ? , _from = ?, _to = ? , dateline = ?, avatar = ? , gender = ?,isOfficial = ? where uid = ? and fuid = ?";
                        sqLiteDatabase.execSQL(sql2, new String[]{
                                messageinfo.getType() + "",
                                messageinfo.getNickname(),
                                messageinfo.getRelation() + "",
                                messageinfo.getState() + "",
                                messageinfo.getMessage(),
                                messageinfo.getFrom() + "",
                                messageinfo.getTo() + "",
                                messageinfo.getDateline() + "",
                                messageinfo.getAvatar(),
                                messageinfo.getGender() + "",
                                messageinfo.getIsOfficial(),
                                messageinfo.getUid() + "",
                                messageinfo.getFuid() + ""});
                    }
                } else {
                    // A new conversation row starts at notreadnum 0 when isadd is true and at 1
                    // otherwise, matching the increment the update branch applies.
                    if (isadd) {
                        sqLiteDatabase
                                .execSQL(
                                        "insert into "
                                                + USER_TABLE
                                                + " (type,nickname,relation,state,message,_from,notreadnum,fuid,_to,dateline,uid,avatar,gender,isOfficial) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                        new String[]{
                                                messageinfo.getType() + "",
                                                messageinfo.getNickname(),
                                                messageinfo.getRelation() + "",
                                                messageinfo.getState() + "",
                                                messageinfo.getMessage(),
                                                messageinfo.getFrom() + "",
                                                "0",
                                                messageinfo.getFuid() + "",
                                                messageinfo.getTo() + "",
                                                messageinfo.getDateline() + "",
                                                messageinfo.getUid() + "",
                                                messageinfo.getAvatar(),
                                                messageinfo.getGender() + "",
                                                messageinfo.getIsOfficial()});
                    } else {
                        sqLiteDatabase
                                .execSQL(
                                        "insert into "
                                                + USER_TABLE
                                                + " (type,nickname,relation,state,message,_from,notreadnum,fuid,_to,dateline,uid,avatar,gender,isOfficial) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                        new String[]{
                                                messageinfo.getType() + "",
                                                messageinfo.getNickname(),
                                                messageinfo.getRelation() + "",
                                                messageinfo.getState() + "",
                                                messageinfo.getMessage(),
                                                messageinfo.getFrom() + "",
                                                "1",
                                                messageinfo.getFuid() + "",
                                                messageinfo.getTo() + "",
                                                messageinfo.getDateline() + "",
                                                messageinfo.getUid() + "",
                                                messageinfo.getAvatar(),
                                                messageinfo.getGender() + "",
                                                messageinfo.getIsOfficial()});
                    }
                }
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * 判断消息是否存在
     */
    public synchronized boolean isExist(MessageInfo messageinfo) {
        // A null or empty id returns false before any database is opened.
        if (TextUtils.isEmpty(messageinfo.getId()))
            return false;
        // Opens a readable connection, unlike the other methods, and closes it without a null
        // check since a failed open has already thrown.
        sqLiteDatabase = chatDb.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Compares against _seq, the column insertMessage fills with getId(), not the _id
            // column matched by the state methods.
            cursor = sqLiteDatabase.rawQuery(
                    "select * from T_message where _seq = ?",
                    new String[]{messageinfo.getId()});
            return cursor.moveToNext();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            sqLiteDatabase.close();
        }
    }

    /**
     * 删除主页一条聊天信息
     */
    public synchronized void deleteChatMainMsg(int uid, int friendId) {

        try {
            sqLiteDatabase = chatDb.getWritableDatabase();

            // Removes the conversation's summary row and then every message in either direction
            // between uid and the friend; its Chat_temporary rows remain.
            sqLiteDatabase.delete(USER_TABLE, "uid = ? and fuid = ?",
                    new String[]{"" + uid, "" + friendId});
            sqLiteDatabase
                    .delete(MESSAGE_TABLE,
                            "uid = ? and (_to = ? or _from = ?)",
                            new String[]{"" + uid, "" + friendId, "" + friendId});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * 删除所有聊天记录
     */
    public synchronized void deleteAllChatMessage() {

        try {
            sqLiteDatabase = chatDb.getWritableDatabase();
            // The three deletes run as separate statements, so a failure after the first one
            // leaves the earlier tables already emptied.
            sqLiteDatabase.execSQL("delete from " + USER_TABLE);
            sqLiteDatabase.execSQL("delete from " + MESSAGE_TABLE);
            sqLiteDatabase.execSQL("delete from " + CHAT_MENU_TABLE);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * 删除所有临时聊天
     */
    public synchronized void deleteAllChatTemporaryMessage() {

        try {
            sqLiteDatabase = chatDb.getWritableDatabase();
            // Clears only the money rows used by queryUserInfo's ordering; messages and summaries
            // stay.
            sqLiteDatabase.execSQL("delete from " + CHAT_MENU_TABLE);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * 删除主页一条聊天信息
     */
    public synchronized void deleteChatMainMsg(long dateline) {
        try {
            // 将保存在在数据库的用户信息删除
            sqLiteDatabase = chatDb.getWritableDatabase();
            // The summary table is matched on its lastdateline column while messages are matched
            // on dateline, and neither delete is limited to a uid or friend.
            sqLiteDatabase.execSQL("delete from " + USER_TABLE
                    + " where lastdateline = ?", new String[]{"" + dateline});
            // 聊天记录记录
            sqLiteDatabase.execSQL("delete from " + MESSAGE_TABLE
                    + " where dateline = ?", new String[]{"" + dateline});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

    }

    /**
     * 删除一条消息
     */
    public synchronized void deleteChatMainMsg(String id, long dateline) {
        try {
            sqLiteDatabase = chatDb.getWritableDatabase();
            // 聊天记录记录
            sqLiteDatabase.execSQL("delete from " + MESSAGE_TABLE
                    + " where _id = ?", new String[]{id});
            // 将保存在在数据库的用户信息删除
            sqLiteDatabase.execSQL("delete from " + USER_TABLE
                    + " where dateline = ?", new String[]{dateline + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * 删除一条消息，并用最新的一条消息更新主页信息，没有消息时删除主页信息
     */
    public synchronized void deleteChatMainMsg(String id, long dateline, int uid, int friendId) {
        try {
            sqLiteDatabase = chatDb.getWritableDatabase();
            // The message is removed first so that the lookup below finds the newest message left.
            sqLiteDatabase.execSQL("delete from " + MESSAGE_TABLE
                    + " where _id = ?", new String[]{id});
            // getChatlimitMessage 会关闭数据库，之后需重新打开
            List<MessageInfo> list = getChatlimitMessage(uid, friendId, 0, 1);
            sqLiteDatabase = chatDb.getWritableDatabase();
            // When a message remains, its text and dateline become the conversation preview;
            // notreadnum and state are not changed.
            if (list != null && list.size() > 0) {
                MessageInfo messageInfo = list.get(0);
                String message = messageInfo.getMessage();
                sqLiteDatabase.execSQL("update " + USER_TABLE
                                + " set message = ? , dateline = ?  where uid = ? and fuid = ?",
                        new String[]{message, "" + messageInfo.getDateline(), "" + uid, "" + friendId});
            } else {
                // Matches on uid and fuid, so only this uid's summary row for the friend is
                // removed.
                sqLiteDatabase.execSQL("delete from " + USER_TABLE
                        + " where uid = ? and fuid = ?", new String[]{"" + uid, "" + friendId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    // 插入临时聊天

    public synchronized void insertPropUser(List<PropPerson> lists, int uid) {

        try {
            sqLiteDatabase = chatDb.getWritableDatabase();
            // Each PropPerson adds a new row with getValid() as money, with no check for an
            // existing uid and fuid pair; duplicate rows make queryUserInfo's join return that
            // conversation once per matching row.
            int size = lists.size();
            for (int i = 0; i < size; i++) {
                // Only SQLException is caught, and it ends the loop, so rows inserted before the
                // failure stay; a null list throws a NullPointerException to the caller.
                sqLiteDatabase.execSQL(
                        "insert into " + CHAT_MENU_TABLE
                                + " (uid,money,fuid) values (?,?,?)",
                        new String[]{"" + uid, "" + lists.get(i).getValid(),
                                "" + lists.get(i).getFuid()});
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
        }

    }

    /***
     * 一条信息入库
     */
    public synchronized long insertMessage(MessageInfo messageinfo) {
        // SQLiteDatabase.insert returns the new row id or -1 on error; exceptions from opening the
        // database reach the caller.
        long lastInserId = -1;
        try {

            sqLiteDatabase = chatDb.getWritableDatabase();// 可读写的数据库
            ContentValues cv = new ContentValues();
            cv.put("type", messageinfo.getType());
            cv.put("state", messageinfo.getState());
            cv.put("message", messageinfo.getMessage());
            cv.put("url", messageinfo.getUrl());
            cv.put("latitude", messageinfo.getLatitude());
            cv.put("longitude", messageinfo.getLongitude());
            cv.put("_from", messageinfo.getFrom());
            cv.put("_to", messageinfo.getTo());
            cv.put("dateline", messageinfo.getDateline());
            cv.put("uid", messageinfo.getUid());
            cv.put("avatar", messageinfo.getAvatar());
            cv.put("gender", messageinfo.getGender());
            cv.put("audioduration", messageinfo.getDuration());
            cv.put("thumburl", messageinfo.getThumburl());
            // The MessageInfo id goes into _seq, so isExist finds it there and not under _id.
            cv.put("_seq", messageinfo.getId());
            cv.put("gift_string", messageinfo.getmGiftNote());
            cv.put("sysdateline", messageinfo.getSysdateline());
            // Stored so getChatNoReadMessage can drop expired messages by comparing it against the
            // current time in seconds.
            cv.put("expiretime", messageinfo.getExpiretime());

            cv.put("ispopup", messageinfo.getIspopup());
            lastInserId = sqLiteDatabase.insert(MESSAGE_TABLE, null, cv);
            return lastInserId;
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * 解锁被锁定（state 为 6）的私聊信息
     */
    public synchronized void unlockMessage(int uid) {

        try {
            sqLiteDatabase = chatDb.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // Moves every state-6 message of the uid to state 3, the state that updateStateFromMe
            // and updateNotReadMsgNum look for, so these messages can then be marked by those
            // methods.
            contentValues.put("state", 3);
            sqLiteDatabase.update(MESSAGE_TABLE, contentValues, "state = 6 and " +
                    "uid = ?", new String[]{String.valueOf(uid)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

}
