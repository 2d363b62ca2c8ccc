package cn.uc.gamesdk.net;

import android.os.Handler;
import android.os.Message;

import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：POST请求体到指定地址，把响应内容保存为文件
 * <p/>
 * <pre>
 *     通过Handler通知下载状态：MSG_START(obj=文件总大小Long)、MSG_PROGRESS(obj=已下载大小Long)、
 *     MSG_SUCCESS、MSG_ERROR
 * </pre>
 */
public class HttpDownloader {
	/** 日志标签 */
	private static final String LOG_TAG = "HttpDownloader";
	/** 下载开始 */
	public static final int MSG_START = 0;
	/** 下载出错 */
	public static final int MSG_ERROR = 1;
	/** 下载进度 */
	public static final int MSG_PROGRESS = 2;
	/** 下载成功 */
	public static final int MSG_SUCCESS = 3;
	/** 超时时间 */
	private static final int TIMEOUT = 20 * 1000;
	/** 缓冲区大小 */
	private static final int BUFFER_SIZE = 8192;

	public HttpDownloader() {
	}

	/**
	 * 下载文件
	 *
	 * @param url 请求地址
	 * @param body 请求体
	 * @param handler 下载状态通知，可为null
	 * @param dir 保存目录（不存在时创建）
	 * @param fileName 保存的文件名
	 * @return 文件是否完整写入
	 */
	public boolean download(String url, byte[] body, Handler handler, String dir, String fileName) {
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		File file = new File(dir, fileName);
		boolean succ = false;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			out = connection.getOutputStream();
			out.write(body == null ? new byte[0] : body);
			out.flush();
			out.close();
			out = null;

			int statusCode = connection.getResponseCode();
			if (statusCode != HttpURLConnection.HTTP_OK) {
				Logger2.warn(LOG_TAG, "download", "下载失败，状态码=" + statusCode + ", url=" + url);
			} else {
				long total = connection.getContentLength();
				sendMessage(handler, MSG_START, Long.valueOf(total));

				File dirFile = new File(dir);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				in = connection.getInputStream();
				out = new FileOutputStream(file);
				byte[] buff = new byte[BUFFER_SIZE];
				long count = 0;
				int len;
				while ((len = in.read(buff)) != -1) {
					out.write(buff, 0, len);
					count += len;
					sendMessage(handler, MSG_PROGRESS, Long.valueOf(count));
				}
				out.flush();
				succ = (total < 0 || count == total);
				if (!succ) {
					Logger2.warn(LOG_TAG, "download", "下载不完整，文件大小=" + total + ", 已下载=" + count);
				}
			}
		} catch (IOException e) {
			Logger2.warn(LOG_TAG, "download", "下载异常：" + e + ", url=" + url);
			succ = false;
		} finally {
			IoUtil.closeQuietly(out);
			IoUtil.closeQuietly(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (succ) {
			sendMessage(handler, MSG_SUCCESS, file.getAbsolutePath());
		} else {
			file.delete();
			sendMessage(handler, MSG_ERROR, null);
		}
		return succ;
	}

	private static void sendMessage(Handler handler, int what, Object obj) {
		if (handler != null) {
			Message.obtain(handler, what, obj).sendToTarget();
		}
	}
}
