package com.welmerix.bloomfilter;

import java.util.zip.CRC32;

/**
 * The ModifiedCRC32Hash class provides implementation for checksum algorithm. Outputs a
 * single 32 bit value.
 * 
 * 
 */
class ModifiedCRC32Hash extends CRC32Hash {

	private static final long serialVersionUID = -6603587329553187670L;

	public ModifiedCRC32Hash() {
	}

	/**
	 * Calculates the checksum of the input string passed by using CRC32
	 * algorithm
	 * 
	 * @param str
	 *            The string of which the checksum is to be evaluated.
	 * @return The checksum evaluated
	 */
	public static long evaluate(String str) {
		CRC32 checksum = new CRC32();
		checksum.update(str.getBytes());
		// getValue is always in the range 0..4294967295.
		return checksum.getValue();
	}

	/**
	 * @param str
	 * @param seed
	 * 
	 * @return The checksum evaluated of the seed followed by str
	 */
	public static long evaluate(String str, int seed) {
		// The result equals evaluate(String.valueOf(seed) + str). For example, seed 12 with "3x"
		// gives the same value as seed 1 with "23x".
		CRC32 checksum = new CRC32();
		checksum.update((String.valueOf(seed)).getBytes());
		checksum.update(str.getBytes());
		return checksum.getValue();
	}

}
