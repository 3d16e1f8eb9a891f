/*
 * Client request carrying one SystemData payload in a public field with a getter and setter.
 */
package com.galvavik.core.api.request;

public class BasicClientRequest implements ClientRequest {

    public SystemData data;

    public SystemData getData() {
        return data;
    }

    public void setData(SystemData data) {
        this.data = data;
    }
}
