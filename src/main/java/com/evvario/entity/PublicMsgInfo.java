/*
 * Plain holder pairing a background image URL with styled text; the empty constructor sets
 * nothing, so both fields start null until assigned.
 */
package com.evvario.entity;

import android.text.SpannableStringBuilder;

public class PublicMsgInfo {
    public String bg_url; //背景图片
    public SpannableStringBuilder content;//内容

    public PublicMsgInfo(){

    }

    public String getBg_url() {
        return bg_url;
    }

    public SpannableStringBuilder getContent() {
        return content;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public void setContent(SpannableStringBuilder content) {
        this.content = content;
    }

}
