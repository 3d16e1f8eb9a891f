/*
 * Mutable record for one module setting: a key and value tied to a module key and a deploy key,
 * with status, order and description. getId fulfils the Entity contract.
 */
package com.galvavik.core.domain;

public class ModuleSetting implements Entity {

    public Long    id;
    public String  moduleKey;
    public String  deployKey;
    /**
     * Nullable; isDisplay reads only the value 1 as shown.
     */
    public Integer status;
    /**
     * Nullable sort order, and no default is applied.
     */
    public Integer order;
    public String  settingKey;
    public String  settingValue;
    public String  desc;

    public String getDeployKey() {
        return deployKey;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public Long getId() {
        return id;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public Integer getOrder() {
        return order;
    }

    public String getSettingKey() {
        return settingKey;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * The null check comes first because status == 1 unboxes the Integer. Null, 0 or 2 give false,
     * and only 1 gives true.
     */
    public boolean isDisplay() {
        return status != null && status == 1;
    }

    public void setDeployKey(String deployKey) {
        this.deployKey = deployKey;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setSettingKey(String settingKey) {
        this.settingKey = settingKey;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
