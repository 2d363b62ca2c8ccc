/*
 * Holds a resource identifier and its download key for a download request and serializes them as
 * an object with "file" and "downKey"; both setters should run before toJsonObject reads the
 * fields.
 */
package cn.uc.gamesdk.updatematch;

import cn.uc.gamesdk.common.RequestData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载请求参数实体
 */
public class UpdateMatchDownData implements RequestData {
    
    /**
     *日志标签
     */
    private static final String TAG = "UpdateMatchDownData";
    /**
     * 下载资源的标识
     */
    private String file;
    /**
     * 资源的下载键
     */
    private String downKey;
    
    /**
     * @return the file
     */
    public String getFile() {
        return file;
    }
    /**
     * @param file the file to set
     */
    public void setFile(String file) {
        this.file = file;
    }
    /**
     * @return the downKey
     */
    public String getDownKey() {
        return downKey;
    }
    /**
     * @param downKey the downKey to set
     */
    public void setDownKey(String downKey) {
        this.downKey = downKey;
    }
    
    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null file or downKey is omitted, because JSONObject.put with a null value removes
            // the key.
            jsonObj.put("file", file);
            jsonObj.put("downKey", downKey);
          } catch (JSONException e) {
              // On a JSON error the partly built object is still returned.
              Logger2.warn(TAG, "toJsonObject", "", e);
             }
          return jsonObj;
        
    }
}
