/*
 * Holds one resource number and its current version for an update check and serializes them as an
 * object with "nbr" and "ver"; UpdateMatchCheckData places one such object per node in its "nodes"
 * array.
 */
package cn.uc.gamesdk.updatematch;

import cn.uc.gamesdk.common.RequestData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热更新检查参数资源列表实体类
 */
public class UpdateMatchCheckNodesData implements RequestData {
    
    /**
     *日志标签
     */
    private static final String TAG = "UpdateMatchCheckNodesData";
    /**
     * 需要检查的资源编号
     */
    private String nbr;
    /**
     * 资源当前版本号
     */
    private String ver;
    
    public UpdateMatchCheckNodesData(){
        
    }
  
    /**
     * Both values are stored as given, without checks.
     */
    public UpdateMatchCheckNodesData(String nbr,String ver){
        this.nbr = nbr;
        this.ver = ver;
        
    }

    /**
     * @return the nbr
     */
    public String getNbr() {
        return nbr;
    }

    /**
     * @param nbr the nbr to set
     */
    public void setNbr(String nbr) {
        this.nbr = nbr;
    }

    /**
     * @return the ver
     */
    public String getVer() {
        return ver;
    }

    /**
     * @param ver the ver to set
     */
    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null field is left out of the object, since JSONObject.put with a null value
            // removes the key.
            jsonObj.put("nbr", nbr);
            jsonObj.put("ver", ver);
          } catch (JSONException e) {
              // The error is logged and whatever was already put is returned.
              Logger2.warn(TAG, "toJsonObject", "", e);
           }
          return jsonObj;
    }
}
