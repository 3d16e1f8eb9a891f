/*
 * Holds a template record of five ints (status, count, category, type, tplId) and three strings
 * (note, noteWeb, url) as public fields, each with a getter and setter pair. Numbers default to 0
 * and strings to null, and no setter checks its input.
 */
package com.evvario.entity.resource;

public class ResourceGiftTemplateInfo {

    public int status;
    public String note;
    public String noteWeb;
    public String url;
    /**
     * count is a plain int, so a zero or negative value is stored as given; any limit on it has to
     * be applied by whoever sets it.
     */
    public int count;
    public int category;
    public int type;
    public int tplId;

    public int getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }

    public String getNote() {
        return note;
    }

    public String getNoteWeb() {
        return noteWeb;
    }

    public int getStatus() {
        return status;
    }

    public int getTplId() {
        return tplId;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNoteWeb(String noteWeb) {
        this.noteWeb = noteWeb;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTplId(int tplId) {
        this.tplId = tplId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
