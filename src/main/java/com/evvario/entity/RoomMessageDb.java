package com.evvario.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天室消息缓存数据库
 */
public class RoomMessageDb extends SQLiteOpenHelper {

    /**
     * 聊天室缓存表
     * 表结构：
     * 序号 字段 说明
     * 1 type INTEGER 业务类型
     * 2 state INTEGER 发送状态
     * 3 message varchar(10) 消息简要描述
     * 4 url varchar(100) 语音或图片的地址
     * 5 familyid INTEGER 家族ＩＤ
     * 6 uid INTEGER 所发送的用户ＩＤ
     * 7 dateline LONG 消息的发送时间
     * 8 avatar varchar(100) 用户头像
     * 9 audioduration INTEGER 语音时长
     * 10 thumburl varchar(100) 图片缩略图
     * 11 username varchar(10) 用户名
     * 12 loginuserid INTEGER 登录的用户ＩＤ
     * 13 latitude DOUBLE 纬度
     * 14 longitude DOUBLE 经度
     * 15 _seq TEXT 消息id
     * 16 sysdateline LONG 系统时间
     */

    public String CREATE_ROOM_TABLE = "create table " + CREARE_ROOM_MESSAGE_TABLE
            + " (_id integer primary key autoincrement," + " type INTEGER,"
            + " state INTEGER," + " message varchar(10)," + "url varchat(100),"
            + "familyid INTEGER," + "uid INTEGER," + " dateline LONG,"
            + " avatar varchar(100)," + " audioduration INTEGER," + "thumburl varchar(100),"
            + "username varchar(10)," + "loginuserid INTEGER," + " latitude DOUBLE,"
            + " longitude DOUBLE," + " _seq TEXT," + " sysdateline LONG" + " )";

    public RoomMessageDb(Context context) {
        // Schema version 3. onUpgrade keys on the old version, so raising this number needs a
        // matching branch there.
        super(context, "roommessage_info.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_ROOM_TABLE);
        // Column order (loginuserid, familyid) serves getRoomMessage's filter. The _seq index
        // serves isExist.
        db.execSQL("CREATE INDEX if not exists [rooms_familyids] ON "
                + CREARE_ROOM_MESSAGE_TABLE + " ([loginuserid], [familyid])");
        db.execSQL("CREATE INDEX if not exists [rooms_seq] ON " + CREARE_ROOM_MESSAGE_TABLE
                + " ([_seq])");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each branch handles exactly one starting version and stops. From 1, the sysdateline
        // column is added with default 0. From 2, existing null sysdateline values are set to 0.
        switch (oldVersion) {
        case 1:
            db.execSQL("alter table " + CREARE_ROOM_MESSAGE_TABLE
                    + " add sysdateline LONG default 0");
            break;
        case 2:
            db.execSQL("update " + CREARE_ROOM_MESSAGE_TABLE
                    + " set sysdateline = 0 where sysdateline is null");
            break;
        default:
            break;
        }
    }

    /**
     * Static, so it is already set when the instance field CREATE_ROOM_TABLE is built. It must
     * stay equal to RoomDao's copy.
     */
    public static final String CREARE_ROOM_MESSAGE_TABLE = "R_message";

}
