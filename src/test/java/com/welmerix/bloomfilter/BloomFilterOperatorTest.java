/*
 * Exercises Bloom filters held as raw ByteBuffers rather than IBloomFilter objects. Each test
 * builds buffers through a creator operator, then checks membership, union through the aggregate
 * overloads, and the header of flavour D. It also checks that the public BloomFilterOperator works
 * on a buffer a creator made, and that a CombinedBloomFilterOperator works when wrapped in a
 * creator with an explicit size and rate.
 */
package com.welmerix.bloomfilter;

import static com.welmerix.bloomfilter.BloomFilterTest.list;
import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The raw buffer side: the creator operators from BloomFilterOperatorStaticFactory, the public
 * BloomFilterOperator and CombinedBloomFilterOperator.
 */
public class BloomFilterOperatorTest
{
	/**
	 * Flavour B creator used by most tests; JUnit 4 builds a fresh instance for each test method,
	 * so no test sees another test's buffers.
	 */
	private final IBloomFilterCreatorOperator creator = BloomFilterOperatorStaticFactory.create("B");

	private static ArrayList<ByteBuffer> buffers(ByteBuffer... buffers)
	{
		return new ArrayList<ByteBuffer>(Arrays.asList(buffers));
	}

	@Test
	public void createsAndFillsBuffers()
	{
		ByteBuffer buffer = creator.create();
		// "a" must be absent from the new buffer, so the later true answer proves that insert set
		// its bits.
		assertFalse(creator.checkPresence(buffer, "a"));
		creator.insert(buffer, "a");
		assertTrue(creator.checkPresence(buffer, "a"));

		ByteBuffer filled = creator.createAndInitialize(list("b", "c"));
		assertTrue(creator.checkAllPresent(filled, list("b", "c")));
		assertFalse(creator.checkPresence(filled, "a"));

		// byte 6 keeps the rate's exponent, though 0.001f lies a little above 0.001
		assertEquals(3, new BloomFilterCreatorOperator(1000, 0.001f, BloomFilterOperatorStaticFactory.create())
				.create().get(6));
	}

	@Test
	public void aggregatesBuffersSkippingNulls()
	{
		ByteBuffer none = Utility.getNullBuffer();
		ByteBuffer a = creator.createAndInitialize(list("a"));

		// The two-buffer aggregate returns a new union; with the null buffer on one side it still
		// returns a fresh copy of the other buffer, not the same object.
		ByteBuffer pair = creator.aggregate(a, creator.createAndInitialize(list("b")));
		assertTrue(creator.checkAllPresent(pair, list("a", "b")));
		ByteBuffer copy = creator.aggregate(a, none);
		assertNotSame(a, copy);
		assertTrue(creator.checkPresence(copy, "a"));

		// The list form skips null buffers and leaves its inputs unchanged, so a still lacks "c";
		// a list holding only null buffers gives back the null buffer.
		ByteBuffer union = creator.aggregate(buffers(none, a, creator.createAndInitialize(list("c"))));
		assertTrue(creator.checkAllPresent(union, list("a", "c")));
		assertFalse(creator.checkPresence(a, "c"));
		assertTrue(Utility.isNull(creator.aggregate(buffers(none, none))));

		// This form writes the union into the buffer passed last instead of returning one.
		ByteBuffer into = creator.create();
		creator.aggregate(buffers(a, none, creator.createAndInitialize(list("d"))), into);
		assertTrue(creator.checkAllPresent(into, list("a", "d")));
	}

	@Test
	public void largestFlavourUsesTheExtendedHeader()
	{
		IBloomFilterCreatorOperator d = BloomFilterOperatorStaticFactory.create("D");
		ByteBuffer buffer = d.createAndInitialize(list("a"));
		// 65535 in the char at byte 2 marks the extended header, which stores the buffer capacity
		// as a long at byte 7; that long's 8 bytes end at 15, where the offset puts the bit data.
		assertEquals(65535, buffer.getChar(2));
		assertEquals(buffer.capacity(), buffer.getLong(7));
		assertEquals(15, BloomFilterOperator.getOffset(buffer));

		assertTrue(d.checkPresence(buffer, "a"));
		assertFalse(d.checkPresence(buffer, "b"));
		assertEquals("Version: 41\nType: 4\nHash Count: 6\nFlavour: D\nMaximum Cardinality: 1000000"
				+ "\nExpected False Positive Probability: 0.01", d.getProperties(buffer));
	}

	@Test
	public void publicOperatorWorksOnACreatedBuffer()
	{
		BloomFilterOperator operator = new BloomFilterOperator();
		ByteBuffer buffer = creator.create();
		operator.insertBulk(buffer, list("a", "b"));
		assertTrue(operator.checkAllPresent(buffer, list("a", "b")));
		assertFalse(operator.checkPresence(buffer, "c"));
	}

	@Test
	public void combinedOperatorFindsWhatItHolds()
	{
		IBloomFilterCreatorOperator combined = new BloomFilterCreatorOperator(1000, 0.01f,
				new CombinedBloomFilterOperator());
		ArrayList<Object> in = new ArrayList<Object>();
		for(int i = 0; i < 200; i++) in.add("in-" + i);
		ByteBuffer buffer = combined.createAndInitialize(in);
		assertTrue(combined.checkAllPresent(buffer, in));
		assertFalse(combined.checkPresence(buffer, "out"));
	}
}
