/*
 * A string-keyed HashMap usable as result data; the second constructor copies every entry of a
 * non-null map.
 */
package com.galvavik.core.api.result;

import java.util.HashMap;
import java.util.Map;

/**
 * resultData map 对象
 * <p/>
 */
public class MapResultData extends HashMap<String, Object> implements ResultData {

    public static final long serialVersionUID = -636454740939958895L;

    public MapResultData() {}

    public MapResultData(Map<String, Object> map) {
        this.putAll(map);
    }

}
