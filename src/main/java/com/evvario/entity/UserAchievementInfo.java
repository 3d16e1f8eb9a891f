/*
 * Holds a user's personal-center figures: sign-in status, diamond and coin totals, and two
 * GradeInfo records. All are stored and returned as given.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 个人中心：获取用户成就，id，金币,钻石
 */

public class UserAchievementInfo  implements Serializable {


    /**
     * 签到状态
     */
    public int signStatus;

    /**
     * 钻石
     */
    public int diamond;

    /**
     * 金币
     */
    public int money;

    /**
     * 主播贡献榜等级信息
     */
    public GradeInfo anchorGradeInfo;

    /**
     * 用户贡献榜等级信息
     */
    public GradeInfo userGradeInfo;

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    /**
     * money and diamond are ints, so totals above Integer.MAX_VALUE cannot be held.
     */
    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Returns the held GradeInfo reference as is, which stays null until setAnchorGradeInfo is
     * called; the same holds for userGradeInfo.
     */
    public GradeInfo getAnchorGradeInfo() {
        return anchorGradeInfo;
    }

    public void setAnchorGradeInfo(GradeInfo anchorGradeInfo) {
        this.anchorGradeInfo = anchorGradeInfo;
    }

    public GradeInfo getUserGradeInfo() {
        return userGradeInfo;
    }

    public void setUserGradeInfo(GradeInfo userGradeInfo) {
        this.userGradeInfo = userGradeInfo;
    }


}
