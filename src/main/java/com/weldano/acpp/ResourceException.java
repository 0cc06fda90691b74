package com.weldano.acpp;

/**
 * Thrown when the ACPP resources cannot be prepared.
 */
public class ResourceException extends Exception {
	private static final long serialVersionUID = 1L;
}
