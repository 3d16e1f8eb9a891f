/*
 * Event object that carries a Type plus an optional payload, either a Data record or a raw Object
 * array. Each constructor fills at most one payload and leaves the other null, so receivers must
 * check the one they expect.
 */
package com.evvario.event;

public class GlobalMsgEvent {
    public Type type;
    public Data data;
    public Object[] args;

    public GlobalMsgEvent(Type type) {
        this.type = type;
    }

    public GlobalMsgEvent(Type type, Data data) {
        this.type = type;
        this.data = data;
    }

    /**
     * new GlobalMsgEvent(t) picks the one-argument constructor, and new GlobalMsgEvent(t,
     * someData) picks the Data one, because Java tries non-varargs matches first. Only other
     * argument lists land in args, and args has no setter.
     */
    public GlobalMsgEvent(Type type, Object... args) {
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

    /**
     * Each constructor sets only its own arguments. roomid otherwise defaults to 0, coverPhotoUrl
     * to null and isSpeaking to false.
     */
    public static class Data {
        public int roomid;
        public String coverPhotoUrl;
        public boolean isSpeaking;

        public Data() {
        }

        public Data(int roomid) {
            this.roomid = roomid;
        }

        public Data(int roomid, String coverPhotoUrl) {
            this.roomid = roomid;
            this.coverPhotoUrl = coverPhotoUrl;
        }

        public Data(boolean isSpeaking) {
            this.isSpeaking = isSpeaking;
        }

        public String getCoverPhotoUrl() {
            return coverPhotoUrl;
        }

        public int getRoomid() {
            return roomid;
        }

        public boolean isSpeaking() {
            return isSpeaking;
        }

        public void setCoverPhotoUrl(String coverPhotoUrl) {
            this.coverPhotoUrl = coverPhotoUrl;
        }

        public void setRoomid(int roomid) {
            this.roomid = roomid;
        }

        public void setSpeaking(boolean speaking) {
            isSpeaking = speaking;
        }
    }

    public enum Type {
        MINIMIZE_ROOM, USER_SPEAK, EXIT_ROOM, GONE_SMALL_WINDOW, REFRESH_LOCATION
    }
}
