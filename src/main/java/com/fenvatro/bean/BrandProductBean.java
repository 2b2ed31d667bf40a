/*
 * Holds a product listed under a brand, with its market price and group-buy price kept as the
 * server's text, not parsed numbers.
 */
package com.fenvatro.bean;

/**
 * 品牌下的商品
 */
public class BrandProductBean {
	private String id;// 商品ID
	private String name;// 商品名
	private String pic;// 图片地址
	private String marketprice;// 市场价
	private String groupprice;// 团购价

	/**
	 * Argument order is id, name, pic, marketprice, groupprice; mixing up the two price strings
	 * would not be caught by the compiler.
	 */
	public BrandProductBean(String id, String name, String pic,
			String marketprice, String groupprice) {
		super();
		this.id = id;
		this.name = name;
		this.pic = pic;
		this.marketprice = marketprice;
		this.groupprice = groupprice;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public String getGroupprice() {
		return groupprice;
	}
}
