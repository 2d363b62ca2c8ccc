/*
 * Stream helpers for closing without throwing, buffered copying between byte streams and between
 * character streams, reading a whole stream into a String or byte array, and wrapping an
 * OutputStream so every call runs under one lock. The readToString overloads funnel into
 * copy(Reader, Writer, int) through a StringWriter. toByteArray goes through copyCount and
 * copyLarge. None of the copy methods close or flush the streams they are given.
 */
package cn.uc.gamesdk.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class IoUtil {

	/**
	 * Null is ignored, and an IOException from close is printed rather than thrown, so finally
	 * blocks can close several streams in turn.
	 */
	public static void closeQuietly(Closeable obj) {
		if (null != obj) {
			try {
				obj.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Default buffer size for file operations = 8KB */
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 8;

	public static void copy(InputStream in, OutputStream out)
			throws IOException {
		copy(in, out, -1);
	}

	public static void copy(InputStream in, OutputStream out, int bufferSize)
			throws IOException {
		// bufferSize must be -1, which selects DEFAULT_BUFFER_SIZE, or a positive length.
		byte buffer[] = new byte[bufferSize == -1 ? DEFAULT_BUFFER_SIZE
				: bufferSize];
		while (true) {
			int amount = in.read(buffer);
			if (amount < 0)
				return;
			out.write(buffer, 0, amount);
		}
	}

	public static void copy(Reader in, Writer out) throws IOException {
		copy(in, out, -1);
	}

	public static void copy(Reader in, Writer out, int bufferSize)
			throws IOException {
		// The default here is 4096 chars, half the byte default, because each char takes two
		// bytes.
		char buffer[] = new char[bufferSize == -1 ? DEFAULT_BUFFER_SIZE / 2
				: bufferSize];
		while (true) {
			int amount = in.read(buffer);
			if (amount < 0)
				return;
			out.write(buffer, 0, amount);
		}
	}

	private static class SynchronizedOutputStream extends OutputStream {
		private OutputStream out;
		/**
		 * Every method synchronizes on this lock. The one-argument constructor uses the wrapped
		 * stream itself as the lock.
		 */
		private Object lock; // Could be write synchronaized(out) or a
								// different lock

		SynchronizedOutputStream(OutputStream out) {
			this(out, out);
		}

		SynchronizedOutputStream(OutputStream out, Object lock) {
			this.out = out;
			this.lock = lock;
		}

		public void write(int datum) throws IOException {
			synchronized (lock) {
				out.write(datum);
			}
		}

		public void write(byte[] data) throws IOException {
			synchronized (lock) {
				out.write(data);
			}
		}

		public void write(byte[] data, int offset, int length)
				throws IOException {
			synchronized (lock) {
				out.write(data, offset, length);
			}
		}

		public void flush() throws IOException {
			synchronized (lock) {
				out.flush();
			}
		}

		public void close() throws IOException {
			synchronized (lock) {
				out.close();
			}
		}
	}

	public static OutputStream synchronizedStream(OutputStream out) {
		return new SynchronizedOutputStream(out);
	}

	public static OutputStream synchronizedStream(OutputStream out, Object lock) {
		return new SynchronizedOutputStream(out, lock);
	}

	public static String readToString(InputStream in) throws IOException {
		return readToString(in, null, -1);
	}

	public static String readToString(InputStream in, String encoding)
			throws IOException {
		return readToString(in, encoding, -1);
	}

	public static String readToString(InputStream in, String encoding,
			int bufferSize) throws IOException {
		// A null encoding uses the platform default charset. An unknown charset name throws
		// UnsupportedEncodingException.
		InputStreamReader reader = encoding == null ? new InputStreamReader(in)
				: new InputStreamReader(in, encoding);
		return readToString(reader, bufferSize);
	}

	public static String readToString(Reader reader) throws IOException {
		return readToString(reader, -1);
	}

	public static String readToString(Reader reader, int bufferSize)
			throws IOException {
		StringWriter sw = new StringWriter();
		copy(reader, sw, bufferSize);
		return sw.toString();
	}

	public static byte[] toByteArray(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		copyCount(input, output);
		return output.toByteArray();
	}

	public static int copyCount(InputStream input, OutputStream output)
			throws IOException {
		long count = copyLarge(input, output);
		// Counts above Integer.MAX_VALUE return -1, even though all bytes have already been
		// copied.
		if (count > Integer.MAX_VALUE) {
			return -1;
		}
		return (int) count;
	}

	public static long copyLarge(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		// The count is a long so streams past 2 GB are still tallied.
		long count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}
}
