/*
 * Holds the detailed profile for one user: identity, avatar and level strings, location parts,
 * personal details and a profile progress value. Every field is public and mirrored by a getter
 * and setter that do no checking or conversion, so an unset int reads 0 and an unset String reads
 * null. Unlike UserBean, it defines no equals or hashCode, so two instances with the same uid are
 * equal only if they are the same object.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 获取用户信息返回的实体类
 */

public class UserDetailInfo implements Serializable {

    public String affectivestatus;
    public String avatar;
    /**
     * birthday is held as a single int; nothing here splits or validates it.
     */
    public int birthday;
    public String bloodtype;
    /**
     * city, province and zone are numeric codes, while location and locationFullStr are text. None
     * is derived from another, so each must be set on its own.
     */
    public int city;
    public String company;
    public String measurements;
    public int zone;
    /**
     * gender and isgender are two separate ints; setting one leaves the other unchanged.
     */
    public int isgender;
    /**
     * height and weight are ints with no unit stated here.
     */
    public int height;
    public String interest;
    /**
     * salary and measurements are free Strings, not numbers, so no range check is applied to them
     * here.
     */
    public String salary;
    public int weight;
    public String locationFullStr;
    public String graduateschool;
    public String nickname;
    /**
     * uid is an int like UserBean.uid, so a detail record can be matched to a UserBean by
     * comparing the two ids.
     */
    public int uid;
    public String levelUrl;
    public String welcome;
    public int gender;
    public int province;
    /**
     * profileprogress is stored as given; no range such as 0 to 100 is enforced.
     */
    public int profileprogress;
    public String occupation;
    public String intro;
    public String location;

    public String getAffectivestatus() {
        return affectivestatus;
    }

    public void setAffectivestatus(String affectivestatus) {
        this.affectivestatus = affectivestatus;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public String getBloodtype() {
        return bloodtype;
    }

    public void setBloodtype(String bloodtype) {
        this.bloodtype = bloodtype;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMeasurements() {
        return measurements;
    }

    public void setMeasurements(String measurements) {
        this.measurements = measurements;
    }

    public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public int getIsgender() {
        return isgender;
    }

    public void setIsgender(int isgender) {
        this.isgender = isgender;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getLocationFullStr() {
        return locationFullStr;
    }

    public void setLocationFullStr(String locationFullStr) {
        this.locationFullStr = locationFullStr;
    }

    public String getGraduateschool() {
        return graduateschool;
    }

    public void setGraduateschool(String graduateschool) {
        this.graduateschool = graduateschool;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public void setLevelUrl(String levelUrl) {
        this.levelUrl = levelUrl;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getProfileprogress() {
        return profileprogress;
    }

    public void setProfileprogress(int profileprogress) {
        this.profileprogress = profileprogress;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }


}
