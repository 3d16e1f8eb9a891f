/*
 * Checked exception with an optional string code. Only the (code, message) constructor sets the
 * code, so the other constructors leave getCode() null until setCode is called.
 */
package com.galvavik.core.api.client;

public class APIException extends Exception {
	public static final long serialVersionUID = -6561136819834964548L;
	
	public String code;
	
	public APIException(String message) {
		super(message);
	}

	public APIException(String code, String message) {
		super(message);
		this.code = code;
	}

	public APIException(String message, Throwable cause) {
		super(message, cause);
	}

	public APIException(Throwable cause) {
		super(cause);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
