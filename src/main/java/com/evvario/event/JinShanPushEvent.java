/*
 * Event object that pairs a Type constant with an optional payload: a nested Data record or a raw
 * Object array. Each constructor sets at most one payload and leaves the other null.
 */
package com.evvario.event;

public class JinShanPushEvent {

    public enum Type {
        SET_PARAMS, START_STREAM, STOP_STREAM, START_RTC, STOP_RTC, SET_MUTE_AUDIO, SET_CAMERA_MIRROR,
        TOGGLE_TORCH, SWITCH_CAMERA, SHOW_MAGIC_PROP, HIDE_MAGIC_PROP, USE_FACE_UNITY_PROP, ERASE_FACE_UNITY_PROP,
        USE_FACE_UNITY_PROP_BY_ANCHOR, CHANGE_LAYOUT_TO_PK_MODE, CHANGE_LAYOUT_TO_FULL_SCREEN,
        IS_PK_FAILED_STATE, BEAUTY_CODE_WHITE, BEAUTY_WARM_WHITE, BEAUTY_WARM,
        BEAUTY_SU_LIAN, BEAUTY_ROUND_EYE, BEAUTY_CLEAR, BEAUTY_FEN_NEN,
        BEAUTY_RED, BEAUTY_SAI, BEAUTY_YAN_JU
    }

    public Type type;
    public JinShanPushEvent.Data data;
    public Object[] args;

    public JinShanPushEvent(Type type) {
        this.type = type;
    }

    public JinShanPushEvent(Type type, JinShanPushEvent.Data data) {
        this.type = type;
        this.data = data;
    }

    /**
     * A two-argument call whose second argument is a Data goes to the Data constructor before this
     * varargs form is considered, so only other argument types end up in args.
     */
    public JinShanPushEvent(Type type, Object... args) {
        this.type = type;
        this.args = args;
    }


    public Object[] getArgs() {
        return args;
    }

    public JinShanPushEvent.Data getData() {
        return data;
    }

    public JinShanPushEvent.Type getType() {
        return type;
    }

    public void setData(JinShanPushEvent.Data data) {
        this.data = data;
    }

    public void setType(JinShanPushEvent.Type type) {
        this.type = type;
    }

    /**
     * Data has its own varargs args array alongside the outer one, so an argument array can travel
     * either at event level or inside Data; a receiver must read the level the sender used.
     */
    public static class Data {
        public String channel;
        public boolean muteAudio;
        public Object[] args;

        public Data(String channel) {
            this.channel = channel;
        }

        /**
         * new Data(true) matches this boolean constructor and new Data("x") the String one, both
         * ahead of the varargs form. channel stays null and muteAudio stays false when they are
         * not set.
         */
        public Data(boolean muteAudio) {
            this.muteAudio = muteAudio;
        }

        public Data(Object... args) {
            this.args = args;
        }

        public Object[] getArgs() {
            return args;
        }

        public String getChannel() {
            return channel;
        }

        public boolean isMuteAudio() {
            return muteAudio;
        }
    }
}
