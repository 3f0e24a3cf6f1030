/*
 * Serializable holder for one bill entry, with public fields as well as matching accessors.
 * toString prints update, category, name and amount under the label NoteBookItem, but it leaves
 * out index.
 */
package com.galdalor.ehealth.adapter;

import java.io.Serializable;

public class WyzfZfqdItem implements Serializable{
    public String index;
    public String update;
    //账单名称
    public String zfqdMc;
    //账单金额
    public String zfqdJe;
    
    public String getIndex() {
        return index;
    }
    public void setIndex(String index) {
        this.index = index;
    }
    /**
     * Name and amount start as empty strings, while update, index and zfqdCategory start as null.
     * Callers therefore see "" for the first two and null for the rest until those are set.
     */
    public WyzfZfqdItem() {
        update = null;
        zfqdMc = "";
        zfqdJe = "";
    }
    public String getUpdate() {
        return update;
    }
    public void setUpdate(String update) {
        this.update = update;
    }
    public String getZfqdCategory() {
        return zfqdCategory;
    }
    public void setZfqdCategory(String zfqdCategory) {
        this.zfqdCategory = zfqdCategory;
    }
    public String getZfqdMc() {
        return zfqdMc;
    }
    public void setZfqdMc(String zfqdMc) {
        this.zfqdMc = zfqdMc;
    }
    public String getZfqdJe() {
        return zfqdJe;
    }
    public void setZfqdJe(String zfqdJe) {
        this.zfqdJe = zfqdJe;
    }
    /**
     * The category is declared after its accessors and stays null until setZfqdCategory is called.
     */
    public String zfqdCategory;

    @Override
    public String toString() {
        return "NoteBookItem [update=" + update + ", zfqdCategory="
                + zfqdCategory + ", zfqdMc="
                + zfqdMc + ", zfqdJe=" + zfqdJe + "]";
    }
    
}
