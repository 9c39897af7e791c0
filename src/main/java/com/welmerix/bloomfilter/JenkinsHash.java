package com.welmerix.bloomfilter;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The JenkinsHash class provides an implementation of Bob Jenkins' hash. It outputs
 * three 32 bit values which are essentially used to create the bloom filter.
 * Described here: http://www.burtleburtle.net/bob/hash/doobs.html 
 * 
 * 
 */

class JenkinsHash implements IHashFunction {
	/**
	 * The seed becomes the initial third word, so each seed yields a different hash. It is the
	 * only serialized field.
	 */
	private long seed;
	private static final long serialVersionUID = -6603587329553187670L;

	/**
	 * Mask to the low 32 bits. Every helper applies it, so results stay in 0..4294967295 inside a
	 * long, like unsigned 32-bit math.
	 */
	public static final long MAX = 4294967295L;
	// golden ratio constant used as the initial value
	public static final long GOLDEN_RATIO = -1640531527L;

	/**
	 * Creates the hash function with a given seed.
	 * 
	 * @param seed
	 *            Seed, to be used for producing different hash functions.
	 */
	public JenkinsHash(long seed) {
		this.seed = seed;
	}

	/**
	 * The seed stays 0 until setSeed or deSerialize is called.
	 */
	public JenkinsHash() {

	}

	// set seed after initialization
	public void setSeed(long newSeed) {
		seed = newSeed;
	}

	@Override
	public long[] getHash(byte[] key) {
		// Bytes are decoded to a String first, so the result equals getHash on that decoded
		// String.
		return evaluate(new String(key), seed);
	}

	@Override
	public long[] getHash(String key) {
		return evaluate(key, seed);
	}

	/**
	 * Calculates the hash by using the Jenkins hash function with a given seed.
	 * 
	 * @param key
	 *            The input key for getting hashed, of type String.
	 * @param seed
	 *            Seed, to be used for producing different hash functions.
	 */
	public static long[] evaluate(String key, long seed) {
		// Each char becomes one key element with a value from 0 to 65535.
		long[] keyVal = new long[key.length()];
		for (int i = 0; i < keyVal.length; i++)
			keyVal[i] = key.charAt(i);

		return evaluate(keyVal, keyVal.length, seed);
	}

	/**
	 * Calculates the Jenkins hash of an element with a given seed.
	 * 
	 * @param element
	 *            The element to be hashed: a String, a byte[] or a boxed primitive.
	 * @param seed
	 *            Seed, to be used for producing different hash functions.
	 * @return The third 32 bit word of the hash.
	 */
	public static long evaluateJenkinsHash(Object element, int seed) {
		String key;
		if (element instanceof String)
			key = (String) element;
		else if (element instanceof byte[])
			key = new String((byte[]) element);
		else if (element instanceof Number || element instanceof Character
				|| element instanceof Boolean)
			key = element.toString();
		else
			throw new BloomFilterException(BloomFilterException.UNSUPPORTED_TYPE);
		return evaluate(key, seed)[2];
	}

	/**
	 * Calculates the hash by using the Jenkins hash function with a given seed.
	 * 
	 * @param key
	 *            The input key for getting hashed, of type long[].
	 * @param length
	 *            The length of the key
	 * @param seed
	 *            Seed, to be used for producing different hash functions.
	 */
	private static long[] evaluate(long[] key, int length, long seed) {
		long hashes[] = new long[3];

		hashes[1] = hashes[0] = GOLDEN_RATIO;
		hashes[2] = seed;

		// len counts the elements still unprocessed, and pos marks where they start.
		int len = length, pos = 0;

		// mixes blocks of 12 bytes till length > 12
		for (; len >= 12; len -= 12) {
			// Each block packs four elements into each word at shifts 0, 8, 16 and 24.
			long k[] = Arrays.copyOfRange(key, pos, pos + 12);
			hashes[0] = add(
					hashes[0],
					add(add(k[0], lShift(k[1], 8)),
							add(lShift(k[2], 16), lShift(k[3], 24))));
			hashes[1] = add(
					hashes[1],
					add(add(k[4], lShift(k[5], 8)),
							add(lShift(k[6], 16), lShift(k[7], 24))));
			hashes[2] = add(
					hashes[2],
					add(add(k[8], lShift(k[9], 8)),
							add(lShift(k[10], 16), lShift(k[11], 24))));
			mix(hashes);
			pos += 12;
		}

		// adds the trailing bytes to hashes
		if (pos != length) {
			long k[] = Arrays.copyOfRange(key, pos, length);
			hashes[2] = add(hashes[2], length);
			// The cases fall through on purpose: case n adds elements n-1 down to 0.
			switch (len) {
			case 11:
				hashes[2] = add(hashes[2], lShift(k[10], 24));
			case 10:
				hashes[2] = add(hashes[2], lShift(k[9], 16));
			case 9:
				hashes[2] = add(hashes[2], lShift(k[8], 8));
				/* the first byte of c is reserved for the length */
			case 8:
				hashes[1] = add(hashes[1], lShift(k[7], 24));
			case 7:
				hashes[1] = add(hashes[1], lShift(k[6], 16));
			case 6:
				hashes[1] = add(hashes[1], lShift(k[5], 8));
			case 5:
				hashes[1] = add(hashes[1], k[4]);
			case 4:
				hashes[0] = add(hashes[0], lShift(k[3], 24));
			case 3:
				hashes[0] = add(hashes[0], lShift(k[2], 16));
			case 2:
				hashes[0] = add(hashes[0], lShift(k[1], 8));
			case 1:
				hashes[0] = add(hashes[0], k[0]);
				break;
			case 0:
				break;
			}
		}
		// The final mix runs even for an empty key, which then mixes only the initial words.
		mix(hashes);

		return hashes;
	}

	/**
	 * This method takes an array of longs and mixes the 3 elements of the array
	 * - hashes by 1. subtracting the values from each other, 2. shifting
	 * hashes by constants and 3. bitwise xoring
	 * 
	 * @param hashes
	 *            The input array of longs on which the mixing is to be done
	 */
	private static void mix(long[] hashes) {
		// Order matters: every step reads words already changed earlier in the same round.
		hashes[0] = subtract(hashes[0], hashes[1]);
		hashes[0] = subtract(hashes[0], hashes[2]);
		hashes[0] = xor(hashes[0], hashes[2] >>> 13);
		hashes[1] = subtract(hashes[1], hashes[2]);
		hashes[1] = subtract(hashes[1], hashes[0]);
		hashes[1] = xor(hashes[1], lShift(hashes[0], 8));
		hashes[2] = subtract(hashes[2], hashes[0]);
		hashes[2] = subtract(hashes[2], hashes[1]);
		hashes[2] = xor(hashes[2], hashes[1] >>> 13);

		hashes[0] = subtract(hashes[0], hashes[1]);
		hashes[0] = subtract(hashes[0], hashes[2]);
		hashes[0] = xor(hashes[0], hashes[2] >>> 12);
		hashes[1] = subtract(hashes[1], hashes[2]);
		hashes[1] = subtract(hashes[1], hashes[0]);
		hashes[1] = xor(hashes[1], lShift(hashes[0], 16));
		hashes[2] = subtract(hashes[2], hashes[0]);
		hashes[2] = subtract(hashes[2], hashes[1]);
		hashes[2] = xor(hashes[2], hashes[1] >>> 5);

		hashes[0] = subtract(hashes[0], hashes[1]);
		hashes[0] = subtract(hashes[0], hashes[2]);
		hashes[0] = xor(hashes[0], hashes[2] >>> 3);
		hashes[1] = subtract(hashes[1], hashes[2]);
		hashes[1] = subtract(hashes[1], hashes[0]);
		hashes[1] = xor(hashes[1], lShift(hashes[0], 10));
		hashes[2] = subtract(hashes[2], hashes[0]);
		hashes[2] = subtract(hashes[2], hashes[1]);
		hashes[2] = xor(hashes[2], hashes[1] >>> 15);
	}

	/**
	 * modified addition function to make it work on the long unsigned ints
	 * 
	 * @param a
	 * @param b
	 * 
	 * @return The result of addition of a and b
	 */
	private static long add(long a, long b) {
		// For example, add(4294967295, 1) gives 0.
		return (a + b) & MAX;
	}

	/**
	 * modified left shift function to make it work on the long unsigned ints
	 * 
	 * @param a
	 * @param b
	 * 
	 * @return The result of a shifted left by b
	 */
	private static long lShift(long a, long b) {
		// Bits pushed past bit 31 are dropped. For example, lShift(0x1FF, 24) gives 0xFF000000.
		return (a << (int) b) & MAX;
	}

	/**
	 * modified subtraction function to make it work on the long unsigned ints
	 * 
	 * @param a
	 * @param b
	 * 
	 * @return The result of subtraction of b from a
	 */
	private static long subtract(long a, long b) {
		// For example, subtract(0, 1) gives 4294967295.
		return (a - b) & MAX;
	}

	/**
	 * modified bitwise xor function to make it work on the long unsigned ints
	 * 
	 * @param a
	 * @param b
	 * 
	 * @return The result of xor of a and b
	 */
	private static long xor(long a, long b) {
		return (a ^ b) & MAX;
	}

	// used to calculate the size in bytes of ordinary class object
	@Override
	public int ObjectSizeInBytes() {
		// Size.sizeof(long) is 8, the same byte count serialize writes.
		return Size.sizeof(seed);
	}

	@Override
	public byte[] serialize() {
		// Eight bytes, matching the single putLong.
		byte[] objBuffer = new byte[8];
		ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer);
		serialize(bytebuffer);
		return objBuffer;
	}

	// Serialize object into byte array - field by field
	@Override
	public void serialize(ByteBuffer bytebuffer) {
		bytebuffer.putLong(seed);
	}

	// deserialize object from byte array - field by field
	@Override
	public void deSerialize(ByteBuffer bytebuffer) {
		// Reads from the current position and advances it by 8. Fewer than 8 remaining bytes
		// throws BufferUnderflowException.
		seed = bytebuffer.getLong();
	}

	// deserialize object from byte array - field by field
	@Override
	public void deSerialize(byte[] objBuffer) {
		ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer);
		deSerialize(bytebuffer);
	}

	@Override
	public void deSerialize(byte[] objBuffer, int offset, int length) {
		// wrap sets the position to offset, so the seed is read from objBuffer[offset] through
		// objBuffer[offset+7].
		ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer, offset, length);
		deSerialize(bytebuffer);
	}
}
