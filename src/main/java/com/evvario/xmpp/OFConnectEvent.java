/*
 * EventBus event naming a connection state change by a channel string; fromUid is optional and
 * defaults to zero.
 */
package com.evvario.xmpp;

public class OFConnectEvent {

    public String channelName;
    public int fromUid;

    public OFConnectEvent(String channelName) {
        this.channelName = channelName;
    }

    public OFConnectEvent(String channelName, int fromUid) {
        this.channelName = channelName;
        this.fromUid = fromUid;
    }

}
