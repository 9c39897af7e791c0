package com.welmerix.bloomfilter;

/**
 * The MurmurHash3 class hands the 128 bit x64 variant of MurmurHash3 on to commons-codec.
 */
class MurmurHash3 {

	/**
	 * @param key
	 *            The bytes to be hashed.
	 * @param seed
	 *            Seed, to be used for producing different hash functions.
	 * @return The two 64 bit halves of the hash.
	 */
	static long[] MurmurHash3_x64_128m(byte[] key, int seed) {
		return org.apache.commons.codec.digest.MurmurHash3.hash128x64(key, 0, key.length, seed);
	}
}
