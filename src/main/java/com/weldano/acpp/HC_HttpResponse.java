/*
 * Status code, body text or caught exception of one request.
 */
package com.weldano.acpp;

public class HC_HttpResponse {
	public int code;
	public String contents;
	public Exception exception;
}
