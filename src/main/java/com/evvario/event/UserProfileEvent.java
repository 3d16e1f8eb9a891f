/*
 * Event that carries a type and the uid of the user whose profile is requested;
 * SHOW_PROFILE_DIALOG is the only type defined.
 */
package com.evvario.event;

/**
 * 打开用户资料卡
 */
public class UserProfileEvent {
    public Type type;
    public Data data;

    public UserProfileEvent(Type type, Data data) {
        this.type = type;
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public Type getType() {
        return type;
    }

    public static class Data {
        public int uid;

        public Data(int uid) {
            this.uid = uid;
        }

        public int getUid() {
            return uid;
        }
    }

    public enum Type {
        SHOW_PROFILE_DIALOG
    }
}
