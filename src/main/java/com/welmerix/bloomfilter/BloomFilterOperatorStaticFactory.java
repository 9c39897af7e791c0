package com.welmerix.bloomfilter;

/**
 * Static Factory which can be used to create {@link IBloomFilterCreatorOperator IBloomFilterCreatorOperator} and {@link IBloomFilterOperator IBloomFilterOperator}.
 */
public class  BloomFilterOperatorStaticFactory
{
	/**
	 * Used to get {@link IBloomFilterCreatorOperator} which can be used to create a bloom filter and perform various operations on a bloom filter.
	 * @param flavour of the Bloom Filter i.e the cardinality and false positive rate that is desired.
	 * @return Instance of the {@link IBloomFilterCreatorOperator} which can be used to create and operate on the bloom filter with given flavour.
	 */
	public static IBloomFilterCreatorOperator create(String flavour)
	{
		// Both cardinality and false positive rate are parsed from the one flavour string.
		return new BloomFilterCreatorOperator(Utility.getCardinality(flavour), Utility.getFpRate(flavour), create());
	}

	/**
	 * Returns a new SimulatedHashesBloomFilterOperator on every call, so no operator state is
	 * shared between filters.
	 */
	public static IBloomFilterOperator create()
	{
		return new SimulatedHashesBloomFilterOperator(); 
	}
}
