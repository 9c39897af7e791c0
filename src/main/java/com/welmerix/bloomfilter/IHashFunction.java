package com.welmerix.bloomfilter;

/**
 * Interface for converting a string to long integer values, which are later used in bloom filter as index to set a bit.
 * 
 *
 */
interface IHashFunction  extends Serializable{
	/**
	 * Converts a string to an array of long integers. 
	 * @param key String for which a long integer long[] is generated.
	 * @return The converted long integers
	 */
	long[] getHash(String key);
	
	/**
	 * Converts a byte array to an array of long integers.
	 * @param key byte array corresponding to string for which a long integer long[] is generated.
	 * @return The converted long integers
	 */
	long[] getHash(byte[] key);
}
