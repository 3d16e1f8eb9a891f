/*
 * Carries one property change as a name and its new value, both plain strings held in public
 * fields beside their getters and setters.
 */
package com.galvavik.core.api.request;

/**
 * 修改实例属性的请求 (InstanceRemoteAPI.updateProperty)
 */
public class PropertyReq {

    public String propertyName;

    public String value;

    public String getPropertyName() {
        return propertyName;
    }

    public String getValue() {
        return value;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
