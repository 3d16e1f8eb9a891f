/*
 * Phone binding state: a flag and the bound number, both settable, so the local copy can change
 * without a new reply.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 手机号绑定状态
 */
public class MobileBind implements Serializable {

    public boolean bindStatus;
    public String phoneNumber;

    public boolean isBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(boolean bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
