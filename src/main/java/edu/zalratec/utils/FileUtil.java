/*
 * Copies a file byte for byte in 8 KB chunks. The nested finally blocks close the output and then
 * the input even when a read or write throws, and the IOException still reaches the caller.
 */
package edu.zalratec.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtil {

	/**
	 * 把 src 的内容复制到 dst，dst 已存在时覆盖。
	 */
	public static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.flush();
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
