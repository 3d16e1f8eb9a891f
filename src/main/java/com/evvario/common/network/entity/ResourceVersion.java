/*
 * Holds the resource version number from a reply; an unset value reads as 0.
 */
package com.evvario.common.network.entity;

import java.io.Serializable;

/**
 * 资源版本号
 */
public class ResourceVersion implements Serializable {

    public int version;

    public int getVersion() {
        return version;
    }
}
