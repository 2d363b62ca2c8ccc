package cn.uc.gamesdk.util;

/**
 * 文件操作回调（复制资源或解压时每写出一个文件回调一次）
 * @param <T> 文件类型
 */
public interface FileCallback<T> {

	/**
	 * 回调
	 * @param file 写出的文件
	 */
	void callback(T file);
}
