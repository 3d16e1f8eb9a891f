/*
 * Event object that pairs a Type with an optional payload, either a Data record or a raw Object
 * array; each constructor fills at most one and leaves the other null. Data holds an action code,
 * a uid, an IQCallback and a toShowSoftInput flag, and each of its constructors sets only its own
 * arguments.
 */
package com.evvario.event;

import com.evvario.xmpp.IQCallback;

public class RoomUIMainEvent {
    public Type type;
    public Data data;
    public Object[] args;

    public RoomUIMainEvent(Type type) {
        this.type = type;
    }

    public RoomUIMainEvent(Type type, Data data) {
        this.type = type;
        this.data = data;
    }

    public RoomUIMainEvent(Type type, Object... args) {
        this.type = type;
        this.args = args;
    }



    public Object[] getArgs() {
        return args;
    }

    public Data getData() {
        return data;
    }

    public Type getType() {
        return type;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public static class Data {
        public int action;
        public int uid;
        /**
         * Null unless the IQCallback constructor was used; getIc returns the callback as it was
         * stored.
         */
        public IQCallback ic;
        public boolean toShowSoftInput;

        public Data() {
        }

        public Data(int action) {
            this.action = action;
        }

        public Data(int action, int uid) {
            this.action = action;
            this.uid = uid;
        }

        /**
         * new Data(cb) with an IQCallback picks this form, new Data(true) the boolean one and new
         * Data(5) the int one. Each leaves the remaining fields at 0, false or null.
         */
        public Data(IQCallback ic) {
            this.ic = ic;
        }

        public Data(boolean toShowSoftInput) {
            this.toShowSoftInput = toShowSoftInput;
        }

        public int getAction() {
            return action;
        }

        public IQCallback getIc() {
            return ic;
        }

        public int getUid() {
            return uid;
        }

        public boolean isToShowSoftInput() {
            return toShowSoftInput;
        }
    }


    public enum Type {
        SEND_IQ,CHANGE_POSTER_STATE, SEND_PRIVILEGE_REQUEST, CHANGE_PLAYER_ORIENTATION, CHANGE_PLAYER_3D, RELATION_CHANGE_STATE, SOFT_INPUT, UPDATE_MONEY, SHOW_BEAUTY_SETTING, ENTER_ROOM,
        SEND_START_OF, SEND_STOP_OF, FOLLOW, UPDATE_PK_MESSAGE_DOT_STATUS, SHOW_DIALOG, DISMISS_DIALOG, MSTATUS,
        INVITE_LIAN_MAI, MICRO_SPEAKING, MICRO_SILENT, AUDIO_REPLAY, CHANGE_USER_IDENTITY
        , SHOW_RED_PACKET_DIALOG,DISSMISS_WEBVIEW_DIALOG, MESSAGE_ANIMATION, MESSAGE_GLOBAL, UPDATE_ANCHOR_MICRO_STATE
        ,HIDE_DIALOG
    }
}
