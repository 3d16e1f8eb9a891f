/*
 * Runtime exception that carries only a message, so it needs no throws clause.
 */
package com.evvario.common.network.util;

/**
 * 接口业务异常，ExceptionHandler 按运行时错误处理并保留 message
 */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}
