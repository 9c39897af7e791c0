package com.welmerix.bloomfilter;

import java.nio.ByteBuffer;

/**
 * Binary form used by the hash classes.
 */
interface Serializable extends java.io.Serializable {

	// This interface is used to define a set of APIs for Serialize/Deserialize operations
	
	public int ObjectSizeInBytes();

	public byte[] serialize();

	public void serialize(ByteBuffer bytebuffer);

	public void deSerialize(ByteBuffer bytebuffer);

	public void deSerialize(byte[] objBuffer, int offset, int length);

	public void deSerialize(byte[] objBuffer);
}
