package cn.uc.gamesdk.config.model;

/**
 * 客户端api配置（init_rexproj.xml中的一条clientapi）
 * <p/>
 * <pre>
 *     api名称 -> 提供入口的资源节点编号 + 附加在入口地址后的hash
 * </pre>
 */
public class ClientApiConfVo {
	/** api名称 */
	private String apiName;
	/** 入口资源节点编号 */
	private String entryNodeNbr;
	/** 附加在入口地址后面的hash */
	private String hash;

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public String getEntryNodeNbr() {
		return entryNodeNbr;
	}

	public void setEntryNodeNbr(String entryNodeNbr) {
		this.entryNodeNbr = entryNodeNbr;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}
}
