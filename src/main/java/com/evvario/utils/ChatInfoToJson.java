/*
 * Turns chat message entities into JSON strings: messageToJson for a one-to-one MessageInfo,
 * messageRoomToJson for a RoomMessageInfo. Each copies the entity's getters into fixed keys and
 * returns an empty string if building the object throws.
 */
package com.evvario.utils;

import com.evvario.common.db.entity.chat.MessageInfo;
import com.evvario.entity.RoomMessageInfo;

import org.json.JSONObject;

public class ChatInfoToJson {

    public static String messageToJson(MessageInfo info, String douyinId, int msgtype) {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("message", info.getMessage());
            jsonObject.put("type", info.getType());
            jsonObject.put("to", info.getTo());
            // Coordinates are fixed at 33.00, not taken from info.
            jsonObject.put("latitude", 33.00);
            jsonObject.put("longitude", 33.00);
            // name holds the douyinId argument and relaton, spelled as shown, holds msgtype;
            // neither comes from info.
            jsonObject.put("name", douyinId);
            jsonObject.put("avatar", info.getAvatar());
            jsonObject.put("url", info.getUrl());
            jsonObject.put("relaton", msgtype);
            jsonObject.put("dateline", info.getDateline());
            jsonObject.put("gender", info.getGender());
            jsonObject.put("duration", info.getDuration());
            jsonObject.put("thumburl", info.getThumburl());
            jsonObject.put("giftnote", info.getmGiftNote());
            jsonObject.put("_seq", info.getId());   //记录消息id
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Room messages carry username, familyid and uid instead of to, name, dateline and gender.
     */
    public static String messageRoomToJson(RoomMessageInfo info) {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("message", info.getMessage());
            jsonObject.put("type", info.getType());
            jsonObject.put("username", info.getUsername());
            jsonObject.put("avatar", info.getAvatar());
            jsonObject.put("url", info.getUrl());
            jsonObject.put("duration", info.getDuration());
            jsonObject.put("familyid", info.getFamilyid());
            jsonObject.put("thumburl", info.getThumburl());
            jsonObject.put("uid", info.getUid());
            jsonObject.put("_seq", info.getId());   //记录消息id
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
