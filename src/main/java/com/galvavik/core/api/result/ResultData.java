package com.galvavik.core.api.result;

import java.io.Serializable;

/**
 * result 中 data 部分的标记接口
 * <p/>
 */
public interface ResultData extends Serializable {

}
