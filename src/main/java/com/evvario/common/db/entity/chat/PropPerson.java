/*
 * Holds one person entry, made up of an id, a valid value, and optional name, unit and avatar
 * strings.
 */
package com.evvario.common.db.entity.chat;

public class PropPerson {
    public String avatar;
    public int fuid;
    public String unit;
    public String username;
    public int valid;

    /**
     * Sets only fuid and valid, so avatar, unit and username stay null until their setters run.
     */
    public PropPerson(int fuid, int valid) {
        this.fuid = fuid;
        this.valid = valid;
    }

    /**
     * The argument order differs from the field order. new PropPerson(5, "n", 1, "u", "a") sets
     * fuid 5, username "n", valid 1, unit "u" and avatar "a".
     */
    public PropPerson(int fuid, String username, int valid, String unit, String avatar) {
        this.fuid = fuid;
        this.username = username;
        this.valid = valid;
        this.unit = unit;
        this.avatar = avatar;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public int getFuid() {
        return this.fuid;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getUsername() {
        return this.username;
    }

    public int getValid() {
        return this.valid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFuid(int fuid) {
        this.fuid = fuid;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }
}
