/*
 * Plain holder for a push message: an id string and a list of GuideActionInfo actions, both null
 * until set; the setter keeps the given list itself, not a copy.
 */
package com.evvario.entity;

import java.util.List;

public class PushMessageInfo {
    public String
    pushid; //消息ID
    public List<GuideActionInfo>
     actionInfos; //动作数组
    public PushMessageInfo() {

    }

    public List<GuideActionInfo> getActionInfos() {
        return actionInfos;
    }

    public String getPushid() {
        return pushid;
    }

    public void setActionInfos(List<GuideActionInfo> actionInfos) {
        this.actionInfos = actionInfos;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

}
