/*
 * Wraps the seat request list; entities has no default value, so it is null until filled.
 */
package com.evvario.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 上麦申请列表
 */
public class ApplyMicroInfo implements Serializable {

    public List<ApplyMicroBean> entities;

    public List<ApplyMicroBean> getEntities() {
        return entities;
    }
}
