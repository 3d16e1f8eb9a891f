/*
 * Holds one province entry for a picker list, where getPickerViewText supplies the shown text as
 * proName. All three fields are set only through the constructor or the setters.
 */
package com.evvario.common.db.entity;

import com.contrarywind.interfaces.IPickerViewData;

public class ProvinceInfo implements IPickerViewData {

    public String proName;
    public int proSort;
    public String proRemark;

    /**
     * The arguments map straight onto the fields in the same order, and proRemark may be null.
     */
    public ProvinceInfo(String proName, int proSort, String proRemark) {
        this.proName = proName;
        this.proSort = proSort;
        this.proRemark = proRemark;
    }

    @Override
    public String getPickerViewText() {
        return proName;
    }

    public String getProName() {
        return this.proName;
    }

    public String getProRemark() {
        return this.proRemark;
    }

    public int getProSort() {
        return this.proSort;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setProRemark(String proRemark) {
        this.proRemark = proRemark;
    }

    public void setProSort(int proSort) {
        this.proSort = proSort;
    }

}
