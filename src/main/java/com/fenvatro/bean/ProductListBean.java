/*
 * Holds one product list item. Every field is text, including prices, sales count, points and the
 * start and end times, so callers must parse before using them in arithmetic or time checks.
 */
package com.fenvatro.bean;

/**
 * 商品列表项
 */
public class ProductListBean {
	private String id;// 商品ID
	private String name;// 商品名
	/**
	 * May hold several addresses joined by commas, so split it before using a single image.
	 */
	private String pic;// 图片地址，多张以逗号分隔
	private String vipprice;// 会员价
	private String marketprice;// 市场价
	private String buynum;// 销量
	/**
	 * Given in yyyy-MM-dd HH:mm:ss form, such as a start time written the same way as endtime.
	 */
	private String statetime;// 开始时间 yyyy-MM-dd HH:mm:ss
	private String endtime;// 结束时间 yyyy-MM-dd HH:mm:ss
	private String integral;// 所需积分

	/**
	 * Nine String arguments in a row, so swapped positions compile without error.
	 */
	public ProductListBean(String id, String name, String pic, String vipprice,
			String marketprice, String buynum, String statetime,
			String endtime, String integral) {
		super();
		this.id = id;
		this.name = name;
		this.pic = pic;
		this.vipprice = vipprice;
		this.marketprice = marketprice;
		this.buynum = buynum;
		this.statetime = statetime;
		this.endtime = endtime;
		this.integral = integral;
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

	public String getBuynum() {
		return buynum;
	}

	public String getStatetime() {
		return statetime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getIntegral() {
		return integral;
	}
}
