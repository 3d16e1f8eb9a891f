/*
 * Reply wrapper whose only content is the new password string in str.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 新的 openfire 密码
 */
public class NewPwBean implements Serializable {

    public String str;

    public String getStr() {
        return str;
    }
}
