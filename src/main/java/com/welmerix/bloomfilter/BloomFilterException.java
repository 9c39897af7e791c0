/*
 * Unchecked exception for Bloom Filter failures; because it extends RuntimeException, callers need
 * not declare or catch it, and the static strings are shared message texts passed to the
 * one-argument constructor.
 */
package com.welmerix.bloomfilter;

/**
 * Exception thrown by the Bloom Filter.
 */
class BloomFilterException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	static final String INSANE_BYTE_BUFFER = "Byte buffer does not match any Bloom Filter format.";
	static final String INCONSISTENT_BLOOMFILTERS = "Aggregation not possible as buffer headers do not match.";
	static final String NO_FLAVOUR_FOUND = "Flavour for the given values of FPP and Cardinality not found.";
	static final String UNSUPPORTED_TYPE = "The type of element passed is not supported.";
	static final String UNSUPPORTED_FLAVOR = "This flavour is not supported.";
	/**
	 * Uses a generic message when no specific cause is given.
	 */
	public BloomFilterException() {
		super("Exception in the Bloom Filter.");
	}

	public BloomFilterException(String msg) {
		super(msg);
	}

}
