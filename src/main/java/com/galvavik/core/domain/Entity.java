package com.galvavik.core.domain;

/**
 * 有 id 的实体
 */
public interface Entity {

    Long getId();

}
