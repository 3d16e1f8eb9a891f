package com.galvavik.core.api.request;

/**
 * 客户端请求的标记接口
 */
public interface ClientRequest {

}
