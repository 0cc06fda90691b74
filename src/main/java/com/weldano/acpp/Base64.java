/*
 * Encodes bytes as standard Base64 text with Java's library encoder.
 */
package com.weldano.acpp;

class Base64 {
	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
