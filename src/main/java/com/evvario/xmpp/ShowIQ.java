/*
 * Outgoing SET IQ whose body is placed verbatim inside a request element in the showspace
 * namespace, so callers must escape it, as Connector does with CDATA.
 */
package com.evvario.xmpp;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

/***
 * 自定义openfire中的IQ类
 */
public class ShowIQ extends IQ {

    public static final String ELEMENTNAME = "request";
    public static final String NAMESPACE = "jabber:iq:showspace";

    public String body;

    public ShowIQ() {
    }

    public ShowIQ(String body) {
        // A null or empty body is rejected by throwing.
        if (TextUtils.isEmpty(body)) {
            throw new RuntimeException("body is empty");
        }
        this.body = body;
        setType(Type.SET);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String getChildElementXML() {
        // A null body is appended as the text "null".
        StringBuilder buf = new StringBuilder();

        buf.append("<").append(ELEMENTNAME).append(" xmlns=\"").append(NAMESPACE).append("\">").append(body).append("</")
                .append(ELEMENTNAME).append(">");
        return buf.toString();
    }

}
