/*
 * Holds one order's full detail: totals, states, shipping and payment choices, invoice data,
 * receiver contact data and the ordered items. Amounts, counts and states are all kept as the
 * strings given, so callers must parse them. The class is Serializable, so a whole order can be
 * written with Java serialization. Its items are ItemBean objects of a non-static inner class, so
 * each one belongs to an enclosing OrderBean instance.
 */
package com.fenvatro.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderBean implements Serializable {
	/**
	 * Pinned explicitly so the serialization id does not depend on a computed value; it must
	 * change when the stored form stops being compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String orderid;// 订单号
	private String orderamount;// 订单总金额
	private String productamount;// 产品总金额
	private String freight;// 运费
	private String createtime;// 下单时间
	private String orderstate;// 订单状态
	private String paystate;// 支付状态
	private String shippingstate;// 配送状态

	/**
	 * The shipping, payment and invoice fields are plain strings too; Isinvoice is a string, not a
	 * boolean, so it holds whatever value the source sends.
	 */
	private String Shippiing;
	private String Shippingcode;
	private String Paycode;
	private String Payname;
	private String Isinvoice;
	private String InvoiceFee;// 发票
	private String InvoiceTitle;
	private String OrderShip;
	private String Receivename;
	private String Receiveaddress;
	private String Receivetel;
	private String Receivemobile;
	private String Receivepostcode;
	/**
	 * The constructors and the setter store the caller's list itself, so later changes to that
	 * list show up here.
	 */
	private ArrayList<ItemBean> OrderItem;

	/**
	 * Full form, including the five receiver fields. Its 21 string parameters must be passed in
	 * exactly this order, since swapping two of them still compiles.
	 */
	public OrderBean(String orderid, String orderamount, String productamount,
			String freight, String createtime, String orderstate,
			String paystate, String shippingstate, String shippiing,
			String shippingcode, String paycode, String payname,
			String isinvoice, String invoiceFee, String invoiceTitle,
			String orderShip, String receivename, String receiveaddress,
			String receivetel, String receivemobile, String receivepostcode,
			ArrayList<ItemBean> list) {
		super();
		this.orderid = orderid;
		this.orderamount = orderamount;
		this.productamount = productamount;
		this.freight = freight;
		this.createtime = createtime;
		this.orderstate = orderstate;
		this.paystate = paystate;
		this.shippingstate = shippingstate;
		Shippiing = shippiing;
		Shippingcode = shippingcode;
		Paycode = paycode;
		Payname = payname;
		Isinvoice = isinvoice;
		InvoiceFee = invoiceFee;
		InvoiceTitle = invoiceTitle;
		OrderShip = orderShip;
		Receivename = receivename;
		Receiveaddress = receiveaddress;
		Receivetel = receivetel;
		Receivemobile = receivemobile;
		Receivepostcode = receivepostcode;
		OrderItem = list;
	}


	/**
	 * The receiver accessors return null when the order was built with the shorter constructor and
	 * no setter was called.
	 */
	public String getReceivename() {
		return Receivename;
	}


	public void setReceivename(String receivename) {
		Receivename = receivename;
	}


	public String getReceiveaddress() {
		return Receiveaddress;
	}


	public void setReceiveaddress(String receiveaddress) {
		Receiveaddress = receiveaddress;
	}


	public String getReceivetel() {
		return Receivetel;
	}


	public void setReceivetel(String receivetel) {
		Receivetel = receivetel;
	}


	public String getReceivemobile() {
		return Receivemobile;
	}


	public void setReceivemobile(String receivemobile) {
		Receivemobile = receivemobile;
	}


	public String getReceivepostcode() {
		return Receivepostcode;
	}


	public void setReceivepostcode(String receivepostcode) {
		Receivepostcode = receivepostcode;
	}


	/**
	 * Leaves every field null, including the item list, so callers fill the order through the
	 * setters.
	 */
	public OrderBean() {
		super();
	}


	/**
	 * Same as the full constructor without the receiver fields, which stay null.
	 */
	public OrderBean(String orderid, String orderamount, String productamount,
			String freight, String createtime, String orderstate,
			String paystate, String shippingstate, String shippiing,
			String shippingcode, String paycode, String payname,
			String isinvoice, String invoiceFee, String invoiceTitle,
			String orderShip, ArrayList<ItemBean> list) {
		super();
		this.orderid = orderid;
		this.orderamount = orderamount;
		this.productamount = productamount;
		this.freight = freight;
		this.createtime = createtime;
		this.orderstate = orderstate;
		this.paystate = paystate;
		this.shippingstate = shippingstate;
		Shippiing = shippiing;
		Shippingcode = shippingcode;
		Paycode = paycode;
		Payname = payname;
		Isinvoice = isinvoice;
		InvoiceFee = invoiceFee;
		InvoiceTitle = invoiceTitle;
		OrderShip = orderShip;
		OrderItem = list;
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


	public String getShippiing() {
		return Shippiing;
	}


	public void setShippiing(String shippiing) {
		Shippiing = shippiing;
	}


	public String getShippingcode() {
		return Shippingcode;
	}


	public void setShippingcode(String shippingcode) {
		Shippingcode = shippingcode;
	}


	public String getPaycode() {
		return Paycode;
	}


	public void setPaycode(String paycode) {
		Paycode = paycode;
	}


	public String getPayname() {
		return Payname;
	}


	public void setPayname(String payname) {
		Payname = payname;
	}


	public String getIsinvoice() {
		return Isinvoice;
	}


	public void setIsinvoice(String isinvoice) {
		Isinvoice = isinvoice;
	}


	public String getInvoiceFee() {
		return InvoiceFee;
	}


	public void setInvoiceFee(String invoiceFee) {
		InvoiceFee = invoiceFee;
	}


	public String getInvoiceTitle() {
		return InvoiceTitle;
	}


	public void setInvoiceTitle(String invoiceTitle) {
		InvoiceTitle = invoiceTitle;
	}


	public String getOrderShip() {
		return OrderShip;
	}


	public void setOrderShip(String orderShip) {
		OrderShip = orderShip;
	}


	/**
	 * Returns the stored list itself, not a copy; it is null after the no-argument constructor
	 * until setOrderItem runs.
	 */
	public ArrayList<ItemBean> getOrderItem() {
		return OrderItem;
	}


	public void setOrderItem(ArrayList<ItemBean> orderItem) {
		OrderItem = orderItem;
	}


	/**
	 * A non-static inner class: each item is created through an OrderBean instance, as order.new
	 * ItemBean(...), and keeps a hidden reference to it, so serializing an item also serializes
	 * that enclosing order.
	 */
	public class ItemBean implements Serializable{
		private String ProductID;
		private String ProductName;
		private String ProductPic;
		private String BuyCount;
		private String actualprice;
		public ItemBean() {
			super();
		}
		
		/**
		 * The values are taken as strings; BuyCount and actualprice are not parsed or checked
		 * here.
		 */
		public ItemBean(String productID, String productName,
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
		 * Returned unparsed, exactly as stored, so arithmetic on it needs a parse first.
		 */
		public String getActualprice() {
			return actualprice;
		}
		public void setActualprice(String actualprice) {
			this.actualprice = actualprice;
		}
		
	}


}
