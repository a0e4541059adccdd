package com.selroria.common.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

	/**
	 * @return the path of the file <code>name</code> in the folder <code>dir</code>
	 */
	public static String concatPath(String dir, String name) {
		// A separator is added only when missing: "/tmp/" and "/tmp" with "a" both give "/tmp/a".
		return dir.endsWith(File.separator) ? dir + name : dir + File.separator + name;
	}

	/**
	 * @return the folder for temporary files
	 */
	public static File getTempDirectory() {
		return new File(System.getProperty("java.io.tmpdir"));
	}
}
