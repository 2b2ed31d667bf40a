/*
 * Holds a recommended product's id, name, picture and prices. Prices are kept as the server's
 * text.
 */
package com.fenvatro.bean;

/**
 * 推荐商品
 */
public class CommendBean {
	private String id;// 商品ID
	private String name;// 商品名
	private String pic;// 图片地址
	private String vipprice;// 会员价
	private String marketprice;// 市场价

	/**
	 * Here vipprice comes before marketprice, unlike BrandProductBean's constructor.
	 */
	public CommendBean(String id, String name, String pic, String vipprice,
			String marketprice) {
		super();
		this.id = id;
		this.name = name;
		this.pic = pic;
		this.vipprice = vipprice;
		this.marketprice = marketprice;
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

	public String getVipprice() {
		return vipprice;
	}

	public String getMarketprice() {
		return marketprice;
	}
}
