/*
 * Unchecked exception carrying an int status code. Only the (code, message) constructor sets it,
 * so the other constructors leave getCode() at 0 unless setCode is called.
 */
package com.galvavik.core.api.client;

public class ResponseStatusException extends RuntimeException {

	public static final long serialVersionUID = 1648977155520768591L;
	
	public int code;
	
	public ResponseStatusException(int code, String message) {
		super(message);
		this.code = code;
	}

	public ResponseStatusException(String message) {
		super(message);
	}

	public ResponseStatusException(String message, Throwable cause) {
		super(message, cause);
	}

	public ResponseStatusException(Throwable cause) {
		super(cause);
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
