/*
 * Implements a Bloom filter in which each element has two candidate groups of bits in the buffer's
 * bit vector. insert computes both groups and sets only the one that already has more bits set.
 * checkPresence reports the element present if every bit of either group is set. Header fields and
 * bit access come from inherited helpers.
 */
package com.welmerix.bloomfilter;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class CombinedBloomFilterOperator extends BloomFilterOperator implements
		IBloomFilterOperator {

	/**
	 * Returns absolute bit positions for one seed pair, because the header offset is in bytes; an
	 * offset of 7 adds 56 to both indices.
	 */
	private static int[] getBitIndices(long[] hashValues, int seed1, int seed2,
			ByteBuffer given) {
		int[] bitIndices = new int[2];
		int offset = getOffset(given);
		int bitVectorSize = getBitVectorSizeInBytes(given) * 8;
		bitIndices[0] = combineHashFunctions(hashValues, seed1, bitVectorSize) + offset * 8;
		bitIndices[1] = combineHashFunctions(hashValues, seed2, bitVectorSize) + offset * 8;
		return bitIndices;
	}

	@Override
	public void insert(ByteBuffer given, Object element) {

		Utility.passForSanity(given);

		long[] hashValues = getTwoHasheValues(element);
		int hashCount = getHashCount(given);

		int counterBitarray2 = 0;
		int counterBitarray1 = 0;

		// element is inserted in bit array with majority bit set.
		ArrayList<Integer> index1List = new ArrayList<Integer>();
		ArrayList<Integer> index2List = new ArrayList<Integer>();
		for (int i = 0; i < hashCount; i++) {
			// With hashCount 3, group 1 uses seeds 0 to 2 and group 2 uses seeds 3 to 5, so the
			// two groups use different hash functions.
			int[] bitIndices = getBitIndices(hashValues, i, i + hashCount,
					given);
			index1List.add(bitIndices[0]);
			index2List.add(bitIndices[1]);

			counterBitarray1 += getBit(given,
					bitIndices[0]) == true ? 1 : 0;
			counterBitarray2 += getBit(given,
					bitIndices[1]) == true ? 1 : 0;
		}

		// A tie goes to group 1, including an empty filter where both counts are zero.
		if (counterBitarray2 > counterBitarray1) {
			for (int index2 : index2List) {
				setBit(given, index2);
			}
		}

		else {
			for (int index1 : index1List) {
				setBit(given, index1);
			}
		}
	}

	@Override
	public boolean checkPresence(ByteBuffer given, Object element) {

		Utility.passForSanity(given);

		boolean presentInBitarray2 = true;
		boolean presentInBitarray1 = true;

		long[] hashes = getTwoHasheValues(element);

		int hashCount = getHashCount(given);

		for (int i = 0; i < hashCount; i++) {

			int[] bitIndices = getBitIndices(hashes, i, i + hashCount,
					given);
			if (getBit(given, bitIndices[0]) == false)
				presentInBitarray1 = false;
			if (getBit(given, bitIndices[1]) == false)
				presentInBitarray2 = false;

			// Once each group has a clear bit, neither can match, so the loop can stop early.
			if (presentInBitarray1 == false && presentInBitarray2 == false) {
				return false;
			}
		}

		return (presentInBitarray1 | presentInBitarray2);
	}

}
