/*
 * Mutable holder of an error code, a message and an optional root exception, implementing the
 * package's own Error interface. AbstractResponseListener builds one from a failed result status.
 */
package com.galvavik.core.api.client;

public class APIError implements Error {
	/**
	 * Filled from ResultStatus.getStatuscode() in that conversion.
	 */
	public String errorCode;

	public String message;

	/**
	 * Returned by getRootCause; AbstractResponseListener leaves it null when it converts a
	 * ResultStatus.
	 */
	public Exception exception;

	/* (non-Javadoc)
	 * @see com.galvavik.core.api.client.Error#getErrorCode()
	 */
	@Override
	public String getErrorCode() {
		return errorCode;
	}

	/* (non-Javadoc)
	 * @see com.galvavik.core.api.client.Error#getMessage()
	 */
	@Override
	public String getMessage() {
		return message;
	}

	/* (non-Javadoc)
	 * @see com.galvavik.core.api.client.Error#getRootCause()
	 */
	@Override
	public Exception getRootCause() {
		return exception;
	}

	/* (non-Javadoc)
	 * @see com.galvavik.core.api.client.Error#setErrorCode(java.lang.String)
	 */
	@Override
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/* (non-Javadoc)
	 * @see com.galvavik.core.api.client.Error#setMessage(java.lang.String)
	 */
	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	/* (non-Javadoc)
	 * @see com.galvavik.core.api.client.Error#setRootCause(java.lang.Exception)
	 */
	@Override
	public void setRootCause(Exception exception) {
		this.exception = exception;
	}

}
