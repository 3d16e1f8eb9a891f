/*
 * Carries a volume value and a type string, with string constants for the type values.
 */
package com.media.zego.kit;

public class PkVoiceSettingItem {
    public String type;
    public int volune;

    /**
     * A mutable static, not a constant.
     */
    public static int PK_VOICE = 100;
    public static final String IS_VOLUNE_TYPE = "IS_VOLUNE_TYPE";
    public static final String ISPKING = "ISPKING";
    public static final String NOPKING = "NOPKING";

    public PkVoiceSettingItem(int voiced, String type) {
        this.volune = voiced;
        this.type = type;
    }

    public PkVoiceSettingItem(String type) {
        this.type = type;
    }
}
