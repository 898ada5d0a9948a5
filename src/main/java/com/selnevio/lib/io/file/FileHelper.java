package com.selnevio.lib.io.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers of the chat. */
public final class FileHelper {
	/**
	 * Copies the file at path (when there is one) into dir and gives dir the Unix mode, e.g. "775".
	 * Returns the copy, or dir when nothing was copied.
	 */
	public static Object copyToDir(String path, String dir, String mode) {
		File target = new File(dir);
		int group = mode.charAt(1) - '0', other = mode.charAt(2) - '0';
		target.setReadable(true, (other & 4) == 0 && (group & 4) == 0);
		target.setWritable(true, (other & 2) == 0 && (group & 2) == 0);
		target.setExecutable(true, (other & 1) == 0 && (group & 1) == 0);
		if (path == null || !new File(path).isFile()) {
			return target;
		}
		File copy = new File(target, new File(path).getName());
		try {
			InputStream in = new FileInputStream(path);
			OutputStream out = new FileOutputStream(copy);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copy;
	}
}
