/*
 * Static helpers for Bloom filters serialized into a ByteBuffer, whose first bytes form a header
 * holding version, type, hash family, hash count, false positive exponent and size. Flavour
 * letters map to fixed pairs of cardinality and false positive rate, and a flavour can be
 * recovered from a buffer by inverting the sizing formula on its bit count. Other helpers hash
 * elements with a chosen algorithm, copy the used part of a buffer, convert hex, and mark or
 * detect a null buffer through its version byte.
 */
package com.welmerix.bloomfilter;

import java.nio.ByteBuffer;

class Utility {

	/**
	 * Only the first character is read, so "Apple" maps to 'A' and 1000; an empty string fails in
	 * charAt before the switch.
	 */
	static long getCardinality(String flavour) {
		switch (flavour.charAt(0)) {
		case 'A':
			return 1000;
		case 'B':
			return 10000;
		case 'C':
			return 100000;
		case 'D':
			return 1000000;
		default:
			throw new BloomFilterException(BloomFilterException.UNSUPPORTED_FLAVOR);
		}
	}

	static float getFpRate(String flavour) {
		switch (flavour.charAt(0)) {
		case 'A':
			return 0.01f;
		case 'B':
			return 0.01f;
		case 'C':
			return 0.01f;
		case 'D':
			return 0.01f;
		default:
			throw new BloomFilterException(BloomFilterException.UNSUPPORTED_FLAVOR);
		}
	}

	/**
	 * The rate is compared exactly with 0.01, so any other rate or cardinality throws rather than
	 * picking a nearest flavour.
	 */
	static String getFlavour(long cardinality, double fpRate) {
		if (cardinality == 1000 && fpRate == 0.01) {
			return "A";
		} else if (cardinality == 10000 && fpRate == 0.01) {
			return "B";
		} else if (cardinality == 100000 && fpRate == 0.01) {
			return "C";
		} else if (cardinality == 1000000 && fpRate == 0.01) {
			return "D";
		} else {
			throw new BloomFilterException(
					BloomFilterException.NO_FLAVOUR_FOUND);
		}
	}

	static String getFlavour(ByteBuffer buffer) {
		// false positive rate, stored in byte 6 as a negative power of ten
		double fpRate = Math.pow(10, -buffer.get(Constants.FPP_INDEX));
		// Bits available to the filter are the bytes after the header offset, times eight.
		int bloomFilterBitCount = (buffer.capacity() - BloomFilterOperator
				.getOffset(buffer)) * 8;
		// Inverts the optimal sizing m = -n (ln 2)^2 / ln p; with p = 0.01 and 9586 bits this
		// gives about 9586 * 0.4805 / 4.605, roughly 1000.
		double tentCardinality = -bloomFilterBitCount
				* Math.pow(Math.log(2), 2) / Math.log(fpRate);
		long cardinality = 10;
		// Climbs powers of ten from 10 until the current one is no farther from the estimate than
		// either neighbour; for an estimate of 1000.2 it passes 10 and 100 and stops at 1000.
		while (true) {
			double prevDiff = Math.abs((cardinality / 10) - tentCardinality);
			double nextDiff = Math.abs((cardinality * 10) - tentCardinality);
			double currentDiff = Math.abs((cardinality) - tentCardinality);
			if (currentDiff <= prevDiff && currentDiff <= nextDiff) {
				break;
			}
			cardinality *= 10;
		}
		return getFlavour(cardinality, fpRate);

	}

	static String getBloomFilterProperties(ByteBuffer byteBuffer) {
		// byte 0 : version
		String string = "";
		string += "Version: " + byteBuffer.get(Constants.VERSION_INDEX);
		// byte 1 : type
		string += "\nType: " + byteBuffer.get(Constants.TYPE_INDEX);
		// byte 5 : hashCount
		string += "\nHash Count: " + byteBuffer.get(Constants.HASH_COUNT_INDEX);
		String flavour = getFlavour(byteBuffer);
		string += "\nFlavour: " + flavour;
		string += "\nMaximum Cardinality: " + getCardinality(flavour);
		string += "\nExpected False Positive Probability: "
				+ getFpRate(flavour);
		return string;
	}

	/**
	 * Writes the low numberOfBytes bytes big-endian; value 0x01020304 with two bytes puts 0x03 at
	 * index and 0x04 at index+1, dropping the higher bytes.
	 */
	static void putIntAtIndex(ByteBuffer buffer, int index, int value,
			int numberOfBytes) {
		for (int i = numberOfBytes - 1; i >= 0; i--) {
			buffer.put(index + i, (byte) value);
			value >>>= 8;
		}
	}

	static int getNonExtendedSize(ByteBuffer buffer) {
		// getChar reads two bytes as an unsigned value from 0 to 65535.
		return buffer.getChar(Constants.SIZE_INDEX);
	}

	static long getExtendedSize(ByteBuffer buffer) {
		// Reads eight bytes starting at index 7.
		return buffer.getLong(7);
	}

	static long getSize(ByteBuffer buffer) {
		int size = getNonExtendedSize(buffer);
		// a maximal 16-bit size marks that the real size is stored as a long
		if (size == (Math.pow(2, 16) - 1)) {
			return getExtendedSize(buffer);
		}
		return getNonExtendedSize(buffer);
	}

	/**
	 * An algorithm not handled by the switch leaves the hash at 0; MurmurHash3 hashes the toString
	 * bytes in the default charset and keeps only the first long.
	 */
	static long getHash(Object s, int seed, Constants.HashingAlgo hashAlgo) {
		long h = 0;
		switch (hashAlgo) {
		case JenkinsHash:
			h = JenkinsHash.evaluateJenkinsHash(s, seed);
			break;
		case MurmurHash3:
			h = MurmurHash3.MurmurHash3_x64_128m(s.toString().getBytes(), seed)[0];
			break;
		case RSHash:
			h = RSHash.evaluate(s.toString(), seed);
			break;
		case ModifiedCRC32Hash:
			h = ModifiedCRC32Hash.evaluate(s.toString(), seed);
			break;
		default:
			break;
		}
		if (h < 0) {
			h = -h;
		}
		return h;
	}

	/**
	 * Returns quietly only when version, type and hash family all match the expected constants.
	 */
	static void passForSanity(ByteBuffer byteBuffer) {
		if (byteBuffer.get(Constants.VERSION_INDEX) == Constants.VERSION
				&& byteBuffer.get(Constants.TYPE_INDEX) == Constants.TYPE
				&& byteBuffer.get(Constants.HASH_FAMILY_INDEX) == Constants.HASH_FAMILY) {
			return;
		}
		throw new BloomFilterException(
				BloomFilterException.INSANE_BYTE_BUFFER);
	}
	


	/**
	 * Array used for bytesToHex function. Static and global to avoid making it over and over.
	 */
	protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();
	/**
	 * Takes a byte array as an input and converts it to an uppercase hexadecimal string of twice the length.
	 */
	public static String bytesToHex(byte[] bytes)
	{
		char[] hexChars = new char[bytes.length * 2];
		// Masking with 0xFF turns a signed byte such as -1 into 255, which yields "FF".
		for( int j = 0; j < bytes.length; j++ ) { int v = bytes[j] & 0xFF;
		    hexChars[j * 2] = hexArray[v >>> 4];
		    hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}
	
	public static byte[] hexToBytes(String s)
	{
		// Each pair of characters becomes one byte; an odd length fails on charAt(i+1) for the
		// last pair.
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
					+ Character.digit(s.charAt(i+1), 16));
		}
		return data;
	}
	/**
	 * Duplicates leave the callers' positions and limits untouched; dest needs room for getSize
	 * bytes from index 0.
	 */
	public static void makeCopy(ByteBuffer origin, ByteBuffer dest) {
		 ByteBuffer s = origin.duplicate();
		 ByteBuffer d = dest.duplicate();
		 s.position(0);
		 s.limit((int) getSize(origin));
		 d.position(0);
		 d.put(s);

		}
	
	public static ByteBuffer getCopy(ByteBuffer origin) {
		 ByteBuffer s = origin.duplicate();
		 s.position(0);
		 s.limit((int) getSize(origin));
		 // The new buffer is exactly as large as the stored size.
		 ByteBuffer buf =  ByteBuffer.allocate((int) getSize(origin));
		 buf.position(0);
		 buf.put(s);
		 return buf;

		}
	/**
	 * Limiting to 1 leaves only the version byte within bounds.
	 */
	public static void setNull(ByteBuffer buf){
		buf.put(Constants.VERSION_INDEX, Constants.NULL_VERSION);
		buf.limit(1);
		}
	public static boolean isNull(ByteBuffer buf){
		return buf.get(Constants.VERSION_INDEX) == Constants.NULL_VERSION;
	}
	/**
	 * Shared by all callers once created by getNullBuffer.
	 */
	private static volatile ByteBuffer nullBuffer;
	public static ByteBuffer getNullBuffer() {
		// Double-checked locking. setNull runs before the buffer goes into the volatile field, so
		// other threads never see it before setNull has run. Every caller gets the same instance.
		if(nullBuffer == null) {
			 synchronized(lock) {
				 if(nullBuffer == null) {
					 ByteBuffer buffer = ByteBuffer.allocate(Constants.NULL_BUFFER_SIZE);
					 setNull(buffer);
					 nullBuffer = buffer;
				 }
			 	}
		}
		return nullBuffer;
	}

	/**
	 * Guards creation of nullBuffer in getNullBuffer.
	 */
	private static Object lock = new Object();
	
}
