package com.fenvatro.bean;

/**
 * 商品查询条件，对应UrlAddr.ProductList的筛选参数；新建时各项为空，即不限条件
 */
public class SearchBean {
	private String productname = "";// 商品名关键字
	private String classid = "";// 分类ID
	private String brandid = "";// 品牌ID
	private String minprice = "";// 最低价
	private String maxprice = "";// 最高价

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getBrandid() {
		return brandid;
	}

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}

	public String getMinprice() {
		return minprice;
	}

	public void setMinprice(String minprice) {
		this.minprice = minprice;
	}

	public String getMaxprice() {
		return maxprice;
	}

	public void setMaxprice(String maxprice) {
		this.maxprice = maxprice;
	}
}
