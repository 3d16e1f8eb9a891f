/*
 * Holds a snapshot describing a running instance: its modules, each with config properties and
 * request paths, the properties taken from XML resources, the refreshable beans with their last
 * update time, the version, the start time and an event flag. Every field is public and also
 * exposed through a getter and setter, so the object can be filled either way. The collections of
 * the outer class and the two inside each ModuleInfo stay null until a setter or an add helper
 * supplies them. The add helpers create an ArrayList on first use and then append, so readers of
 * the getters must handle null lists.
 */
package com.galvavik.core.api.result;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 系统实例的相关信息实体
 * <p/>
 */
public class InstanceResultData implements ResultData {

    /**
     * Filled only through setModules or direct assignment, since there is no add helper for
     * modules; a caller adding modules one at a time must create the list first.
     */
    public List<ModuleInfo> modules;
    public List<XMLConfigPropertyInfo> xmlProperties;
    /**
     * Likewise has no add helper and stays null until it is set.
     */
    public List<RefreshableBean> refreshableBeans;
    public String version;
    public Date startTime;
    /**
     * A primitive, so it reads false until set, unlike the other fields here, which start as null.
     */
    public boolean eventEnabled;

    /**
     * Pairs a bean name with the Date it was last updated; the Date reference passed in is stored
     * as is.
     */
    public static class RefreshableBean {
        public String beanName;
        public Date latestUpdated;

        public RefreshableBean() {

        }

        public RefreshableBean(String beanName, Date latestUpdated) {
            this.beanName = beanName;
            this.latestUpdated = latestUpdated;
        }

        public String getBeanName() {
            return beanName;
        }

        public Date getLatestUpdated() {
            return latestUpdated;
        }

        public void setBeanName(String beanName) {
            this.beanName = beanName;
        }

        public void setLatestUpdated(Date latestUpdated) {
            this.latestUpdated = latestUpdated;
        }
    }

    /**
     * Describes one module by key and class package, with lazily created lists of its config
     * properties and request paths.
     */
    public static class ModuleInfo {
        public String moduleKey;
        public String classPackage;
        public List<ConfigPropertyInfo> configProperties;
        public List<PathInfo> paths;

        public ModuleInfo() {
        }

        /**
         * Leaves configProperties and paths null; the add methods below create them when first
         * called.
         */
        public ModuleInfo(String moduleKey, String classPackage) {
            this.moduleKey = moduleKey;
            this.classPackage = classPackage;
        }

        /**
         * Creates the list on the first call, so after one call on a fresh instance the list holds
         * exactly one element; later calls append in call order and keep duplicates.
         */
        public void addConfigProperty(ConfigPropertyInfo configProperty) {
            if (configProperties == null) {
                configProperties = new ArrayList<>();
            }
            configProperties.add(configProperty);
        }

        public void addPath(PathInfo path) {
            if (paths == null) {
                paths = new ArrayList<>();
            }
            paths.add(path);
        }

        public String getClassPackage() {
            return classPackage;
        }

        public List<ConfigPropertyInfo> getConfigProperties() {
            return configProperties;
        }

        public String getModuleKey() {
            return moduleKey;
        }

        public List<PathInfo> getPaths() {
            return paths;
        }

        public void setClassPackage(String classPackage) {
            this.classPackage = classPackage;
        }

        /**
         * Replaces the list outright; later addConfigProperty calls append to whatever list was
         * passed here, and passing null makes the next add start a new list.
         */
        public void setConfigProperties(List<ConfigPropertyInfo> configProperties) {
            this.configProperties = configProperties;
        }

        public void setModuleKey(String moduleKey) {
            this.moduleKey = moduleKey;
        }

        public void setPaths(List<PathInfo> paths) {
            this.paths = paths;
        }
    }

    /**
     * One config property of a module component: the property key, the owning component class, the
     * property name and its current value of any type.
     */
    public static class ConfigPropertyInfo {
        public String key;
        public String propertyName;
        public String componentClass;
        public Object value;

        public ConfigPropertyInfo() {

        }

        /**
         * Parameter order is key, componentClass, propertyName, value, which differs from the
         * field declaration order, so positional calls must follow this signature.
         */
        public ConfigPropertyInfo(String key, String componentClass, String propertyName, Object value) {
            this.key = key;
            this.componentClass = componentClass;
            this.propertyName = propertyName;
            this.value = value;
        }

        public String getComponentClass() {
            return componentClass;
        }

        public String getKey() {
            return key;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public Object getValue() {
            return value;
        }

        public void setComponentClass(String componentClass) {
            this.componentClass = componentClass;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

    /**
     * One request path of a module, identified by method and url, with an optional request count
     * and entity class.
     */
    public static class PathInfo {
        public String method;
        public String url;
        /**
         * A boxed Long, so null (never set) stays distinguishable from a count of zero.
         */
        public Long reqCount;
        public String entityClass;

        public PathInfo() {
        }

        /**
         * Sets only method and url; reqCount and entityClass remain null until their setters are
         * called.
         */
        public PathInfo(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public String getEntityClass() {
            return entityClass;
        }

        public String getMethod() {
            return method;
        }

        public Long getReqCount() {
            return reqCount;
        }

        public String getUrl() {
            return url;
        }

        public void setEntityClass(String entityClass) {
            this.entityClass = entityClass;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setReqCount(Long reqCount) {
            this.reqCount = reqCount;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A property that comes from an XML resource: its key, the bean it belongs to, the resource
     * file name and the value.
     */
    public static class XMLConfigPropertyInfo {
        public String key;
        public String beanName;
        public String resourceFileName;
        public Object value;

        public XMLConfigPropertyInfo() {
        }

        public XMLConfigPropertyInfo(String key, String beanName, String resourceFileName, Object value) {
            this.key = key;
            this.beanName = beanName;
            this.resourceFileName = resourceFileName;
            this.value = value;
        }

        public String getBeanName() {
            return beanName;
        }

        public String getKey() {
            return key;
        }

        public String getResourceFileName() {
            return resourceFileName;
        }

        public Object getValue() {
            return value;
        }

        public void setBeanName(String beanName) {
            this.beanName = beanName;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setResourceFileName(String resourceFileName) {
            this.resourceFileName = resourceFileName;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

    /**
     * Appends one entry per call, creating the list on the first call in the same way as the
     * ModuleInfo add methods.
     */
    public void addXmlProperties(XMLConfigPropertyInfo xmlProperty) {
        if (xmlProperties == null) {
            xmlProperties = new ArrayList<>();
        }
        xmlProperties.add(xmlProperty);
    }

    /**
     * The getters return the stored list itself, so changes made through it are seen by this
     * object.
     */
    public List<ModuleInfo> getModules() {
        return modules;
    }

    public List<RefreshableBean> getRefreshableBeans() {
        return refreshableBeans;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getVersion() {
        return version;
    }

    public List<XMLConfigPropertyInfo> getXmlProperties() {
        return xmlProperties;
    }

    public boolean isEventEnabled() {
        return eventEnabled;
    }

    public void setEventEnabled(boolean eventEnabled) {
        this.eventEnabled = eventEnabled;
    }

    public void setModules(List<ModuleInfo> modules) {
        this.modules = modules;
    }

    public void setRefreshableBeans(List<RefreshableBean> refreshableBeans) {
        this.refreshableBeans = refreshableBeans;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setXmlProperties(List<XMLConfigPropertyInfo> xmlProperties) {
        this.xmlProperties = xmlProperties;
    }

}
