package com.welmerix.bloomfilter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * This class is an abstraction around a Bloom Filter. One of its construtors takes a flavour of the Bloom Filter.
 * Can be used from static {@link BloomFilterStaticFactory} or as an individual class.
 */
class BloomFilter implements IBloomFilter 
{
	/**
	 * Chosen once from the flavour. Every later operation on this filter uses this operator's
	 * sizing and hashing.
	 */
	private IBloomFilterCreatorOperator bloomFilterCreatorOperator;
	private ByteBuffer byteBuffer;

	/**
	 * No buffer exists after this constructor until initialize is called.
	 */
	public BloomFilter(String flavour)
	{
		bloomFilterCreatorOperator = BloomFilterOperatorStaticFactory.create(flavour);
	}

	public BloomFilter(ByteBuffer given)
	{    
		/**
		 * The validity of the given ByteBuffer is not checked here,
		 * it is just copied.
		 */
		bloomFilterCreatorOperator = BloomFilterOperatorStaticFactory.create(Utility.getFlavour(given));
		
		// The copy goes 8 bytes at a time while more than 8 bytes remain from index, then byte by
		// byte. With capacity 16, one long is copied at 0 and bytes 8 to 15 are copied singly.
		// Absolute get and put leave the position of the given buffer untouched.
		int index =0 , capacity = given.capacity();
		byteBuffer = ByteBuffer.allocate(capacity);
		while(index < capacity)
		{
			if(index+8 < capacity)
			{
				byteBuffer.putLong(index,given.getLong(index));
				index+=8;
			}
			else
			{
				byteBuffer.put(index,given.get(index));
				index++;
			}
		}
	}
    
	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilter#initialize(java.util.ArrayList)
	 */
	@Override
	public void initialize(ArrayList<Object> list)
	{
		// Replaces any previous buffer with a newly created one, so earlier insertions are lost.
		byteBuffer = bloomFilterCreatorOperator.createAndInitialize(list);
	}
	
	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilter#insert(java.lang.Object)
	 */
	@Override
	public void insert(Object element) 
	{
		bloomFilterCreatorOperator.insert(byteBuffer, element);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilter#insertBulk(java.util.ArrayList)
	 */
	@Override
	public void insertBulk(ArrayList<Object> list)
	{
		bloomFilterCreatorOperator.insertBulk(byteBuffer, list);
	}
	
	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilter#insertBulk(java.util.Set)
	 */
	@Override
	public void insertBulk(Set<Object> set) 
	{
		bloomFilterCreatorOperator.insertBulk(byteBuffer, set);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilter#checkPresence(java.lang.Object)
	 */
	@Override
	public boolean checkPresence(Object element) 
	{
		return bloomFilterCreatorOperator.checkPresence(byteBuffer, element);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilter#checkPresentBulk(java.util.ArrayList, java.util.Map)
	 */
	@Override
	public void checkPresentBulk(ArrayList<Object> list, Map<Object,Boolean> result)
	{
		bloomFilterCreatorOperator.checkPresentBulk(byteBuffer, list, result);
	}	

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilter#aggregate(java.util.ArrayList)
	 */
	@Override
	public void aggregate(ArrayList<IBloomFilter> given)
	{
		// This filter's own buffer goes first in the list and is also the result. The union is
		// therefore written into this filter in place, and the header is taken from the first
		// non-null entry.
		ArrayList<ByteBuffer> byteBufferList = new ArrayList<ByteBuffer>();
		byteBufferList.add(byteBuffer);

		for(IBloomFilter bloomFilter : given) byteBufferList.add(bloomFilter.get());
		
		bloomFilterCreatorOperator.aggregate(byteBufferList, byteBuffer);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilter#getPresentElements(java.util.ArrayList, java.util.ArrayList)
	 */
	@Override
	public void getPresentElements(ArrayList<Object> list, ArrayList<Object> result) 
	{
		bloomFilterCreatorOperator.getPresentElements(byteBuffer, list, result);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilter#getAbsentElements(java.util.ArrayList, java.util.ArrayList)
	 */
	@Override
	public void getAbsentElements(ArrayList<Object> list, ArrayList<Object> result)
	{
		bloomFilterCreatorOperator.getAbsentElements(byteBuffer, list, result);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilter#getPresentElements(java.util.Set)
	 */
	@Override
	public Set<Object> getPresentElements(Set<Object> set)
	{
		return bloomFilterCreatorOperator.getPresentElements(byteBuffer, set);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilter#getAbsentElements(java.util.Set)
	 */
	@Override
	public Set<Object> getAbsentElements(Set<Object> set)
	{
		return bloomFilterCreatorOperator.getAbsentElements(byteBuffer, set);
	}

	
	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilter#checkAllPresent(java.util.ArrayList)
	 */
	@Override
	public boolean checkAllPresent(ArrayList<Object> list)
	{
		return bloomFilterCreatorOperator.checkAllPresent(byteBuffer, list);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilter#checkAnyPresent(java.util.ArrayList)
	 */
	@Override
	public boolean checkAnyPresent(ArrayList<Object> list)
	{
		return bloomFilterCreatorOperator.checkAnyPresent(byteBuffer, list);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilter#get()
	 */
	@Override
	public ByteBuffer get() 
	{
		// Returns the live buffer, not a copy. Writes by the caller change this filter.
		return byteBuffer;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() 
	{
		return Utility.getBloomFilterProperties(byteBuffer);
	}
}
