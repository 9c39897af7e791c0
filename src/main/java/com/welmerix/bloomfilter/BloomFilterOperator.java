package com.welmerix.bloomfilter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class is an abstraction around operations on a a Bloom Filter.
 */
public class BloomFilterOperator  implements IBloomFilterOperator 
{
	/**
	 * This method gets the valid index on the basis of the element being hashed and the seed.
	 * @param s element whose index has to be found.
	 * @param seed used for hashing.
	 * @return The index on which the bit is to be checked.
	 */
	private static int getHash(Object s, int seed, ByteBuffer buffer)
	{
		// The returned bit index is relative to the start of the bit vector. Callers add the
		// header size in bits.
		long h = Utility.getHash(s, seed, Constants.HashingAlgo.JenkinsHash);
		return (int)(h % (getBitVectorSizeInBytes(buffer) * 8));
	}

	/**
	 * @param buffer byte buffer on which bloom filter has to be generated.
	 * @return the offset size for the headers
	 */
	protected static int getOffset(ByteBuffer buffer)
	{
		int sizeFieldValue = Utility.getNonExtendedSize(buffer) ;

		// The header is 7 bytes normally, or 15 when the short size field holds the 65535 marker.
		return (sizeFieldValue < (int) Math.pow(2, 16) - 1) ? Constants.HEADER_SIZE : Constants.EXT_HEADER_SIZE;
	}

	/** 
	 * @param index whose value in the byte buffer has to be get/set
	 * @return index of byte in the buffer and of the bit in byte, bit 0 being the most significant one.
	 */
	protected static int[] convertAbsoluteIndexToByteBufferIndex(int index)
	{
		// Index 13 gives byte 1, bit 5, and bit 0 is the high bit of the byte.
		int[] bbIndex = new int[2] ;		
		bbIndex[0] = index/8;
		bbIndex[1] = index % 8;
		return bbIndex;
	}

	/**
	 * @param index on which the bit has to be set
	 */
	protected static ByteBuffer setBit(ByteBuffer buffer, int index)
	{   		
		/* check if the index is in the valid range */   		
		if(index < 0 || index >= buffer.capacity() * 8) 
		{
			throw new BloomFilterException("Index is out of bound. Capacity =" + buffer.capacity() + ", index=" + index);
		}

		int[] byteBufferIndex = convertAbsoluteIndexToByteBufferIndex(index);
		int byteIndexToBeSet = byteBufferIndex[0];
		int bitIndexToBeSet = byteBufferIndex[1];

		byte alreadyPresentByte = buffer.get(byteIndexToBeSet);
		// 128 >>> 5 is 4. ORing with the mask sets only that bit and keeps the rest of the byte.
		byte mask = (byte) (128 >>> bitIndexToBeSet);

		byte byteToBePut = (byte)(alreadyPresentByte | mask);

		buffer.put(byteIndexToBeSet, byteToBePut);
		return buffer;
	}

	/**
	 * @param element to be hashed
	 * @return long array, containing the hashes with seed 1 at 0 and seed 2 at 1
	 */
	protected static long[] getTwoHasheValues(Object element)
	{
		long[] hashes = new long[2];
		hashes[0] = Utility.getHash(element, 1, Constants.HashingAlgo.JenkinsHash);
		hashes[1] = Utility.getHash(element, 2, Constants.HashingAlgo.JenkinsHash);
		return hashes;
	}

	/**
	 * @param hashes given hashes
	 * @param factor factor whose bloom index has to be found
	 * @return the hash function generated
	 */
	protected static int combineHashFunctions(long[] hashes, int factor, int maxValue)
	{
		// Each factor f gives h1 + f*h2 + f^2 modulo maxValue. With h1 = 10, h2 = 3, f = 2 and
		// maxValue 100, the result is 20. The sum is computed in double.
		return (int)((hashes[0] + (double)factor * hashes[1] + Math.pow(factor,2)) % maxValue);
	}

	/**
	 * @param index whose bit has to be checked 
	 * @return the boolean value depending on whether the bit is set or not
	 */
	protected static boolean getBit(ByteBuffer buffer, int index)
	{   						
		/* check if the index is in the valid range */              
		if(index < 0 || index >= buffer.capacity() * 8)
		{
			throw new BloomFilterException("Index is out of bound. Capacity =" + buffer.capacity() + ", index=" + index);
		}

		int[] byteBufferIndex = convertAbsoluteIndexToByteBufferIndex(index);
		int byteIndexToBeChecked = byteBufferIndex[0];
		int bitIndexToBeChecked = byteBufferIndex[1];

		byte alreadyPresentByte = buffer.get(byteIndexToBeChecked);
		byte mask = (byte) (128 >>> bitIndexToBeChecked);

		byte checkedByte = (byte)(alreadyPresentByte & mask);

		return checkedByte != 0 ;
	}

	/**
	 * Sets the bits corresponding to the index present inside the ArrayList.
	 * This method first collects the bytes to be put per byte index in a map and then ORs them into the ByteBuffer.
	 * @return the modified buffer
	 */
	protected static ByteBuffer setBits(ByteBuffer buffer , ArrayList<Integer> indices)
	{
		// Indices falling in the same byte are merged into one mask, so each byte is written once.
		// Indices 8 and 15 give byte 1 with mask 0x81. Indices are absolute in the buffer and no
		// header offset is added here.
		HashMap<Integer,Byte> bytesToBePut = new HashMap<Integer, Byte>(); 

		for(Integer index : indices)
		{
			int [] byteAndBitSpecificInfo = convertAbsoluteIndexToByteBufferIndex(index);
			int byteIndexToBeSet = byteAndBitSpecificInfo[0];
			Byte byteToBeSet = (byte) (128 >>> byteAndBitSpecificInfo[1]);

			if(bytesToBePut.containsKey(byteIndexToBeSet))
			{
				Byte alreadyPresentValue = bytesToBePut.get(byteIndexToBeSet);
				bytesToBePut.put(byteIndexToBeSet, (byte) (alreadyPresentValue | byteToBeSet));
			}
			else 
			{
				bytesToBePut.put(byteIndexToBeSet, byteToBeSet);
			}                                   
		}

		for(Integer index:bytesToBePut.keySet())
		{
			buffer.put(index, (byte) (buffer.get(index) | bytesToBePut.get(index)));
		}
		return buffer;   		
	}

	/**
	 * @param buffer given byte buffer
	 * @return number of bytes in bloom filter
	 */
	protected static int getBitVectorSizeInBytes(ByteBuffer buffer)
	{
		// Bits available for hashing = (capacity - header) * 8.
		return buffer.capacity() - getOffset(buffer) ;
	}


	protected static int getHashCount(ByteBuffer buffer)
	{
		// The hash count is read as a signed byte from index 5.
		return buffer.get(Constants.HASH_COUNT_INDEX);
	}

	/**
	 * This makes sure that the capacities and the headers of both buffers are identical
	 * @return true if they match, false otherwise
	 */
	protected static boolean compareHeaders(ByteBuffer bloomfilter1,ByteBuffer bloomfilter2)
	{
		// Capacity is checked first. Then the header length, then every header byte, so buffers
		// that differ in hash count or stored rate do not match.
		if(bloomfilter1.capacity() != bloomfilter2.capacity()) return false;
		int offset1 = getOffset(bloomfilter1);
		int offset2 = getOffset(bloomfilter2);
		if(offset1 != offset2) return false;

		for(int i = 0 ; i < offset1; i++) if(bloomfilter1.get(i) != bloomfilter2.get(i)) return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterOperator#insert(java.nio.ByteBuffer, java.lang.Object)
	 */
	public void insert(ByteBuffer given, Object element) 
	{        
		// The header is checked before the hash count and offset are read from it. Seeds run from
		// 0 to hashCount - 1.
		Utility.passForSanity(given);
		int bitOffset = getOffset(given) * 8;
		int hashCount = getHashCount(given);
		
		for(int i = 0 ; i < hashCount ; i++)
		{
			int bitIndex = getHash(element, i, given);
			setBit(given,bitIndex + bitOffset);
		}
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterOperator#insertBulk(java.nio.ByteBuffer, java.util.ArrayList)
	 */
	public void insertBulk(ByteBuffer given, ArrayList<Object> list)
	{
		for(Object object : list)
		{
			insert(given, object);
		}
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterOperator#checkPresence(java.nio.ByteBuffer, java.lang.Object)
	 */
	public boolean checkPresence(ByteBuffer given, Object element) 
	{
		Utility.passForSanity(given);
		
		int hashCount = getHashCount(given);

		// Returns false at the first unset bit. A hash count of 0 makes every element report
		// present.
		for(int i = 0; i < hashCount; i++)
		{
			int bitIndex = getHash(element, i, given);
			if(!getBit(given,bitIndex + (getOffset(given) * 8))) return false;
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterOperator#checkPresentBulk(java.nio.ByteBuffer, java.util.ArrayList, java.util.Map)
	 */
	public void checkPresentBulk(ByteBuffer given, ArrayList<Object> list, Map<Object,Boolean> result)
	{
		for(Object object : list)
		{
			boolean presence = checkPresence(given, object);
			result.put(object, presence);
		}
	}	

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterOperator#aggregate(java.nio.ByteBuffer, java.nio.ByteBuffer)
	 */
	@Override
	public ByteBuffer aggregate(ByteBuffer given, ByteBuffer result) 
	{//aggregate(given,result) <=> result |= given
		// aggregate(given, result) means result |= given. When result counts as null, a fresh copy
		// of given is returned instead, so callers must use the return value.
		if(Utility.isNull(given)) return result;

		if(Utility.isNull(result))
		{
			result = ByteBuffer.allocate(given.capacity());
			Utility.makeCopy(given, result);
			return result;      
		}
		
		// Only given is checked. A result with a different header or capacity is then rejected by
		// compareHeaders.
		Utility.passForSanity(given);
		
		if(!compareHeaders(given,result)) 
		{
			throw new BloomFilterException(BloomFilterException.INCONSISTENT_BLOOMFILTERS);
		}

		// Only bytes after the header are ORed, so the header of result is kept. Longs are used
		// while more than 8 bytes remain, then single bytes.
		int index = getOffset(given), capacity=given.capacity();
		while(index < capacity)
		{
			if(index+8 < capacity)
			{
				long toBePut = result.getLong(index);
				toBePut |= given.getLong(index);
				result.putLong(index, toBePut);
				index+=8;
			}
			else
			{
				byte toBePut = result.get(index);
				toBePut |= given.get(index);
				result.put(index, toBePut);
				index++;
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterOperator#aggregate(java.util.ArrayList, java.nio.ByteBuffer)
	 */
	public void aggregate(ArrayList<ByteBuffer> given, ByteBuffer result) 
	{             
		// With no entries or one null entry, result is set null. With one non-null entry, result
		// becomes a copy of it.
		if(given.size() < 2)
		{//0 or only 1 BloomFilter is There in the input list
			ByteBuffer buf = null;
			if(given.size()==0 || Utility.isNull(buf = given.get(0))) 
			{
				Utility.setNull(result);
				return ;
			}// if it doesn't exist then make the returned bloom filter as a null.

			Utility.makeCopy(buf, result);//else set the result to the first bloom filter
			return;
		}

		// Finds the first non-null entry and leaves x one past it. For [null, A, B], x ends at 2
		// and then drops to 1. For [null, null, A], x reaches size, which the branch below
		// handles.
		int x = 0;			
		while( Utility.isNull(given.get(x++)) && x < given.size());

		if( x == given.size() )
		{//either all are null bloom filters or only the last bloom filter is not null.
			ByteBuffer buf = null;
			if(Utility.isNull(buf = given.get(x-1))) 
			{
				Utility.setNull(result);
				return;
			}
			Utility.makeCopy(buf, result);//else set the response as that nonzero bf.
			return;
		}

		x--;
		ByteBuffer first = given.get(x);
		Utility.passForSanity(first);

		// Every non-null entry must share the header of the first non-null entry, or the whole
		// aggregation throws before result is touched.
		for(int i = 1 ; i < given.size() ; ++i)
		{
			ByteBuffer current = given.get(i);
			if(Utility.isNull(current)) continue;

			if(!compareHeaders(current,first))
				throw new BloomFilterException(BloomFilterException.INCONSISTENT_BLOOMFILTERS);
		}

		int offset = getOffset(first);

		int index = 0 , capacity = first.capacity();

		// The header of result is copied from the first non-null entry, so result must be at least
		// as large as it.
		while(index < offset) 
		{
			result.put(index, first.get(index));
			index++;
		}

		// Each chunk of result is the OR of the same chunk across all non-null entries.
		while(index < capacity)
		{
			if(index+8 < capacity)
			{
				long toBePut = 0;
				for (ByteBuffer byteBuffer : given) 
				{
					if(Utility.isNull(byteBuffer)) continue;
					toBePut|=byteBuffer.getLong(index);
				}
				result.putLong(index, toBePut);
				index+=8;
			}
			else
			{
				byte toBePut = 0;
				for (ByteBuffer byteBuffer : given) 
				{
					if(Utility.isNull(byteBuffer)) continue;
					toBePut|=byteBuffer.get(index);
				}
				result.put(index, toBePut);
				index++;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterOperator#getPresentElements(java.nio.ByteBuffer, java.util.ArrayList, java.util.ArrayList)
	 */
	public void getPresentElements(ByteBuffer given, ArrayList<Object> list, ArrayList<Object> result)
	{
		for(Object object: list)
		{
			if(checkPresence(given, object)) result.add(object);
		}
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterOperator#getAbsentElements(java.nio.ByteBuffer, java.util.ArrayList, java.util.ArrayList)
	 */
	public void getAbsentElements(ByteBuffer given, ArrayList<Object> list, ArrayList<Object> result)
	{
		for(Object object: list)
		{
			if(!checkPresence(given, object)) result.add(object);
		}
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterOperator#checkAllPresent(java.nio.ByteBuffer, java.util.ArrayList)
	 */
	public boolean checkAllPresent(ByteBuffer given, ArrayList<Object> list)
	{
		for(Object object : list)
		{
			if(!checkPresence(given, object)) return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterOperator#checkAnyPresent(java.nio.ByteBuffer, java.util.ArrayList)
	 */
	public boolean checkAnyPresent(ByteBuffer given, ArrayList<Object> list)
	{
		for(Object object: list)
		{
			if(checkPresence(given, object)) return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterOperator#insertBulk(java.nio.ByteBuffer, java.util.Set)
	 */
	public void insertBulk(ByteBuffer given, Set<Object> set)
	{
		for(Object object : set)
		{
			insert(given, object);
		}
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterOperator#getPresentElements(java.nio.ByteBuffer, java.util.Set)
	 */
	public Set<Object> getPresentElements(ByteBuffer given, Set<Object> set)
	{
		Set<Object> result = new HashSet<Object>();
		for(Object object: set)
		{
			if(checkPresence(given, object)) result.add(object);
		}
		
		return result;
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterOperator#getAbsentElements(java.nio.ByteBuffer, java.util.Set)
	 */
	public Set<Object> getAbsentElements(ByteBuffer given, Set<Object> set)
	{
		Set<Object> result = new HashSet<Object>();
		for(Object object: set)
		{
			if(!checkPresence(given, object)) result.add(object);
		}
		
		return result;
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterOperator#getProperties(java.nio.ByteBuffer)
	 */
	public String getProperties(ByteBuffer given)
	{
		return Utility.getBloomFilterProperties(given);
	}

	/* (non-Javadoc)
	 * @see com.welmerix.bloomfilter.IBloomFilterOperator#aggregate(java.util.ArrayList)
	 */
	public ByteBuffer aggregate(ArrayList<ByteBuffer> given) 
	{             
		if(given.size() < 2)
		{//0 or only 1 BloomFilter is There in the input list
			ByteBuffer buf = null;
			if(given.size()==0 || Utility.isNull(buf = given.get(0))) 
				return Utility.getNullBuffer();//if it doesn't exist then make the returned bloom filter as a null.

			return Utility.getCopy(buf);//else set the result to the first bloom filter
		}

		int x = 0;			
		while( Utility.isNull(given.get(x++)) && x < given.size());

		if( x == given.size() )
		{//either all are null bloom filters or only the last bloom filter is not null.
			ByteBuffer buf = null;
			if(Utility.isNull(buf = given.get(x-1))) 
				return Utility.getNullBuffer();

			return Utility.getCopy(buf);//else set the response as that nonzero bf.
		}

		x--;
		ByteBuffer first = given.get(x);
		// The result is sized from the first non-null entry. The list overload then fills in its
		// header and bits.
		ByteBuffer result = ByteBuffer.allocate((int) Utility.getSize(first));
		
		aggregate(given, result);
		return result;
	}
}
