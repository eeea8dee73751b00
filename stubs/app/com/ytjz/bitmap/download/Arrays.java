// Stand-in for a helper of an image download library the app was built with (not served):
// hands on to java.util.Arrays.
package com.ytjz.bitmap.download;

import java.util.List;

public class Arrays {

	@SafeVarargs
	public static <T> List<T> asList(T... array) {
		return java.util.Arrays.asList(array);
	}
}
