/*
 * Declares a Bloom filter API that mirrors IBloomFilterOperator, but without a ByteBuffer
 * parameter on each method, so each implementation holds its own filter. get exposes that filter
 * as a ByteBuffer.
 */
package com.welmerix.bloomfilter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public interface IBloomFilter {
	 
	public void initialize(ArrayList<Object> e);
	
	public void insert(Object e);
	
	public void insertBulk(ArrayList<Object> elements);
	
	public void insertBulk(Set<Object> elements);
	
	public boolean checkPresence(Object e);
	
	public void checkPresentBulk(ArrayList<Object> elements, Map <Object, Boolean> result);
	
	public void aggregate(ArrayList<IBloomFilter> bloomFilterArray);
	
	public void getPresentElements(ArrayList<Object> elements,
			ArrayList<Object> ret) ;

	public void getAbsentElements(ArrayList<Object> elements,
			ArrayList<Object> ret);

	public Set<Object> getPresentElements(Set<Object> elements) ;

	public Set<Object> getAbsentElements(Set<Object> elements);

	public boolean checkAllPresent(ArrayList<Object> elements);

	public boolean checkAnyPresent(ArrayList<Object> elements) ;
	
	public ByteBuffer get();

	@Override
	public String toString();
}
