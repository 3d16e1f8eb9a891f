/*
 * Holds system settings as one record: alert texts, timeouts, a message length limit, a wealth
 * threshold, a server address and an H5 URL. Every field is public and mirrored by a getter and
 * setter with no checks, so unset ints read 0 and unset strings read null.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 获取系统配置信息
 */

public class SysInfo  implements Serializable {

    public String minSendmsgAlertmessage;
    public String flyScreenAlertmessage;
    /**
     * clientTimeout and xmppClientTimeout are separate ints with no unit stated here, so callers
     * must agree on the unit themselves.
     */
    public int clientTimeout;
    /**
     * shallOtherSwitch is a String, not a boolean, so any test of it has to compare text.
     */
    public String shallOtherSwitch;
    public int maxMsglengthLimitation;
    public int minWealthCredit;
    public int xmppClientTimeout;
    /**
     * ofServerIp and ofServerPort are stored apart, as a String and an int; an unset port reads as
     * 0.
     */
    public String ofServerIp;
    public int ofServerPort;
    public int getUserSignalMilliseconds;
    public String h5Url;

    public String getMinSendmsgAlertmessage() {
        return minSendmsgAlertmessage;
    }

    public void setMinSendmsgAlertmessage(String minSendmsgAlertmessage) {
        this.minSendmsgAlertmessage = minSendmsgAlertmessage;
    }

    public String getFlyScreenAlertmessage() {
        return flyScreenAlertmessage;
    }

    public void setFlyScreenAlertmessage(String flyScreenAlertmessage) {
        this.flyScreenAlertmessage = flyScreenAlertmessage;
    }

    public int getClientTimeout() {
        return clientTimeout;
    }

    public void setClientTimeout(int clientTimeout) {
        this.clientTimeout = clientTimeout;
    }

    public String getShallOtherSwitch() {
        return shallOtherSwitch;
    }

    public void setShallOtherSwitch(String shallOtherSwitch) {
        this.shallOtherSwitch = shallOtherSwitch;
    }

    public int getMaxMsglengthLimitation() {
        return maxMsglengthLimitation;
    }

    public void setMaxMsglengthLimitation(int maxMsglengthLimitation) {
        this.maxMsglengthLimitation = maxMsglengthLimitation;
    }

    public int getMinWealthCredit() {
        return minWealthCredit;
    }

    public void setMinWealthCredit(int minWealthCredit) {
        this.minWealthCredit = minWealthCredit;
    }

    public int getXmppClientTimeout() {
        return xmppClientTimeout;
    }

    public void setXmppClientTimeout(int xmppClientTimeout) {
        this.xmppClientTimeout = xmppClientTimeout;
    }

    public String getOfServerIp() {
        return ofServerIp;
    }

    public void setOfServerIp(String ofServerIp) {
        this.ofServerIp = ofServerIp;
    }

    public int getOfServerPort() {
        return ofServerPort;
    }

    public void setOfServerPort(int ofServerPort) {
        this.ofServerPort = ofServerPort;
    }

    /**
     * The getter reads getGetUserSignalMilliseconds because the field itself begins with get and
     * bean naming adds another get prefix.
     */
    public int getGetUserSignalMilliseconds() {
        return getUserSignalMilliseconds;
    }

    public void setGetUserSignalMilliseconds(int getUserSignalMilliseconds) {
        this.getUserSignalMilliseconds = getUserSignalMilliseconds;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }


}
