/*
 * Decides whether a URL may rotate the screen by matching it against regular expressions listed
 * one per line in orient_change.ini. The file is opened through openStream, so the updated copy
 * wins over the asset. The file is read again on every check.
 */
package cn.uc.gamesdk.config.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.util.IoUtil;
import cn.uc.gamesdk.util.StringUtils;

/**
 * 解析 orient_change.ini 文件
 *
 */
public class OrientationChangeParser extends BasicParser {
	
	private static final String TAG = "OrientationChangeParser";
	private static final String UPDATED_CONFIG_PATH = "conf/orient_change.ini";
	private static final String ASSET_CONFIG_PATH = "ucgamesdk/config/orient_change.ini";


	/**
	 * 判断某一url是否匹配允许转屏的url规则
	 * @param url 待判断的url
	 * @return 匹配返回true, 否则false 
	 */
	public boolean isOrientationChangeEnabled(String url) {
		Logger2.debug(TAG, "isOrientChagneEnable", "url=" + url);
		// An empty URL never matches.
		if (StringUtils.isEmpty(url)) {
			return false;
		}
		ArrayList<String> orientChangeEnableList = getOrientationChangeUrls();
		for(String urlPatternStr : orientChangeEnableList) {
			// 遇到空规则即停止匹配
			if (StringUtils.isEmpty(urlPatternStr)) {
				break;
			}
			Pattern p = Pattern.compile(urlPatternStr);
			Matcher matcher = p.matcher(url);
			if (matcher.matches()) {
				Logger2.debug(TAG, "isOrientChagneEnable", "result=true");
				return true;
			}
		}//end for
		Logger2.debug(TAG, "isOrientChagneEnable", "result=false");
		return false;
	}


	/**
	 * 获取所有允许转屏的url规则列表
	 * @return 配置文件中的非空行
	 */
	public ArrayList<String> getOrientationChangeUrls() {
		Logger2.debug(TAG, "getOrientChangeEnableUrlList", "read all orientation change enabled urls");
		ArrayList<String> orientChangeEnableList = new ArrayList<String>();
		// A null here means neither source opened; an empty list is then returned, so no URL
		// matches.
		InputStream in = super.openStream(UPDATED_CONFIG_PATH, ASSET_CONFIG_PATH);
		if (in == null) {
			Logger2.warn(TAG, "getOrientChangeEnableUrlList", "读取文件失败");
		} else {
			// Bytes are decoded with the platform default charset.
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			try {
				String url = br.readLine();
				while (url != null) {
					if (StringUtils.isNotEmpty(url)) {
						orientChangeEnableList.add(url);
					}
					url = br.readLine();
				}
			} catch (IOException e) {
				Logger2.warn(TAG, "getOrientChangeEnableUrlList", "文件读取失败", e);
			} finally {
				IoUtil.closeQuietly(in);
			}
		}

		return orientChangeEnableList;
	}
}
