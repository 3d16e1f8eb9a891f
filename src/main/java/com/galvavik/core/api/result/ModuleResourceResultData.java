/*
 * Collects module resource entries into one list that starts null and is created on the first
 * addData call, which then appends every element of the given list in order.
 */
package com.galvavik.core.api.result;

import com.galvavik.core.domain.ModuleResourceData;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块资源列表信息
 * <p/>
 */
public class ModuleResourceResultData implements ResultData {

    public List<ModuleResourceData> moduleResourceDataList;

    /**
     * Synchronized so that concurrent appends do not interleave; the getter and setter take no
     * lock.
     */
    public synchronized void addData(List<ModuleResourceData> data) {
        if (moduleResourceDataList == null) {
            this.moduleResourceDataList = new ArrayList<>();
        }
        this.moduleResourceDataList.addAll(data);
    }

    public List<ModuleResourceData> getModuleResourceDataList() {
        return moduleResourceDataList;
    }

    public void setModuleResourceDataList(List<ModuleResourceData> moduleResourceDataList) {
        this.moduleResourceDataList = moduleResourceDataList;
    }

}
