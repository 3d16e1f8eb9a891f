/*
 * One applicant in the seat request list: the user's identity and display data plus the seat
 * number asked for, all read-only through getters.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 上麦申请列表中的一项
 */
public class ApplyMicroBean implements Serializable {

    public int uid;
    public String nickname;
    public String avatar;
    public int gender;
    public int grade;
    public int seatNumber;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getGrade() {
        return grade;
    }

    public int getSeatNumber() {
        return seatNumber;
    }
}
