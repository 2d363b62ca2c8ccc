/*
 * Static helpers for local files: existence and timestamp checks, creating directories and files,
 * writing strings, streams and byte arrays, copying, renaming, recursive deletion, size totals and
 * extracting zip archives. Most methods catch their exceptions, log them through Logger2 and
 * report failure as false, 0 or no effect. writeStreamToFile and readFileToString instead let
 * IOException reach the caller. unzipStream runs each entry's target path through
 * ensureInsideDirectory before writing it. The copy loops use BUFFER_SIZE as their buffer length.
 */
package cn.uc.gamesdk.util;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import cn.uc.gamesdk.crypto.Md5Util;
import cn.uc.gamesdk.log.Logger2;

public class FileUtil {
	public static final String TAG = "FileUtil";
	public static final int BUFFER_SIZE = 8192;

	/**
	 * 
	 * Check file exists.
	 * 
	 * @return true if exists or false.
	 */
	public static boolean fileExists(String filePath) {
		boolean blnResult = false;
		File f = new File(filePath);
		if (f.exists()) {
			blnResult = true;
		}
		return blnResult;
	}

	/**
	 * create a absolute directory. if parent not exists and then create
	 * parents.
	 * 
	 * @param strDir
	 *            : absolute directory.
	 * @return true if create success of false.
	 */
	public static boolean createDir(String strDir) {
		boolean blnResult = true;
		File file = new File(strDir);
		// A plain file at this path is deleted so mkdirs can put the directory there. An existing
		// directory returns false, so callers such as createFile must not read false alone as
		// failure.
		if ((file.exists() == true)) {
			// path already exists,and is a directory type ,do not need not
			// create it,return false;
			if (file.isDirectory()) {
				return false;
			} else {
				// delete the file with the same file name;
				file.delete();
			}
		}
		try { // path not exists,create it

			blnResult = file.mkdirs();

		} catch (Exception e) {
			Logger2.error(TAG, "createDir",
					"io", "create path error: dirPath = "
							+ strDir, e, 2);
			blnResult = false;
		}
		return blnResult;
	}

	/**
	 * Create a absolute file a directory.
	 * 
	 * @param filePath
	 *            ,: absolute file.
	 * @param dirPath
	 *            :dirPath is a absolute directory.
	 * @return true if create success or false.
	 */
	public static boolean createFile(String dirPath, String filePath) {
		boolean fileCreated = false; // log if file exists
		File file = new File(filePath);

		try { // check if file exists
			// An existing file yields false, so true means this call created the file.
			if (file.exists()) {
				fileCreated = false;
			} else {
				boolean dirCreated = createDir(dirPath);
				if (dirCreated == false && !new File(dirPath).isDirectory()) {
					return false;
				}
				fileCreated = file.createNewFile();
			}
		} catch (Exception e) {
			Logger2.error(TAG, "createFile",
					"io", "create file error： dirPath = "
							+ dirPath + " filePath = " + filePath, e,
					2);
			fileCreated = false; // just return false
		}
		return fileCreated;
	}

	/**
	 * Create a file without creating it's parent directory.
	 */
	public static boolean createFileWithoutDirs(String filePath) {
		boolean fileCreated = false; // log if file exists
		File file = new File(filePath);
		try {
			if (file.exists()) {
				fileCreated = false;
			} else {
				// The parent must already exist. Otherwise createNewFile throws IOException, which
				// is logged and reported as false.
				fileCreated = file.createNewFile();
			}
		} catch (Exception e) {
			Logger2.error(TAG, "createFile",
					"io", "create file2 error：  filePath = "
							+ filePath, e, 2);
			fileCreated = false;
		}
		return fileCreated;
	}

	/**
	 * Replaces the file's content with the bytes Md5Util.toBytes gives for content. Nothing is
	 * returned, and any failure is only logged.
	 */
	public static void writeStringToFile(String filePath, String content) {
		FileOutputStream out = null;
		try {
			File f = new File(filePath);
			if (f.exists())
				f.delete();

			f.createNewFile();
			out = new FileOutputStream(filePath);
			out.write(Md5Util.toBytes(content));
			out.close();
		} catch (Exception e) {
			Logger2.error(TAG, "writeContentToFile",
					"io", "无法将 " + content + " 写入到"
							+ filePath + "的文件中", e, 2);
		} finally {
			IoUtil.closeQuietly(out);
		}
	}

	public static void unzipFile(Activity act, String srcFile,
			String desDirectory) {
		File dirFile = new File(srcFile);
		// When act is null or the source file is missing, nothing happens and nothing is logged.
		if ((act != null) && (dirFile.exists())) {
			try {
				InputStream inputStream = new FileInputStream(srcFile);
				unzipStream(inputStream, desDirectory, null);
			} catch (Exception ex) {
				Logger2.error(
						TAG,
						"unzip",
						"io",
						"unzip failed, should check whether declared WRITE_EXTERNAL_STORAGE permission",
						ex, 2);
			}
		}
	}

	/**
	 * Extracts the zip stream's entries under desDirectory, creating that directory if needed.
	 * When operListener is given, it is called with each extracted file but not with directories.
	 * The first exception stops extraction and returns false, and files already written stay on
	 * disk.
	 */
	public static boolean unzipStream(InputStream inputStream,
			String desDirectory, FileCallback<File> operListener) {
		boolean bRet = true;
		ZipInputStream zipStream = null;
		FileOutputStream out = null;
		try {

			File desDir = new File(desDirectory);
			if (!desDir.exists()) {
				desDir.mkdirs();
			}
			zipStream = new ZipInputStream(inputStream);
			ZipEntry zipEntry = zipStream.getNextEntry();
			while (zipEntry != null) {
				if (zipEntry.isDirectory()) {
					String dirName = zipEntry.getName();
					// Directory entry names end with a slash, which is dropped, so "res/" becomes
					// "res".
					dirName = dirName.substring(0, dirName.length() - 1);
					File desFile = new File(desDirectory + File.separator
							+ dirName);
					// The check runs before anything is created. An entry such as "../x" throws
					// here and ends the whole extraction with false.
					ensureInsideDirectory(desDir, desFile);
					desFile.mkdirs();
				} else {
					File desFile = new File(desDirectory + File.separator
							+ zipEntry.getName());
					ensureInsideDirectory(desDir, desFile);
					if (desFile.exists()) {
						desFile.delete();
					}

					out = new FileOutputStream(desFile);
					byte[] buff = new byte[BUFFER_SIZE];
					int realLength;
					while ((realLength = zipStream.read(buff)) > 0) {
						out.write(buff, 0, realLength);
					}
					out.flush();
					// Each file is flushed and synced to the device before the callback sees it.
					out.getFD().sync();
					out.close();
					if (operListener != null) {
						operListener.callback(desFile);
					}
				}
				zipEntry = zipStream.getNextEntry();
			}
			zipStream.close();
		} catch (Exception ex) {
			Logger2.error(
					TAG,
					"unzip",
					"io",
					"unzip2 failed, should check whether declared WRITE_EXTERNAL_STORAGE permission",
					ex, 2);
			bRet = false;
		} finally {
			IoUtil.closeQuietly(out);
			IoUtil.closeQuietly(zipStream);
		}
		return bRet;
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. Adding the separator to the
	 * prefix stops a sibling such as /data/appx from passing for base /data/app, while /data/app/a
	 * passes.
	 */
	private static void ensureInsideDirectory(File baseDir, File file)
			throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
			throw new IOException("zip entry is outside of the target dir: "
					+ file.getPath());
		}
	}

	public static void deleteRecursively(final String fileName) {
		if (null == fileName) {
			return;
		}

		final File entry = new File(fileName);

		if (null == entry || !entry.exists()) {
			return;
		}

		if (entry.isDirectory()) {
			File[] allEntry = entry.listFiles();

			// Children are deleted first because File.delete fails on a non-empty directory.
			// listFiles can return null, which the loop condition allows for.
			for (int i = 0; allEntry != null && i < allEntry.length; i++) {
				deleteRecursively(allEntry[i].toString());
			}
		}
		entry.delete();
	}

	public static void clearDirectory(final String dirName) {
		if (null == dirName) {
			return;
		}

		final File dir = new File(dirName);
		if (null == dir || !dir.exists() || !dir.isDirectory()) {
			return;
		}

		File[] allEntry = dir.listFiles();

		// Only the contents are removed; dirName itself stays.
		for (int i = 0; allEntry != null && i < allEntry.length; i++) {
			deleteRecursively(allEntry[i].toString());
		}

	}

	public static void renameFile(String srcFileName, String dstFileName) {
		if ((srcFileName == null) || (dstFileName == null)) {
			return;
		}
		File srcFile = new File(srcFileName);
		if (srcFile.exists()) {
			File dstFile = new File(dstFileName);
			// No result is returned, so callers can learn whether renameTo worked only by checking
			// the paths themselves.
			srcFile.renameTo(dstFile);
		}
	}

	public static boolean copyFile(String srcFileName, String dstFileName,
			boolean isReplace) {
		// no exception was thrown
		boolean blnResult = false;
		if ((srcFileName == null) || (dstFileName == null)) {
			return false;
		}
		File srcFile = new File(srcFileName);
		if (!srcFile.exists()) {
			return false;
		}
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			File dstFile = new File(dstFileName);
			// Without isReplace, an existing destination makes the method return false and leaves
			// it untouched. With isReplace, the FileOutputStream below truncates the old content.
			if (isReplace == false) {
				if (dstFile.exists()) {
					return false;
				}
			}
			// This is true only if the destination exists or was just created. The copy then runs,
			// and the result stays true unless an exception is logged.
			blnResult = dstFile.exists() || dstFile.createNewFile();
			if (blnResult == true) {
				fis = new FileInputStream(srcFile);
				fos = new FileOutputStream(dstFile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int s = -1;
				while ((s = fis.read(buffer)) > 0) {
					fos.write(buffer, 0, s);
				}
				fis.close();
				fos.close();
			}
		} catch (Exception e) {
			Logger2.error(
					TAG,
					"copyFile",
					"io",
					"copyFile failed, should check whether declared WRITE_EXTERNAL_STORAGE permission",
					e, 2);
			blnResult = false;
		} finally {
			IoUtil.closeQuietly(fis);
			IoUtil.closeQuietly(fos);
		}
		return blnResult;
	}

	/**
	 * Writes the stream to the destination file and closes the stream.
	 * 
	 * @return the destination file, or null if nothing was written
	 */
	public static File writeStreamToFile(InputStream inputStream,
			String dstFileName, boolean isReplace) throws IOException {
		// no exception was thrown
		if ((inputStream == null) || (dstFileName == null)) {
			return null;
		}

		File dstFile = new File(dstFileName);
		if (isReplace == false) {
			if (dstFile.exists())
				return null;
		}

		// IOException from createNewFile or from the copy propagates instead of being logged.
		boolean blnResult = dstFile.exists() || dstFile.createNewFile();
		if (blnResult == true) {
			byte[] buffer = new byte[BUFFER_SIZE];
			int s;
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(dstFile);
				while ((s = inputStream.read(buffer)) > 0)
					fos.write(buffer, 0, s);

				inputStream.close();
				fos.close();
			} finally {
				IoUtil.closeQuietly(inputStream);
				IoUtil.closeQuietly(fos);
			}
			return dstFile;
		}
		return null;
	}

	/**
	 * @return true if copy is done, false otherwise
	 */
	public static boolean writeBytesToFile(byte[] bytes, String destPath,
			boolean isReplace) {
		boolean blnResult = false;
		if ((bytes == null) || (destPath == null)) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			File dstFile = new File(destPath);
			// Same replace rule as copyFile: false when the file exists and isReplace is false.
			// Otherwise the whole array is written in one call.
			if (isReplace == false) {
				if (dstFile.exists()) {
					return false;
				}
			}
			blnResult = dstFile.exists() || dstFile.createNewFile();
			if (blnResult == true) {
				fos = new FileOutputStream(dstFile);
				fos.write(bytes);
				fos.close();
				blnResult = true;
			}
		} catch (Exception e) {
			Logger2.error(
					TAG,
					"copyFile",
					"io",
					"copyFile3 error, should check whether declared WRITE_EXTERNAL_STORAGE permission",
					e, 2);
			blnResult = false;
		} finally {
			IoUtil.closeQuietly(fos);
		}
		return blnResult;
	}

	/**
	 * Get a file modified date.
	 * 
	 * @return the last modified time, or 0 if the file does not exist
	 */
	public static long lastModified(String fileWithPath) {
		long lngResult = 0;
		File f = new File(fileWithPath);
		if (f.exists()) {
			lngResult = f.lastModified();
		}
		return lngResult;
	}

	/**
	 * Get a file content.
	 * 
	 * @param file
	 * @return a string of file.
	 */
	public static String readFileToString(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		byte[] buffer;
		try {
			buffer = IoUtil.toByteArray(in);
		} finally {
			in.close();
		}
		// new String uses the platform default charset, so the file must be in that encoding to
		// read back as intended.
		return new String(buffer);
	}

	public static long getDirectorySize(String path) {
		File file = new File(path);
		if (file.exists()) {
			return getDirectorySize(file);
		} else {
			return 0;
		}
	}

	public static long getDirectorySize(File file) {
		long s = 0;

		if (file == null) {
			return s;
		}

		// A path that is a plain file rather than a directory gives 0, not the file's length.
		if (!file.isDirectory()) {
			return s;
		}

		File[] files = file.listFiles();
		if (files == null) {
			return s;
		}
		for (File f : files) {
			if (f.isFile()) {
				s = s + f.length();
			} else if (f.isDirectory()) {
				// A subdirectory adds its own length() value as well as the sizes beneath it. If A
				// holds only subdirectory B, and B holds one 100-byte file, getDirectorySize(A) is
				// B.length() plus 100.
				s = s + f.length();
				s = s + getDirectorySize(f);
			}
		}

		return s;
	}
}
