/*
 * Holds one order as a list row: the same totals and state strings as the detailed order, its
 * items, and a boolean check flag that starts false. Unlike the detailed order it is not
 * Serializable and has no shipping, payment or receiver fields. Items are OrderItem objects of a
 * non-static inner class, so each is created through an enclosing OrderListBean.
 */
package com.fenvatro.bean;

import java.util.ArrayList;

public class OrderListBean {
	private String orderid;// 订单号
	private String orderamount;// 订单总金额
	private String productamount;// 产品总金额
	private String freight;// 运费
	private String createtime;// 下单时间
	private String orderstate;// 订单状态
	private String paystate;// 支付状态
	private String shippingstate;// 配送状态

	/**
	 * Stored as given by the constructor or the setter, without a copy.
	 */
	private ArrayList<OrderItem> OrderItems;
	
	/**
	 * Starts false on every instance; neither constructor touches it, so only setCheck changes it.
	 */
	private boolean check = false;

	public OrderListBean() {
		super();
	}

	public OrderListBean(String orderid, String orderamount,
			String productamount, String freight, String createtime,
			String orderstate, String paystate, String shippingstate,
			ArrayList<OrderItem> list) {
		super();
		this.orderid = orderid;
		this.orderamount = orderamount;
		this.productamount = productamount;
		this.freight = freight;
		this.createtime = createtime;
		this.orderstate = orderstate;
		this.paystate = paystate;
		this.shippingstate = shippingstate;
		OrderItems = list;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrderamount() {
		return orderamount;
	}

	public void setOrderamount(String orderamount) {
		this.orderamount = orderamount;
	}

	public String getProductamount() {
		return productamount;
	}

	public void setProductamount(String productamount) {
		this.productamount = productamount;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getOrderstate() {
		return orderstate;
	}

	public void setOrderstate(String orderstate) {
		this.orderstate = orderstate;
	}

	public String getPaystate() {
		return paystate;
	}

	public void setPaystate(String paystate) {
		this.paystate = paystate;
	}

	public String getShippingstate() {
		return shippingstate;
	}

	public void setShippingstate(String shippingstate) {
		this.shippingstate = shippingstate;
	}

	/**
	 * Null when the no-argument constructor was used and no list has been set yet.
	 */
	public ArrayList<OrderItem> getOrderItems() {
		return OrderItems;
	}

	public void setOrderItems(ArrayList<OrderItem> orderItems) {
		OrderItems = orderItems;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}


	/**
	 * A non-static inner class: items are created as bean.new OrderItem(...), and each keeps a
	 * reference to that enclosing bean.
	 */
	public class OrderItem {
		private String ProductID;
		private String ProductName;
		private String ProductPic;
		private String BuyCount;
		private String actualprice;

		public OrderItem() {
			super();
		}

		public OrderItem(String productID, String productName,
				String productPic, String buyCount, String actualprice) {
			super();
			ProductID = productID;
			ProductName = productName;
			ProductPic = productPic;
			BuyCount = buyCount;
			this.actualprice = actualprice;
		}

		public String getProductID() {
			return ProductID;
		}

		public void setProductID(String productID) {
			ProductID = productID;
		}

		public String getProductName() {
			return ProductName;
		}

		public void setProductName(String productName) {
			ProductName = productName;
		}

		public String getProductPic() {
			return ProductPic;
		}

		public void setProductPic(String productPic) {
			ProductPic = productPic;
		}

		public String getBuyCount() {
			return BuyCount;
		}

		public void setBuyCount(String buyCount) {
			BuyCount = buyCount;
		}

		/**
		 * The price string is returned as stored; parse it before doing arithmetic.
		 */
		public String getActualprice() {
			return actualprice;
		}

		public void setActualprice(String actualprice) {
			this.actualprice = actualprice;
		}

	}

}
