/*
 * Event object that pairs a Type with an optional payload, either a Data record or a raw Object
 * array; each constructor fills at most one and leaves the other null. Data holds an action code,
 * a uid and a toShowSoftInput flag, and each of its constructors sets only the values it is given.
 */
package com.evvario.event;

public class PullStreamMsgEvent {
    public Type type;
    public Data data;
    public Object[] args;

    public PullStreamMsgEvent(Type type) {
        this.type = type;
    }

    public PullStreamMsgEvent(Type type, Data data) {
        this.type = type;
        this.data = data;
    }

    public PullStreamMsgEvent(Type type, Object... args) {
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
        public boolean toShowSoftInput;

        public Data() {
        }

        public Data(int action) {
            this.action = action;
        }

        /**
         * For example, new Data(3, 42) sets action 3 and uid 42, while new Data(3) leaves uid at
         * 0, so a uid of 0 cannot be told apart from one that was never set.
         */
        public Data(int action, int uid) {
            this.action = action;
            this.uid = uid;
        }


        /**
         * Only this constructor sets the flag; action and uid stay 0.
         */
        public Data(boolean toShowSoftInput) {
            this.toShowSoftInput = toShowSoftInput;
        }

        public int getAction() {
            return action;
        }

        public int getUid() {
            return uid;
        }

        public boolean isToShowSoftInput() {
            return toShowSoftInput;
        }
    }

    public enum Type {
        UPDATE_ROOM_MEMBER, REMOVE_ROOM_MEMBER, ROOM_IDENTITY_CHANGE, ROOM_BG_CHANGE,
        ROOM_AUDIO_MESSAGE, ROOM_AUDIO_PK_MESSAGE, ROOM_AUDIO_STOP_MESSAGE
        , REFRESH_PREENTER_INFO

    }
}
