/*
 * Opens a configuration file, preferring the copy in the current updated project and falling back
 * to the bundled asset.
 */
package cn.uc.gamesdk.config.parser;

import java.io.IOException;
import java.io.InputStream;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.log.Logger2;

public class BasicParser {

	private static final String TAG = "BasicParser";

	protected InputStream openStream(String h5RexPath, String assetPath) {
		InputStream inputStream = null;
		try {
			inputStream = RexProjConfCtrl.getFileInCurrentRexProj(h5RexPath);
		} catch (IOException e) {
			// Only an IOException leads to the asset fallback; if that also fails, null is
			// returned and the caller must handle it.
			Logger2.warn(TAG, "getInputStream", "读取资源失败，尝试使用assets资源，rexPath="
					+ h5RexPath);
			try {
				inputStream = AppUtils.openAsset(assetPath);
			} catch (Exception e1) {
				Logger2.warn(TAG, "getInputStream", "从assets读取资源失败，assetPath="
						+ assetPath, e1);
			}
		}
		return inputStream;
	}
}
