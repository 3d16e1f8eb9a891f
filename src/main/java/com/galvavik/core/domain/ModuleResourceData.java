package com.galvavik.core.domain;

import java.util.HashMap;

/**
 * 模块资源数据。No member is read by the client, so every property the server sends is kept as a
 * map entry.
 */
public class ModuleResourceData extends HashMap<String, Object> {

    public static final long serialVersionUID = 1L;

}
