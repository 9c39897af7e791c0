package com.welmerix.bloomfilter;

import java.nio.ByteBuffer;

/**
 * Stores each element as hashCount bits, each derived from the same two hash values with seed i.
 */
class SimulatedHashesBloomFilterOperator extends BloomFilterOperator implements
		IBloomFilterOperator {

	/**
	 * Note: This function does not validate the passed element against the type
	 * of element inserted previously in the bloom filter.
	 */
	@Override
	public void insert(ByteBuffer given, Object element) {
		Utility.passForSanity(given);

		// Offset is a byte count and is scaled to bits once, up front.
		int offset = getOffset(given) * 8;
		long[] hashValues = getTwoHasheValues(element);
		int hashCount = getHashCount(given);
		int bitVectorSize = getBitVectorSizeInBytes(given) * 8;
		for (int i = 0; i < hashCount; i++) {
			int bitIndex = combineHashFunctions(hashValues, i, bitVectorSize);
			setBit(given, bitIndex + offset);
		}
	}

	/**
	 * Note: This function does not validate the passed element against the type
	 * of element inserted previously in the bloom filter.
	 */
	@Override
	public boolean checkPresence(ByteBuffer given, Object element) {
		Utility.passForSanity(given);

		long[] hashes = getTwoHasheValues(element);
		int hashCount = getHashCount(given);
		int bitVectorSize = getBitVectorSizeInBytes(given) * 8;
		int offset = getOffset(given) * 8;

		// This returns at the first unset bit. A hashCount of 0 returns true.
		for (int i = 0; i < hashCount; i++) {
			int bitIndex = combineHashFunctions(hashes, i, bitVectorSize);

			if (getBit(given, bitIndex + offset) == false) {
				return false;
			}
		}
		return true;
	}

}
