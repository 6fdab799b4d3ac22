/*
 * Treats only null and "" as blank, so a string of spaces counts as filled.
 */
package com.telrolia.sdk.util;

public class Validator {

	public static boolean isBlank(String str){
		return (null == str || "".equals(str));
	}
}
