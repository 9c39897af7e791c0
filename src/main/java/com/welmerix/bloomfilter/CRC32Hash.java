/*
 * Implements IHashFunction with empty bodies: the size method reports zero, the array-returning
 * methods return null, and the buffer and array serialize and deSerialize methods leave their
 * inputs unchanged.
 */
package com.welmerix.bloomfilter;

import java.nio.ByteBuffer;

/**
 * CRC32 hash function stub; none of its methods do any work.
 */
class CRC32Hash implements IHashFunction {

	private static final long serialVersionUID = -6603587329553187670L;

	public CRC32Hash() {
		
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

	/**
	 * Both getHash overloads return null rather than an array, so any caller that indexes the
	 * result must allow for that.
	 */
	@Override
	public long[] getHash(String key) {
		return null;
	}

	@Override
	public long[] getHash(byte[] key) {
		return null;
	}
}
