package com.welmerix.bloomfilter;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Interface for creating bloom filter, normally, either combined bloom filter or simulated hash
 * If someone wants to use its own BF class, it has to implement this class.
 * 
 *
 */
public interface IBloomFilterCreatorOperator extends IBloomFilterOperator{

	/**
	 * Returns a new filter buffer.
	 */
	public ByteBuffer create();
	
	/**
	 * Also takes the elements to hold initially.
	 */
	public ByteBuffer createAndInitialize(ArrayList<Object> elements);
}
