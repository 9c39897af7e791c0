/*
 * Checks the lower-level rules: which inputs raise BloomFilterException, that each hashing
 * algorithm is repeatable, seed dependent and non-negative, and how bit indexes map onto buffer
 * bytes.
 */
package com.welmerix.bloomfilter;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Header, hashing and bit rules in Utility and BloomFilterOperator.
 */
public class UtilityTest
{
	@Test
	public void rejectsUnknownFlavoursForeignBuffersAndUnsupportedElements()
	{
		assertThrows(BloomFilterException.class, () -> BloomFilterStaticFactory.create("E"));

		IBloomFilterCreatorOperator creator = BloomFilterOperatorStaticFactory.create("A");
		BloomFilterException e = assertThrows(BloomFilterException.class,
				() -> creator.insert(ByteBuffer.allocate(64), "a"));
		assertEquals(BloomFilterException.INSANE_BYTE_BUFFER, e.getMessage());

		IBloomFilter filter = BloomFilterTest.filter("A");
		e = assertThrows(BloomFilterException.class, () -> filter.insert(new Object()));
		assertEquals(BloomFilterException.UNSUPPORTED_TYPE, e.getMessage());
	}

	@Test
	public void everyHashingAlgorithmGivesASeededNonNegativeValue()
	{
		for(Constants.HashingAlgo algo : Constants.HashingAlgo.values())
		{
			long h = Utility.getHash("key", 1, algo);
			assertTrue(algo + ": " + h, h >= 0);
			assertEquals(algo.toString(), h, Utility.getHash("key", 1, algo));
			assertNotEquals(algo.toString(), h, Utility.getHash("key", 2, algo));
		}
		// Under Jenkins hashing with seed 3, the int 42, the string "42" and that string's bytes
		// all give one hash, so an int hashes the same as its decimal text here.
		long h = Utility.getHash("42", 3, Constants.HashingAlgo.JenkinsHash);
		assertEquals(h, Utility.getHash(42, 3, Constants.HashingAlgo.JenkinsHash));
		assertEquals(h, Utility.getHash("42".getBytes(), 3, Constants.HashingAlgo.JenkinsHash));
	}

	@Test
	public void setBitsKeepsBitsAlreadySetAndBitAccessStaysInTheBuffer()
	{
		ByteBuffer buffer = ByteBuffer.allocate(4);
		BloomFilterOperator.setBit(buffer, 9);
		BloomFilterOperator.setBits(buffer, new ArrayList<Integer>(Arrays.asList(8, 15)));
		// Bits run from the high end of each byte: 8 gives 0x80, 9 gives 0x40 and 15 gives 0x01,
		// together 0xC1; setting 9 first shows that setBits keeps bits already set.
		assertEquals((byte) 0xC1, buffer.get(1));
		assertTrue(BloomFilterOperator.getBit(buffer, 15));
		assertFalse(BloomFilterOperator.getBit(buffer, 14));

		// Four bytes hold bits 0 to 31, so both 32 and -1 fall outside and throw.
		assertThrows(BloomFilterException.class, () -> BloomFilterOperator.setBit(buffer, 32));
		assertThrows(BloomFilterException.class, () -> BloomFilterOperator.getBit(buffer, -1));
	}
}
