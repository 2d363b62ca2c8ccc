package cn.uc.gamesdk.info;

import java.io.Serializable;

/**
 * 
 * 项目名称：ucgamesdk
 * 类名称：OrderInfo
 * 类描述： 支付结果的订单信息（回调给游戏）
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = -6409233614958223431L;

	private String orderId;
	private float orderAmount;
	private int payWay;
	private String payWayName;
	private int payType;
	private String payTypeName;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(float orderAmount) {
		this.orderAmount = orderAmount;
	}

	public int getPayWay() {
		return payWay;
	}

	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}

	public String getPayWayName() {
		return payWayName;
	}

	public void setPayWayName(String payWayName) {
		this.payWayName = payWayName;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	@Override
	public String toString() {
		return "OrderInfo [orderId=" + orderId + ", orderAmount=" + orderAmount
				+ ", payWay=" + payWay + ", payWayName=" + payWayName
				+ ", payType=" + payType + ", payTypeName=" + payTypeName + "]";
	}
}
