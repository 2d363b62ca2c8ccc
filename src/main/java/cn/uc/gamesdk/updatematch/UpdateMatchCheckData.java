/*
 * Builds the request body for an update check: a project number plus a "nodes" array holding one
 * object per node, each produced by UpdateMatchCheckNodesData.toJsonObject. The setters must run
 * before toJsonObject, which reads the fields as they are at that moment.
 */
package cn.uc.gamesdk.updatematch;

import cn.uc.gamesdk.common.RequestData;
import cn.uc.gamesdk.log.Logger2;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热更新检查请求参数实体类
 */
public class UpdateMatchCheckData implements RequestData  {
    
    /**
     *日志标签
     */
    private static final String TAG = "UpdateMatchCheckData";
    /**
     * 项目id
     */
    private String projectNbr;
    /**
     * 资源列表
     */
    private ArrayList<UpdateMatchCheckNodesData> nodes;

    /**
     * 设置资源列表
     * @param nodes the nodes to set
     */
    public void setNodes(ArrayList<UpdateMatchCheckNodesData> nodes) {
        this.nodes = nodes;
    }

    /**
     * 设置项目id
     * @param projectNbr the projectNbr to set
     */
    public void setProjectNbr(String projectNbr) {
        this.projectNbr = projectNbr;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so an unset projectNbr leaves
            // "projectNbr" out of the output.
            jsonObj.put("projectNbr", projectNbr);
            JSONArray jsonArr = new JSONArray();
            // A null list sends "nodes" as an empty string, while an empty list sends an empty
            // array.
            if(nodes != null){
                Iterator<UpdateMatchCheckNodesData> iterator = nodes.iterator();
                while (iterator.hasNext()) {
                    UpdateMatchCheckNodesData node = iterator.next();
                    jsonArr.put(node.toJsonObject());
                }          
                jsonObj.put("nodes", jsonArr);
            }else{
                jsonObj.put("nodes", "");
            }
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned.
            Logger2.warn(TAG, "toJsonObject", "", e);
         }
        return jsonObj;
    }
    

}
