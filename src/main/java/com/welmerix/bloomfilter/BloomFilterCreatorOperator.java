package com.welmerix.bloomfilter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * This class is an abstraction to creation of a Bloom Filter and operations on it.
 */
public class BloomFilterCreatorOperator implements IBloomFilterCreatorOperator
{
	
	private long maxCardinality;
	private float fpRate;
	private int bufferSizeInBytes ;
	private byte hashCount;
	private boolean isExtended;
	
	private final IBloomFilterOperator bloomFilterOperator; 
	
	/**
	 * Cardinality and rate must be assigned before setBufferSize and setHashCount, because both
	 * read them.
	 */
	public BloomFilterCreatorOperator(long maxC, float fpp, IBloomFilterOperator bfo)
	{
		maxCardinality = maxC;
		fpRate = fpp;
		setBufferSize();
		setHashCount();
		bloomFilterOperator = bfo; 
	}
	
	/**
	 * Sets the size of the buffer needed for the given cardinality and false positive rate.
	 * Based on the size needed, set it to be an extended or a non extended Bloom Filter.
	 */
	private void setBufferSize()
	{
		// m = -n ln p / (ln 2)^2. For n = 1000 and p = 0.01 this is 4605.2 / 0.4805, about 9585.1,
		// rounded up to 9586 bits.
		int bloomFilterSizeInBits = (int) Math.ceil((-maxCardinality * Math.log(fpRate)) / Math.pow(Math.log(2), 2));
		// Seven extra bytes hold the header. 9586 bits become 1199 data bytes plus 7, giving 1206.
		bufferSizeInBytes = (int) (Math.ceil(bloomFilterSizeInBits / 8.0)) + Constants.HEADER_SIZE;

		// A size of 65535 or more will not fit the short size field. Eight more bytes are added to
		// carry the full size at index 7, which makes the header 15 bytes.
		if(bufferSizeInBytes >= Math.pow(2, 16) - 1)
		{
			bufferSizeInBytes += Constants.EXT_SIZE_BYTECOUNT;
			isExtended = true;
		}
		else isExtended = false;	
	}
	
	/**
	 * Sets the hash count on the basis of the given false positive rate.
	 */
	private void setHashCount()
	{
		// k = -log2(p), truncated toward zero. p = 0.01 gives 6.64, so 6 hashes.
		hashCount = (byte) (-Math.log(fpRate) / Math.log(2));
	}
	
	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterCreatorOperator#create()
	 */
	@Override
	public ByteBuffer create() 
	{
		// The header is written with absolute puts. Byte 5 holds the hash count. Byte 6 holds
		// -log10(p) at the float precision of p, truncated, so 0.01 stores 2 and 0.001 stores 3.
		ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSizeInBytes);
		
		// Setting Header for every type.
		byteBuffer
		.put(Constants.VERSION_INDEX, Constants.VERSION)
		.put(Constants.TYPE_INDEX, Constants.TYPE)
		.put(Constants.HASH_FAMILY_INDEX, Constants.HASH_FAMILY)
		.put(Constants.HASH_COUNT_INDEX, hashCount)
		.put(Constants.FPP_INDEX, (byte)(float)(-Math.log10(fpRate)));

		if(!isExtended)
		{	
			Utility.putIntAtIndex(byteBuffer, Constants.SIZE_INDEX, bufferSizeInBytes, Constants.SIZE_BYTECOUNT);
		}
		else
		{
			// 65535 in the short size field marks the extended layout. getOffset reads this marker
			// to choose the 15-byte header.
			Utility.putIntAtIndex(byteBuffer, Constants.SIZE_INDEX, (int)(Math.pow(2, 16) - 1), Constants.SIZE_BYTECOUNT);
			Utility.putIntAtIndex(byteBuffer, 7, bufferSizeInBytes, Constants.EXT_SIZE_BYTECOUNT);
		}
		return byteBuffer;
	}

	/**
	 * Creates the required Bloom Filter and performs an insertBulk operation, 
	 * The initial values are taken from the ArrayList passed by the user.
	 * The values are inserted without checking whether they are already present.
	 * It returns a ByteBuffer.  
	 */
	@Override
	public ByteBuffer createAndInitialize(ArrayList<Object> list)
	{
		// The header must be written by create before insertBulk, because insertion reads the hash
		// count and offset from it.
		ByteBuffer buffer = create();
		bloomFilterOperator.insertBulk(buffer, list);
		
		return buffer;
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterCreatorOperator#insert(java.nio.ByteBuffer, java.lang.Object)
	 */
	@Override
	public void insert(ByteBuffer given, Object element)
	{
		bloomFilterOperator.insert(given, element);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterCreatorOperator#insertBulk(java.nio.ByteBuffer, java.util.ArrayList)
	 */
	@Override
	public void insertBulk(ByteBuffer given, ArrayList<Object> list)
	{
		bloomFilterOperator.insertBulk(given, list);
	}
	
	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterCreatorOperator#insertBulk(java.nio.ByteBuffer, java.util.Set)
	 */
	@Override
	public void insertBulk(ByteBuffer given, Set<Object> set)
	{
		bloomFilterOperator.insertBulk(given, set);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterCreatorOperator#checkPresence(java.nio.ByteBuffer, java.lang.Object)
	 */
	@Override
	public boolean checkPresence(ByteBuffer given, Object element)
	{ 
		return bloomFilterOperator.checkPresence(given, element);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterCreatorOperator#checkPresentBulk(java.nio.ByteBuffer, java.util.ArrayList, java.util.Map)
	 */
	@Override
	public void checkPresentBulk(ByteBuffer given, ArrayList<Object> list, Map<Object,Boolean> result)
	{
		bloomFilterOperator.checkPresentBulk(given, list, result);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterCreatorOperator#aggregate(java.util.ArrayList, java.nio.ByteBuffer)
	 */
	@Override
	public void aggregate(ArrayList<ByteBuffer> given, ByteBuffer result)
	{
		bloomFilterOperator.aggregate(given, result);
	}
	
	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterCreatorOperator#getPresentElements(java.nio.ByteBuffer, java.util.ArrayList, java.util.ArrayList)
	 */
	@Override
	public void getPresentElements(ByteBuffer given, ArrayList<Object> list, ArrayList<Object> result)
	{
		bloomFilterOperator.getPresentElements(given, list, result);
	}
	
	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterCreatorOperator#getAbsentElements(java.nio.ByteBuffer, java.util.ArrayList, java.util.ArrayList)
	 */
	@Override
	public void getAbsentElements(ByteBuffer given, ArrayList<Object> list, ArrayList<Object> result)
	{
		bloomFilterOperator.getAbsentElements(given, list, result);
	}
	
	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterCreatorOperator#getPresentElements(java.nio.ByteBuffer, java.util.Set)
	 */
	@Override
	public Set<Object> getPresentElements(ByteBuffer given, Set<Object> set)
	{
		return bloomFilterOperator.getPresentElements(given, set);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterCreatorOperator#getAbsentElements(java.nio.ByteBuffer, java.util.Set)
	 */
	@Override
	public Set<Object> getAbsentElements(ByteBuffer given, Set<Object> set)
	{
		return bloomFilterOperator.getAbsentElements(given, set);
	}
	
	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterCreatorOperator#checkAllPresent(java.nio.ByteBuffer, java.util.ArrayList)
	 */
	@Override
	public boolean checkAllPresent(ByteBuffer given, ArrayList<Object> list)
	{
		return bloomFilterOperator.checkAllPresent(given, list);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterCreatorOperator#checkAnyPresent(java.nio.ByteBuffer, java.util.ArrayList)
	 */
	@Override
	public boolean checkAnyPresent(ByteBuffer given, ArrayList<Object> list)
	{
		return bloomFilterOperator.checkAnyPresent(given, list);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterCreatorOperator#getProperties(java.nio.ByteBuffer)
	 */
	@Override
	public String getProperties(ByteBuffer given)
	{
		return bloomFilterOperator.getProperties(given);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterCreatorOperator#aggregate(java.util.ArrayList)
	 */
	@Override
	public ByteBuffer aggregate(ArrayList<ByteBuffer> given)
	{
		return bloomFilterOperator.aggregate(given);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterCreatorOperator#aggregate(java.nio.ByteBuffer, java.nio.ByteBuffer)
	 */
	@Override
	public ByteBuffer aggregate(ByteBuffer given, ByteBuffer result)
	{
		return bloomFilterOperator.aggregate(given, result);
	}
}
