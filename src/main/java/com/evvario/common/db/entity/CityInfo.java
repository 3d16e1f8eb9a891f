/*
 * Holds one city entry for a picker list, where getPickerViewText supplies the shown text as the
 * city name.
 */
package com.evvario.common.db.entity;

import com.contrarywind.interfaces.IPickerViewData;

public class CityInfo
        implements IPickerViewData {
    public String cityName;
    public int citySort;
    public int proID;

    /**
     * The argument order differs from the field order. new CityInfo("A", 3, 7) sets proID to 3 and
     * citySort to 7.
     */
    public CityInfo(String cityName, int proID, int sort) {
        this.cityName = cityName;
        this.proID = proID;
        this.citySort = sort;
    }

    public String getCityName() {
        return this.cityName;
    }

    public int getCitySort() {
        return this.citySort;
    }

    public String getPickerViewText() {
        return this.cityName;
    }

    public int getProID() {
        return this.proID;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCitySort(int citySort) {
        this.citySort = citySort;
    }

    public void setProID(int proID) {
        this.proID = proID;
    }
}
