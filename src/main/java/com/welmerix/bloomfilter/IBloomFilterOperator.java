package com.welmerix.bloomfilter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Interface for Bloom filter operations like insert, checkPresence and many other operations.
 * 
 *
 */
public interface IBloomFilterOperator {
	

	/**
	 * Inserts an element to a bloom filter given as a byte buffer. 
	 * Uses the hash algorithms and the other properties mentioned in byte buffer header
	 * 
	 * @param ByteBuffer given. 
	 * @param element. Type can not be inferred compile type. Hence, it is Object.
	 * @return nothing
	 */	
	public void insert(ByteBuffer given, Object element);
	
	/**
	 * Inserts a list of elements to a bloom filter given as a byte buffer. 
	 * Uses the hash algorithms and the other properties mentioned in byte buffer header
	 * 
	 * @param ByteBuffer bloom filter
	 * @param elements lists mentioned. Type can not be inferred compile type. Hence, it is Object.
	 * @return nothing
	 */
	public void insertBulk(ByteBuffer given, ArrayList<Object> elements);
	
	/**
	 * Inserts a list of elements to a bloom filter given as a byte buffer. 
	 * Uses the hash algorithms and the other properties mentioned in byte buffer header
	 * 
	 * @param ByteBuffer bloom filter
	 * @param elements lists mentioned. Type can not be inferred compile type. Hence, it is Object.
	 * @return nothing
	 */
	public void insertBulk(ByteBuffer given, Set<Object> elements);
	
	/**
	 * Checks whether an element is present or not in a bloom filter given as a byte buffer. 
	 * Uses the hash algorithms and the other properties mentioned in byte buffer header
	 * 
	 * @param ByteBuffer given. 
	 * @param element. Type can not be inferred compile type. Hence, it is Object.
	 * @return true if element present in the bloom filter with defined FPP (False positive probability), false otherwise.
	 */		
	public boolean checkPresence(ByteBuffer given, Object element);
	
	/**
	 * Checks whether a list of elements are present or not in a bloom filter given as a byte buffer. 
	 * Uses the hash algorithms and the other properties mentioned in byte buffer header
	 * 
	 * @param ByteBuffer bloom filter.
	 * @param element. Type can not be inferred compile type. Hence, it is Object.
	 * @param result. Its a map of elements with boolean true/false results. 
	 * True: Means the element present with defined FPP (False positive probability), false otherwise
	 */
	public void checkPresentBulk(ByteBuffer given, ArrayList<Object> elements, Map <Object, Boolean> result);
	
	
	/**
	 * Combines two filter buffers and returns a buffer holding the result.
	 */
	public ByteBuffer aggregate(ByteBuffer source, ByteBuffer toBeAggregated);

	/**
	 * The list form returns the combined buffer.
	 */
	public ByteBuffer aggregate(ArrayList<ByteBuffer> bloomFilterArray);	
	/**
	 * This form writes into the caller-supplied aggregateByteBuffer instead of returning one.
	 */
	public void aggregate(ArrayList<ByteBuffer> bloomFilterArray, ByteBuffer aggregateByteBuffer);
	
	/**
	 * The list forms fill ret and return nothing. The Set forms return a new Set.
	 */
	public void getPresentElements(ByteBuffer given, ArrayList<Object> elements,
			ArrayList<Object> ret) ;

	public void getAbsentElements(ByteBuffer given, ArrayList<Object> elements,
			ArrayList<Object> ret);

	public Set<Object> getPresentElements(ByteBuffer given, Set<Object> elements) ;

	public Set<Object> getAbsentElements(ByteBuffer given, Set<Object> elements);

	/**
	 * Both checks take a list of elements and give one answer for the whole list.
	 */
	public boolean checkAllPresent(ByteBuffer given,
			ArrayList<Object> elements);

	public boolean checkAnyPresent(ByteBuffer given,
			ArrayList<Object> elements) ;
	
	/**
	 * Returns a text form of the buffer's header properties.
	 */
	public String getProperties(ByteBuffer given) ;
}
