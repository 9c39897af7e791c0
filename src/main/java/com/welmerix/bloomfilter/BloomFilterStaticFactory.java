package com.welmerix.bloomfilter;

import java.nio.ByteBuffer;

/**
 * Static Factory which can be used to create {@link IBloomFilter IBloomFilter}.
 */
public class BloomFilterStaticFactory
{
	/**
	 * Used to get {@link IBloomFilter IBloomFilter} which can be used to create a bloom filter and perform various operations on a bloom filter.
	 * @param flavour of the Bloom Filter i.e the cardinality and false positive rate that is desired.
	 * @return Instance of the {@link IBloomFilter IBloomFilter} which can be used to create and operate on the bloom filter with given flavour.
	 */
	public static IBloomFilter create(String flavour)
	{
		return new BloomFilter(flavour);
	}

	public static IBloomFilter createAndInitialize(ByteBuffer byteBuffer)
	{
		// The filter copies this buffer and reads its flavour from the buffer's header. Later
		// changes to byteBuffer do not reach the filter.
		return new BloomFilter(byteBuffer);
	}
}
