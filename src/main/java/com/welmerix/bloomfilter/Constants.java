package com.welmerix.bloomfilter;

class Constants {

	/**
	 * VERSION is a signed byte.
	 */
	static final byte VERSION = 41; // Use The Max 127, 2 byte for
																			// higher values
	static final byte HASH_FAMILY = 0; // Any changes here are need to be
													// synced with the
													// /**Hash** classes used in
													// this bloom filter.
	static final int VERSION_INDEX = 0;
	/**
	 * Header byte offsets. The size takes SIZE_BYTECOUNT bytes at 2 and 3, so the hash family
	 * starts at 4.
	 */
	static final int TYPE_INDEX = 1;
	static final int SIZE_INDEX = 2;
	static final int HASH_FAMILY_INDEX = 4;
	static final int HASH_COUNT_INDEX = 5;
	static final int FPP_INDEX = 6;
	static final int SIZE_BYTECOUNT = 2;
	static final int EXT_SIZE_BYTECOUNT = 8;
	static final int HEADER_SIZE = 7;
	static final int EXT_HEADER_SIZE = 15;
	static final int NULL_BUFFER_SIZE = 8;
	static final byte NULL_VERSION = -2;
	static final byte TYPE = 4;

	/**
	 * Enum order fixes each constant's ordinal() value.
	 */
	enum HashingAlgo {
		JenkinsHash,
		MurmurHash3,
		RSHash,
		ModifiedCRC32Hash
	}
}
