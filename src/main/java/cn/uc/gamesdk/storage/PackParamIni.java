/*
 * Reads key=value channel parameters from the asset UCGameConfig.ini, passing each line through
 * PasswordCipher.decode and then Md5Util.decodeLine before splitting it at the first '='.
 * getChannelId looks values up in a static cache that is built on the first lookup, while
 * getPackParamsWithKeyPrefix rereads the asset on every call. savePackFileMd5 stores a hash of the
 * asset in SdkPreference, and hasPackFileChanged compares a fresh hash with it, so it can report
 * false only after a save.
 */
package cn.uc.gamesdk.storage;

import android.content.Context;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.crypto.Md5Util;
import cn.uc.gamesdk.crypto.PasswordCipher;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.util.IoUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class PackParamIni {
	private static final String TAG = "PackParamIni";
	private static String configFileName = "UCGameConfig.ini";
	private static HashMap<String , String> paramCache = null;

	/**
	 * 渠道id
	 */
	public static String getChannelId(Context ctx) {
		// Used when "channelId" is absent or empty, since getPackParam returns "" rather than null
		// for a missing key.
		String channelId = "JY_2";
		String channelIdString = getPackParam(ctx, "channelId");
		if (channelIdString != null && channelIdString.length() > 0){
			channelId = channelIdString;
		}
		return channelId;
	}

	/**
	 * 获取指定key对应的值
	 */
	private static String getPackParam(Context ctx, String key) {
		// The cache is filled only once; if reading fails partway, the lines parsed so far stay
		// cached and the asset is not read again.
		if (paramCache == null) {
			paramCache = new HashMap<String, String>();
			BufferedReader buffReader = null;
			try {
				InputStream stream = ctx.getAssets().open(configFileName);
				InputStreamReader reader = new InputStreamReader(stream);
				buffReader = new BufferedReader(reader, 1024);
				String line;
				while ((line = buffReader.readLine()) != null) {
					// The limit of 2 keeps later '=' signs in the value, so the decoded line
					// "a=b=c" gives key "a" and value "b=c"; a line without '=' gives one element
					// and is skipped.
					String[] keyValue = Md5Util.decodeLine(PasswordCipher.decode(line)).split("=", 2);
					// The first line for a key wins and later duplicates are ignored.
					if (2 == keyValue.length && !paramCache.containsKey(keyValue[0])) {
						paramCache.put(keyValue[0], keyValue[1]);
					}
				}
			} catch (IOException e) {
				Logger2.warn(TAG, "getPackParam", "解析打包渠道参数信息错误");
			}catch (Exception e) {
				Logger2.error(TAG, "getPackParam", "resource", "解析打包渠道参数信息错误", null, 2);
			} finally {
				IoUtil.closeQuietly(buffReader);
			}
		}

		return paramCache.get(key) != null ? paramCache.get(key) : "";
	}
	
	/**
	 * 获取前缀为prefix的所有渠道参数信息
	 */
	public static HashMap<String, String> getPackParamsWithKeyPrefix(String prefix) {
		HashMap<String, String> packParamsHashMapWithKeyPrefix = new HashMap<String, String>();
		BufferedReader buffReader = null;
		try {
			// The context comes from AppUtils instead of a parameter, and nothing read here is
			// cached.
			InputStream stream = AppUtils.getContext().getAssets().open(configFileName);
			InputStreamReader reader = new InputStreamReader(stream);
			buffReader = new BufferedReader(reader, 1024);
			String line;
			while ((line = buffReader.readLine()) != null) {
				String[] keyValue = Md5Util.decodeLine(PasswordCipher.decode(line)).split("=", 2);
				if (keyValue.length == 2) {
					// With prefix "ext_", the lines "ext_a=1", "ext_a=2" and "b=3" give {ext_a=1},
					// a warning for the second line and a debug log for the third.
					if (!packParamsHashMapWithKeyPrefix.containsKey(keyValue[0])
							&& keyValue[0].startsWith(prefix)) {
						packParamsHashMapWithKeyPrefix.put(keyValue[0], keyValue[1]);
					} else if (packParamsHashMapWithKeyPrefix.containsKey(keyValue[0])) {
						Logger2.warn(TAG, "getPackParamsWithKeyPrefix", "打包渠道参数存在相同的参数");
					} else {
						Logger2.debug(TAG, "getPackParamsWithKeyPrefix", "打包渠道参数不存在扩展参数");
					}
				}
			}
		} catch (IOException e) {
			Logger2.warn(TAG, "getPackParamsWithKeyPrefix", "解析打包渠道参数信息错误：" + e.getMessage());
		} catch (Exception e) {
			Logger2.error(TAG, "getPackParamsWithKeyPrefix", "resource", "解析打包渠道参数信息错误：" + e.getMessage(), null, 2);
		} finally {
			IoUtil.closeQuietly(buffReader);
		}
		return packParamsHashMapWithKeyPrefix;
	}

	/**
	 * 保存当前的打包渠道文件的md5
	 */
	public static void savePackFileMd5() {
		InputStream stream = null;
		try {
			stream = AppUtils.getContext().getAssets().open(configFileName);
		} catch (IOException e) {
			Logger2.warn(TAG, "savePackFileMd5", "打包渠道文件读取异常："+e.getMessage());
		}
		// If opening failed, stream is still null here; the stored hash is replaced only when md5
		// returns non-null.
		String newPackfileMd5 = Md5Util.md5(stream);
		if (newPackfileMd5 != null) {
			SdkPreference.setPackFileMd5(newPackfileMd5);
		}
	}

	/**
	 * 判断渠道参数是否改变过,true表示渠道参数改变过,false表示打包渠道参数相同
	 */
	public static boolean hasPackFileChanged(Context ctx) {
		String newPackfileMd5 = null;
		try {
			newPackfileMd5 = Md5Util.md5(ctx.getAssets().open(configFileName));
		} catch (IOException e) {
			e.printStackTrace();
		}
		String localPackfileMd5 = SdkPreference.getPackFileMd5();
		// True when no hash was stored or the hashes differ; if the asset cannot be opened,
		// newPackfileMd5 stays null and the result is true.
		boolean isUpdate = (localPackfileMd5 != null && localPackfileMd5.equals(newPackfileMd5)) ? false : true;
		return isUpdate;
	}

}
