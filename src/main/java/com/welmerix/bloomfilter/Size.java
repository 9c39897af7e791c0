package com.welmerix.bloomfilter;

/**
 * Use this class to provide information about the size of simple structures. By
 * simple structures we mean fundamental types only known to the class
 * implementation, like int/Integer, boolean/Boolean or long/Long.
 * 
 */

class Size {

	/**
	 * Returns size of a data type that we used.
	 * 
	 * @param dataType
	 *            data type in question
	 * @return size of a data type in bytes
	 */
	public static int sizeof(Class<?> dataType) {
		// Sizes are primitive widths, not the in-memory footprint of an object.
		if (dataType == null)
			throw new NullPointerException();

		// Each wrapper class reports the same size as its primitive.
		if (dataType == boolean.class || dataType == Boolean.class) {
			return 1;
		} else if (dataType == byte.class || dataType == Byte.class) {
			return 1;
		} else if (dataType == char.class || dataType == Character.class) {
			return 2;
		} else if (dataType == short.class || dataType == Short.class) {
			return 2;
		} else if (dataType == int.class || dataType == Integer.class) {
			return 4;
		} else if (dataType == long.class || dataType == Long.class) {
			return 8;
		} else if (dataType == float.class || dataType == Float.class) {
			return 4;
		} else if (dataType == double.class || dataType == Double.class) {
			return 8;
		} else {
			// Any other class, including String and arrays, is counted as 4.
			return 4;
		}
	}

	/**
	 * The argument is used only to select the overload and its value is ignored, so a null wrapper
	 * still returns that wrapper's size. A long argument selects sizeof(long), which returns 8.
	 */
	public static int sizeof(boolean val) {
		return sizeof(boolean.class);
	}

	public static int sizeof(Boolean val) {
		return sizeof(Boolean.class);
	}

	public static int sizeof(byte val) {
		return sizeof(byte.class);
	}

	public static int sizeof(Byte val) {
		return sizeof(Byte.class);
	}

	public static int sizeof(char val) {
		return sizeof(char.class);
	}

	public static int sizeof(Character val) {
		return sizeof(Character.class);
	}

	public static int sizeof(short val) {
		return sizeof(short.class);
	}

	public static int sizeof(Short val) {
		return sizeof(Short.class);
	}

	public static int sizeof(int val) {
		return sizeof(int.class);
	}

	public static int sizeof(Integer val) {
		return sizeof(Integer.class);
	}

	public static int sizeof(long val) {
		return sizeof(long.class);
	}

	public static int sizeof(Long val) {
		return sizeof(Long.class);
	}

	public static int sizeof(float val) {
		return sizeof(float.class);
	}

	public static int sizeof(Float val) {
		return sizeof(Float.class);
	}

	public static int sizeof(double val) {
		return sizeof(double.class);
	}

	public static int sizeof(Double val) {
		return sizeof(Double.class);
	}
}
