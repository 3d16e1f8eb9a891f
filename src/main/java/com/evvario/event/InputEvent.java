/*
 * Event object that pairs a Type with an optional Data record; the one-argument constructor leaves
 * data null, so receivers must check it. Data has four constructors, and each fills one
 * combination: an emoji with its tag, a user with a private flag, a message string, or the private
 * flag alone. Fields that a constructor does not take stay null or false.
 */
package com.evvario.event;

import com.evvario.entity.EmojiBean;
import com.evvario.entity.EmojiTagBean;
import com.evvario.entity.UserBean;

public class InputEvent {
    public Type type;
    public Data data;

    public InputEvent(Type type) {
        this.type = type;
    }

    public InputEvent(Type type, Data data) {
        this.type = type;
        this.data = data;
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
     * Data has getters but no setters, so after construction its fields change only by writing the
     * public fields directly.
     */
    public static class Data {
        public UserBean userBean;
        public boolean isPrivateMsg;
        public String msg;
        public EmojiBean emojiInfo;
        public EmojiTagBean emojiTagBean;

        public Data(EmojiBean emojiInfo, EmojiTagBean emojiTagBean) {
            this.emojiInfo = emojiInfo;
            this.emojiTagBean = emojiTagBean;
        }

        /**
         * isPrivateMsg comes from the second argument; msg and both emoji fields stay null.
         */
        public Data(UserBean userBean, boolean isPrivateMsg) {
            this.userBean = userBean;
            this.isPrivateMsg = isPrivateMsg;
        }

        public Data(String msg) {
            this.msg = msg;
        }

        public Data(boolean isPrivateMsg) {
            this.isPrivateMsg = isPrivateMsg;
        }


        public EmojiBean getEmojiInfo() {
            return emojiInfo;
        }

        public EmojiTagBean getEmojiTagBean() {
            return emojiTagBean;
        }

        public String getMsg() {
            return msg;
        }

        public UserBean getUserBean() {
            return userBean;
        }

        public boolean isPrivateMsg() {
            return isPrivateMsg;
        }
    }

    public enum Type {
        INIT, APPEND_USER, REMIND_SPEAK, NORMAL_SPEAK, SEND_COMMON_EMOJI, SEND_SPECIAL_EMOJI
    }
}
