/*
 * Wraps a single success flag as result data.
 */
package com.galvavik.core.api.result.data;

import com.galvavik.core.api.result.ResultData;

/**
 * 包装 boolean 操作最终返回结果对象
 * <p/>
 */
public class BooleanResultData implements ResultData {

    /**
     * A boxed Boolean, so it can be null; unboxing the value returned by isSuccess in a boolean
     * test then throws NullPointerException.
     */
    public Boolean success;

    public BooleanResultData() {
    }

    public BooleanResultData(Boolean success) {
        this.success = success;
    }

    /**
     * 判断是否成功,并返回结果
     *
     * @return 是否成功
     */
    public Boolean isSuccess() {
        return success;
    }

    /**
     * 设置是否成功
     *
     * @param success 是否成功
     */
    public void setIsSuccess(Boolean success) {
        this.success = success;
    }

}
