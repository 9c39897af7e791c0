/*
 * The static evaluate hashes a string starting from the seed: for each character it multiplies the
 * running value by a factor, adds the char code, then multiplies the factor by 378551.
 */
package com.welmerix.bloomfilter;

import java.nio.ByteBuffer;

class RSHash implements IHashFunction {

	private static final long serialVersionUID = -6603587329553187670L;

	public static long evaluate(String str, long seed) {
		int a = 63689, b = 378551;
		long hashCode = seed;
		for (int i = 0; i < str.length(); i++) {
			hashCode = hashCode * a + str.charAt(i);
			// a is an int, so it wraps at 32 bits, while hashCode wraps as a long.
			a *= b;
		}
		return hashCode;
	}

	@Override
	public int ObjectSizeInBytes() {
		return 0;
	}

	@Override
	public byte[] serialize() {
		return null;
	}

	@Override
	public void serialize(ByteBuffer bytebuffer) {

	}

	@Override
	public void deSerialize(ByteBuffer bytebuffer) {

	}

	@Override
	public void deSerialize(byte[] objBuffer, int offset, int length) {

	}

	@Override
	public void deSerialize(byte[] objBuffer) {

	}


	@Override
	public long[] getHash(String key) {
		return null;
	}

	@Override
	public long[] getHash(byte[] key) {
		return null;
	}
}
