/*
 * Pairs a TalkManager with a RoomUIModel that reference each other: the constructor builds the
 * manager, builds the model around it and hands the model back to it. Incoming messages go to the
 * model's analysisMessage, while system-message setup, clearing and the chat view come from the
 * TalkManager.
 */
package com.evvario.manager.room;

import android.view.View;

import com.evvario.common.base.BaseActivity;
import com.evvario.manager.TalkManager;
import com.evvario.model.RoomUIModel;

import org.json.JSONObject;

public class PullStreamPublicMsgManager {

    public RoomUIModel model;
    public TalkManager mPublicTalkManager;


    public PullStreamPublicMsgManager(BaseActivity activity){
        mPublicTalkManager = new TalkManager(activity);
        model = new RoomUIModel(activity, mPublicTalkManager);
        mPublicTalkManager.setModel(model);
    }

    public void analysisMessage(int type, JSONObject object, String fromId, int msgId){
        model.analysisMessage(type,object,fromId,msgId);
    }

    public void showSystemMsg(){
        mPublicTalkManager.initAfterEnterRoom();
    }

    public void getRsVersion(){
        model.getRsVersion();
    }

    public void clearMsg(){
        mPublicTalkManager.clearMsg();
    }

    public View getView(){
        return mPublicTalkManager.getView();
    }
}
