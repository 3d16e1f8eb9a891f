/*
 * Carries a list of entities of any type, plus version, session id and total count fields that are
 * set independently of the list. Nothing here ties totalCount to the list size.
 */
package com.galvavik.core.api.result.data;

import com.galvavik.core.api.result.ResultData;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体 result data
 * <p/>
 */
public class EntityResultData<T> implements ResultData {

    public List<T> entities;
    public Long version;
    public String sessionId;
    public Integer totalCount;

    public EntityResultData() {
    }

    public EntityResultData(List<T> entities) {
        this.entities = entities;
    }

    /**
     * Creates the list on first use, then appends.
     */
    public void addEntity(T entity) {
        if (entities == null) {
            entities = new ArrayList<>();
        }
        entities.add(entity);
    }

    public List<T> getEntities() {
        return entities;
    }

    @JsonIgnore
    public T getEntity() {
        if (entities == null || entities.size() == 0) {
            return null;
        } else {
            return entities.get(0);
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public Long getVersion() {
        return version;
    }

    public void setEntities(List<T> entities) {
        this.entities = entities;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}
