package com.galvavik.core.api.client;

/**
 * 远程API调用的错误信息。APIError implements it; the listeners and callbacks receive it.
 */
public interface Error {

	public String getErrorCode();

	public String getMessage();

	public Exception getRootCause();

	public void setErrorCode(String errorCode);

	public void setMessage(String message);

	public void setRootCause(Exception exception);

}
