/*
 * Checks the IBloomFilter API as callers reach it: membership after initialize and after later
 * inserts, bulk queries into maps, lists and sets, union of filters of one flavour, a round trip
 * through get() and createAndInitialize, and the toString text. The list and filter helpers are
 * package visible so the other test classes reuse them.
 */
package com.welmerix.bloomfilter;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * The IBloomFilter side, as callers reach it through BloomFilterStaticFactory.
 */
public class BloomFilterTest
{
	static ArrayList<Object> list(Object... elements)
	{
		return new ArrayList<Object>(Arrays.asList(elements));
	}

	/**
	 * Builds a filter of the given flavour initialized with the elements; with no elements it is
	 * initialized from an empty list.
	 */
	static IBloomFilter filter(String flavour, Object... elements)
	{
		IBloomFilter filter = BloomFilterStaticFactory.create(flavour);
		filter.initialize(list(elements));
		return filter;
	}

	@Test
	public void initializedFilterHoldsItsElementsAtAboutItsRate()
	{
		ArrayList<Object> in = new ArrayList<Object>();
		for(int i = 0; i < 1000; i++) in.add("in-" + i);
		IBloomFilter filter = filter("A", in.toArray());

		for(Object element : in) assertTrue(filter.checkPresence(element));
		// Flavour A is set for a rate of 0.01, so 1000 absent keys should give about 10 hits; the
		// bound of 50 leaves slack, and since the hashes are fixed for a given seed the count is
		// the same on every run.
		int falsePositives = 0;
		for(int i = 0; i < 1000; i++) if(filter.checkPresence("out-" + i)) falsePositives++;
		assertTrue("false positives: " + falsePositives, falsePositives < 50);
	}

	@Test
	public void insertsAddToAFilledFilter()
	{
		IBloomFilter filter = filter("A", "a");
		assertFalse(filter.checkPresence("b"));
		filter.insert("b");
		// Long and Character elements are accepted as well as strings, and insertBulk takes a set
		// as well as a list.
		filter.insertBulk(list("c", 4L));
		filter.insertBulk(new HashSet<Object>(list("e", 'f')));
		assertTrue(filter.checkAllPresent(list("a", "b", "c", 4L, "e", 'f')));
	}

	@Test
	public void answersForManyElementsAtOnce()
	{
		IBloomFilter filter = filter("A", "a", "b");
		ArrayList<Object> asked = list("a", "b", "x");

		Map<Object, Boolean> result = new HashMap<Object, Boolean>();
		filter.checkPresentBulk(asked, result);
		assertEquals(Boolean.TRUE, result.get("a"));
		assertEquals(Boolean.FALSE, result.get("x"));

		ArrayList<Object> present = new ArrayList<Object>(), absent = new ArrayList<Object>();
		// The list forms fill the list passed in, in the order asked; the set forms return a new
		// set.
		filter.getPresentElements(asked, present);
		filter.getAbsentElements(asked, absent);
		assertEquals(list("a", "b"), present);
		assertEquals(list("x"), absent);

		Set<Object> askedSet = new HashSet<Object>(asked);
		assertEquals(new HashSet<Object>(list("a", "b")), filter.getPresentElements(askedSet));
		assertEquals(new HashSet<Object>(list("x")), filter.getAbsentElements(askedSet));

		assertFalse(filter.checkAllPresent(asked));
		assertTrue(filter.checkAnyPresent(asked));
		assertFalse(filter.checkAnyPresent(list("x", "y")));
	}

	@Test
	public void aggregateMakesTheUnionAndRejectsAnotherFlavour()
	{
		IBloomFilter a = filter("A", "a"), b = filter("A", "b");
		// aggregate ORs b into a only; b is left unchanged, so it still lacks "a".
		a.aggregate(new ArrayList<IBloomFilter>(Arrays.asList(b)));
		assertTrue(a.checkAllPresent(list("a", "b")));
		assertFalse(b.checkPresence("a"));

		// A flavour B filter cannot be merged into a flavour A one; aggregate throws with the
		// INCONSISTENT_BLOOMFILTERS message.
		BloomFilterException e = assertThrows(BloomFilterException.class,
				() -> a.aggregate(new ArrayList<IBloomFilter>(Arrays.asList(filter("B", "b")))));
		assertEquals(BloomFilterException.INCONSISTENT_BLOOMFILTERS, e.getMessage());
	}

	@Test
	public void restoredFilterAnswersTheSameAndStaysApart()
	{
		IBloomFilter original = filter("B", "a", "b");
		// get() hands out the filter's state and createAndInitialize rebuilds a filter from it;
		// the later insert into original not reaching restored shows the two do not share their
		// bits.
		IBloomFilter restored = BloomFilterStaticFactory.createAndInitialize(original.get());
		assertTrue(restored.checkAllPresent(list("a", "b")));
		assertFalse(restored.checkPresence("c"));

		original.insert("c");
		assertTrue(original.checkPresence("c"));
		assertFalse(restored.checkPresence("c"));
	}

	@Test
	public void toStringNamesTheProperties()
	{
		assertEquals("Version: 41\nType: 4\nHash Count: 6\nFlavour: A\nMaximum Cardinality: 1000"
				+ "\nExpected False Positive Probability: 0.01", filter("A", "a").toString());
	}
}
