/*
 * Splits paths into directory and name, and names into base and extension, returning Pairs.
 */
package com.ixronex.xiandan.util;

import android.util.Pair;

public class FileNameUtils {

	public static Pair<String, String> splitIntoDirAndFilename(String fullPath) {
		// With no slash ind is -1, giving ("", fullPath); the directory part keeps its trailing
		// slash.
		int ind = fullPath.lastIndexOf("/");
        return new Pair<String, String>(fullPath.substring(0, ind + 1), fullPath.substring(ind + 1));
    }
	
	public static Pair<String, String> splitExt(String filename) {
		// Splits at the first dot: "a.tar.gz" gives ("a", ".tar.gz"); ".nomedia" or no dot gives
		// (filename, "").
		int index = filename.indexOf(".");
		if (index <= 0) {
			return new Pair<String, String>(filename, "");
		}
		return new Pair<String, String>(filename.substring(0, index), filename.substring(index));
	}
}
