package cn.uc.gamesdk.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 可信域名列表，来自system.config的trustDomain；只有本地页面与这些域名的页面可以调用JS桥接
 */
public class TrustDomain {

	public static List<String> trustDomainList = new CopyOnWriteArrayList<String>();
}
