/*
 * Holds a favourited product. collectionid identifies the favourite record itself, while id is the
 * product.
 */
package com.fenvatro.bean;

/**
 * 收藏的商品
 */
public class CollectionBean {
	/**
	 * Distinct from the product id, so code handling a favourite record must use this and not
	 * getId().
	 */
	private String collectionid;// 收藏记录ID
	private String id;// 商品ID
	private String name;// 商品名
	private String pic;// 图片地址
	private String marketprice;// 市场价
	private String vipprice;// 会员价

	/**
	 * The first two arguments are both ids: the favourite record, then the product.
	 */
	public CollectionBean(String collectionid, String id, String name,
			String pic, String marketprice, String vipprice) {
		super();
		this.collectionid = collectionid;
		this.id = id;
		this.name = name;
		this.pic = pic;
		this.marketprice = marketprice;
		this.vipprice = vipprice;
	}

	public String getCollectionid() {
		return collectionid;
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

	public String getVipprice() {
		return vipprice;
	}
}
