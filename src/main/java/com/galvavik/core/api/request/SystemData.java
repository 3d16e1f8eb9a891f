/*
 * Jackson-bound model of the system section of a client's JSON, holding session, device, location,
 * push and version attributes as public fields with matching accessors. Snake-case keys reach
 * camelCase fields through @JsonProperty, and the other fields bind under their own names. Every
 * numeric field is boxed, so a key the client leaves out gives null rather than zero.
 * productPrefixForAppVer chooses which product's version field getUsedAppVer and
 * getUsedAndroidAppVer return, so it should hold its final value before either is called; when it
 * is null both return the default appver or androidAppver.
 */
package com.galvavik.core.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 客户端发送的JSON数据中system属性的数据结构定义。
 */
public class SystemData implements Serializable {

    //项目切换的时候用到
    public String productPrefixForAppVer;

    /**
     * Boxed Integer, so null means the client sent no terminal value, and code must check for that
     * before unboxing to int.
     */
    public Integer terminal;//客户端类型
    public Integer skeyver;
    public Integer action;//接口在此业务场景下对应的数字

    public String sessionid;//当前用户会话id

    /**
     * Long rather than long, so a missing or null fuid stays null instead of becoming 0.
     */
    public Long fuid;//用户内部id

    public String lang;//接口所有文案的多语言

    public String channelid;//渠道号

    public String timezone;//时区

    /**
     * Longitude and latitude are separate nullable Doubles; one can arrive without the other, so
     * each needs its own null check.
     */
    public Double longitude;//定位相关信息：经度

    public Double latitude;//定位相关信息：纬度

    public String devicetoken;//设备标识token

    public String sysver;//系统版本


    /**
     * The JSON key is is_h5; the value is an Integer rather than a boolean, so the client sends a
     * number and an omitted key gives null.
     */
    @JsonProperty("is_h5")
    public Integer isH5;//是否是h5

    @JsonProperty("app_show")
    public Integer appShow;//app是否展示

    /**
     * The push identifiers use the snake-case keys baidu_userid and baidu_channelid and are stored
     * as plain strings.
     */
    @JsonProperty("baidu_userid")
    public String baiduUserid;//百度推送userid参数
    @JsonProperty("baidu_channelid")
    public String baiduChannelid;//百度推送channelid参数

    /**
     * imsi, imei and macaddr, like rawmacaddr, idfa and idfv below, have no annotation and bind to
     * JSON keys spelled exactly as the field names.
     */
    public String imsi;
    public String imei;
    public String macaddr;

    public String rawmacaddr;
    public String idfa;
    public String idfv;

    //客户端原始的app版本号--原样传递
    public String appver;
    /*app版本号，在切换APP项目的时候使用*/
    @JsonProperty("android_appver")
    public String androidAppver;
    /*mifeng live版本号，在切换APP项目的时候使用*/
    @JsonProperty("mifenglive_appver")
    public String mifengliveAppver;
    /*mifeng App版本号，在切换APP项目的时候使用*/
    @JsonProperty("android_mifeng_appver")
    public String androidMifengAppver;
    /*lehai live版本号，在切换APP项目的时候使用*/
    @JsonProperty("lehailive_appver")
    public String lehailiveAppver;
    /*乐嗨 App版本号，在切换APP项目的时候使用*/
    @JsonProperty("android_lehai_appver")
    public String androidLehaiAppver;
    /*haixiu live版本号，在切换APP项目的时候使用*/
    @JsonProperty("haixiulive_appver")
    public String haixiuliveAppver;
    /*yujia 版本号，在切换APP项目的时候使用*/
    @JsonProperty("yujialive_appver")
    public String yujialiveAppver;
    /*yujia android app版本号，在切换APP项目的时候使用*/
    @JsonProperty("android_yujia_appver")
    public String androidYujiaAppver;
    /*haixiu app版本号，在切换APP项目的时候使用*/
    @JsonProperty("android_haixiu_appver")
    public String androidHaixiuAppver;


    /**
     * The field keeps the snake-case name web_appver, the same as its key, and its accessors are
     * getWeb_appver and setWeb_appver.
     */
    @JsonProperty("web_appver")
    public String web_appver;
    /**
     * Bound to the key web_aget as written, so a client must send that exact spelling for webAgent
     * to be filled.
     */
    @JsonProperty("web_aget")
    public String webAgent;//用户浏览器
    @JsonProperty("web_did")
    public String webDeviceId;//转换后的设备号
    @JsonProperty("web_ip")
    public String webIp;//客户端ip

    public String getWebAgent() {
        return webAgent;
    }

    public void setWebAgent(String webAgent) {
        this.webAgent = webAgent;
    }

    public String getWebDeviceId() {
        return webDeviceId;
    }

    public void setWebDeviceId(String webDeviceId) {
        this.webDeviceId = webDeviceId;
    }

    public String getWebIp() {
        return webIp;
    }

    public void setWebIp(String webIp) {
        this.webIp = webIp;
    }


    public Integer getTerminal() {
        return terminal;
    }

    public void setTerminal(Integer terminal) {
        this.terminal = terminal;
    }

    public Integer getSkeyver() {
        return skeyver;
    }

    public void setSkeyver(Integer skeyver) {
        this.skeyver = skeyver;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public Long getFuid() {
        return fuid;
    }

    public void setFuid(Long fuid) {
        this.fuid = fuid;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getDevicetoken() {
        return devicetoken;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMacaddr() {
        return macaddr;
    }

    public void setMacaddr(String macaddr) {
        this.macaddr = macaddr;
    }

    public String getIdfa() {
        return idfa;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public String getIdfv() {
        return idfv;
    }

    public void setIdfv(String idfv) {
        this.idfv = idfv;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public Integer getIsH5() {
        return isH5;
    }

    public void setIsH5(Integer h5) {
        isH5 = h5;
    }

    public Integer getAppShow() {
        return appShow;
    }

    public void setAppShow(Integer appShow) {
        this.appShow = appShow;
    }

    public String getBaiduUserid() {
        return baiduUserid;
    }

    public void setBaiduUserid(String baiduUserid) {
        this.baiduUserid = baiduUserid;
    }

    public String getBaiduChannelid() {
        return baiduChannelid;
    }

    public void setBaiduChannelid(String baiduChannelid) {
        this.baiduChannelid = baiduChannelid;
    }

    /**
     * Returns the raw appver as sent, ignoring productPrefixForAppVer; getUsedAppVer gives the
     * version chosen for the product.
     */
    public String getAppver() {
        return appver;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public String getSysver() {
        return sysver;
    }

    public void setSysver(String sysver) {
        this.sysver = sysver;
    }


    public String getWeb_appver() {
        return web_appver;
    }

    public void setWeb_appver(String web_appver) {
        this.web_appver = web_appver;
    }

    public String getRawmacaddr() {
        return rawmacaddr;
    }

    public void setRawmacaddr(String rawmacaddr) {
        this.rawmacaddr = rawmacaddr;
    }

    public String getAndroidAppver() {
        return androidAppver;
    }

    public void setAndroidAppver(String androidAppver) {
        this.androidAppver = androidAppver;
    }

    public String getMifengliveAppver() {
        return mifengliveAppver;
    }

    public void setMifengliveAppver(String mifengliveAppver) {
        this.mifengliveAppver = mifengliveAppver;
    }

    public String getAndroidMifengAppver() {
        return androidMifengAppver;
    }

    public void setAndroidMifengAppver(String androidMifengAppver) {
        this.androidMifengAppver = androidMifengAppver;
    }

    public String getLehailiveAppver() {
        return lehailiveAppver;
    }

    public void setLehailiveAppver(String lehailiveAppver) {
        this.lehailiveAppver = lehailiveAppver;
    }

    public String getAndroidLehaiAppver() {
        return androidLehaiAppver;
    }

    public void setAndroidLehaiAppver(String androidLehaiAppver) {
        this.androidLehaiAppver = androidLehaiAppver;
    }

    public String getAndroidHaixiuAppver() {
        return androidHaixiuAppver;
    }

    public void setAndroidHaixiuAppver(String androidHaixiuAppver) {
        this.androidHaixiuAppver = androidHaixiuAppver;
    }

    public String getHaixiuliveAppver() {
        return haixiuliveAppver;
    }

    public void setHaixiuliveAppver(String haixiuliveAppver) {
        this.haixiuliveAppver = haixiuliveAppver;
    }

    public String getYujialiveAppver() {
        return yujialiveAppver;
    }

    public void setYujialiveAppver(String yujialiveAppver) {
        this.yujialiveAppver = yujialiveAppver;
    }

    public String getAndroidYujiaAppver() {
        return androidYujiaAppver;
    }

    public void setAndroidYujiaAppver(String androidYujiaAppver) {
        this.androidYujiaAppver = androidYujiaAppver;
    }


    /**
     * Picks an Android version field by product prefix using case-sensitive equals. Unlike
     * getUsedAppVer it has no empty-string fallback, so prefix lehai returns androidLehaiAppver
     * even when that field is null.
     */
    public String getUsedAndroidAppVer(){
        // The null test runs first so equals is never called on a null prefix; null and xiuse both
        // select the default androidAppver.
        if(productPrefixForAppVer == null || productPrefixForAppVer.equals("xiuse")) return androidAppver;
        else if(productPrefixForAppVer.equals("lehai")){
            return androidLehaiAppver;
        }else if(productPrefixForAppVer.equals("haixiu")){
            return androidHaixiuAppver;
        }else if(productPrefixForAppVer.equals("yujia")){
            return androidYujiaAppver;
        }else if(productPrefixForAppVer.equals("mifeng")){
            return androidMifengAppver;
        }
        else {
            // Any other prefix, including a different casing such as Lehai, falls back to
            // androidAppver.
            return androidAppver;
        }
    }
    /**
     * For a known product, prefers its live version field and falls back to its plain app version
     * field when the live one is null or empty. For example, prefix haixiu with haixiuliveAppver
     * "" and haixiuAppver "3.2" returns "3.2". The fallback field itself may still be null.
     */
    public String getUsedAppVer() {

        // null and xiuse both select the raw appver.
        if(productPrefixForAppVer == null || productPrefixForAppVer.equals("xiuse")) return appver;
        else if(productPrefixForAppVer.equals("lehai")){
            // An empty string counts as missing, just like null, but a string of spaces does not
            // and is returned as it is.
            return (lehailiveAppver == null || lehailiveAppver.equals("")) ? lehaiAppver : lehailiveAppver;
        }else if(productPrefixForAppVer.equals("haixiu")){
            return (haixiuliveAppver == null || haixiuliveAppver.equals("")) ? haixiuAppver : haixiuliveAppver;
        }else if(productPrefixForAppVer.equals("yujia")){
            return (yujialiveAppver == null || yujialiveAppver.equals("")) ? yujiaAppver : yujialiveAppver;
        }else if(productPrefixForAppVer.equals("mifeng")){
            return (mifengliveAppver == null || mifengliveAppver.equals("")) ? mifengAppver : mifengliveAppver;
        }
        else {
            // Unrecognized prefixes, compared case-sensitively, return appver.
            return appver;
        }
    }

    /*乐嗨APP版本号，在切换APP项目的时候使用*/
    @JsonProperty("lehai_appver")
    public String lehaiAppver;

    public String getLehaiAppver() {
        return lehaiAppver;
    }

    public void setLehaiAppver(String lehaiAppver) {
        this.lehaiAppver = lehaiAppver;
    }

    /**
     * haixiuAppver, like lehaiAppver, yujiaAppver and mifengAppver, is read by getUsedAppVer only
     * as the fallback when the matching live field is null or empty; getUsedAndroidAppVer never
     * reads it.
     */
    @JsonProperty("haixiu_appver")
    public String haixiuAppver;

    public String getHaixiuAppver() {
        return haixiuAppver;
    }

    public void setHaixiuAppver(String haixiuAppver) {
        this.haixiuAppver = haixiuAppver;
    }

    @JsonProperty("yujia_appver")
    public String yujiaAppver;

    public String getYujiaAppver() {
        return yujiaAppver;
    }

    public void setYujiaAppver(String yujiaAppver) {
        this.yujiaAppver = yujiaAppver;
    }

    @JsonProperty("mifeng_appver")
    public String mifengAppver;

    public String getMifengAppver() {
        return mifengAppver;
    }

    public void setMifengAppver(String mifengAppver) {
        this.mifengAppver = mifengAppver;
    }

    public String getProductPrefixForAppVer() {
        return productPrefixForAppVer;
    }

    /**
     * Only the exact values xiuse, lehai, haixiu, yujia and mifeng change version selection. As a
     * public unannotated field, the prefix can also arrive from JSON under the key
     * productPrefixForAppVer.
     */
    public void setProductPrefixForAppVer(String productPrefixForAppVer) {
        this.productPrefixForAppVer = productPrefixForAppVer;
    }
}
