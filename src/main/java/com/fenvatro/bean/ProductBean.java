/*
 * Holds one product's detail: ids, names, prices, sales and view counts, stock, weight, photos,
 * detail text and a list of SKU entries with their own prices. Every value except the SKU list is
 * a string kept as given, so callers must parse any numbers. SKU entries are SkuBean objects of a
 * non-static inner class, created through a ProductBean instance.
 */
package com.fenvatro.bean;

import java.util.ArrayList;

public class ProductBean {
	private String Pid;// 产品ID
	private String title;// 产品名 
	private String subtitle;// 副标题
	private String ClassName;// 产品类别
	private String PriceMarket;// 市场价
	private String VIPPrice;// vip价
	private String Summary;// 产品简介
	private String ChengjiaoNum;// 成交数
	private String VisiteNum;// 浏览数
	private String NoShippingPrice;// 无运费金额
	private String Stocks;// 库存
	private String Weight;// 重量
	private String WeightUnit;// 重量单位
	private String Photos;// 轮播图片
	private String HasSpec;// 是否包含有规格
	/**
	 * Stored as passed in and returned as is by getSku, so changes made through either reference
	 * are shared.
	 */
	private ArrayList<SkuBean> Sku;// 规格及价格 
	private String Shopintro;// 图文详情
	/**
	 * The full constructor does not set Integral, Rebate or Isrebate; they stay null until their
	 * setters run.
	 */
	private String Integral;// 所需积分 
	private String Rebate;// 返利返点
	private String Isrebate;// 是否返利返点
    private String Goodstype;

    public String getGoodstype() {
		return Goodstype;
	}
	/**
	 * Also set by the full constructor's last argument.
	 */
	public void setGoodstype(String goodstype) {
		Goodstype = goodstype;
	}
	public String getRebate() {
		return Rebate;
	}
	public void setRebate(String rebate) {
		Rebate = rebate;
	}
	public String getIsrebate() {
		return Isrebate;
	}
	public void setIsrebate(String isrebate) {
		Isrebate = isrebate;
	}
	public String getIntegral() {
		return Integral;
	}
	public void setIntegral(String integral) {
		Integral = integral;
	}
	/**
	 * Leaves every field null, including the SKU list.
	 */
	public ProductBean() {
		super();
	}
	/**
	 * Every parameter except the list is a string, so swapping two of them still compiles.
	 * goodstype comes last, after shopintro, and Integral, Rebate and Isrebate are not taken here.
	 */
	public ProductBean(String pid, String title, String subtitle,
			String className, String priceMarket, String vIPPrice,
			String summary, String chengjiaoNum, String visiteNum,
			String noShippingPrice, String stocks, String weight,
			String weightUnit, String photos, String hasSpec,
			ArrayList<SkuBean> list, String shopintro, String goodstype) {
		super();
		Pid = pid;
		this.title = title;
		this.subtitle = subtitle;
		ClassName = className;
		PriceMarket = priceMarket;
		VIPPrice = vIPPrice;
		Summary = summary;
		ChengjiaoNum = chengjiaoNum;
		VisiteNum = visiteNum;
		NoShippingPrice = noShippingPrice;
		Stocks = stocks;
		Weight = weight;
		WeightUnit = weightUnit;
		Photos = photos;
		HasSpec = hasSpec;
		Sku = list;
		Shopintro = shopintro;
		Goodstype = goodstype;
	}
	public String getPid() {
		return Pid;
	}
	public void setPid(String pid) {
		Pid = pid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		this.ClassName = className;
	}
	public String getPriceMarket() {
		return PriceMarket;
	}
	public void setPriceMarket(String priceMarket) {
		this.PriceMarket = priceMarket;
	}
	public String getVIPPrice() {
		return VIPPrice;
	}
	public void setVIPPrice(String vIPPrice) {
		this.VIPPrice = vIPPrice;
	}
	public String getSummary() {
		return Summary;
	}
	public void setSummary(String summary) {
		this.Summary = summary;
	}
	public String getChengjiaoNum() {
		return ChengjiaoNum;
	}
	public void setChengjiaoNum(String chengjiaoNum) {
		this.ChengjiaoNum = chengjiaoNum;
	}
	public String getVisiteNum() {
		return VisiteNum;
	}
	public void setVisiteNum(String visiteNum) {
		this.VisiteNum = visiteNum;
	}
	public String getNoShippingPrice() {
		return NoShippingPrice;
	}
	public void setNoShippingPrice(String noShippingPrice) {
		this.NoShippingPrice = noShippingPrice;
	}
	public String getStocks() {
		return Stocks;
	}
	public void setStocks(String stocks) {
		this.Stocks = stocks;
	}
	public String getWeight() {
		return Weight;
	}
	public void setWeight(String weight) {
		this.Weight = weight;
	}
	public String getWeightUnit() {
		return WeightUnit;
	}
	public void setWeightUnit(String weightUnit) {
		this.WeightUnit = weightUnit;
	}
	public String getPhotos() {
		return Photos;
	}
	public void setPhotos(String photos) {
		this.Photos = photos;
	}
	public String getHasSpec() {
		return HasSpec;
	}
	public void setHasSpec(String hasSpec) {
		this.HasSpec = hasSpec;
	}
	public ArrayList<SkuBean> getSku() {
		return Sku;
	}
	public void setSku(ArrayList<SkuBean> sku) {
		this.Sku = sku;
	}
	public String getShopintro() {
		return Shopintro;
	}
	public void setShopintro(String shopintro) {
		this.Shopintro = shopintro;
	}
	/**
	 * A non-static inner class: each entry keeps a reference to the ProductBean it was created
	 * through.
	 */
	public class SkuBean {
		/**
		 * These fields start as empty strings, so a SkuBean made with no arguments returns ""
		 * rather than null from its getters. The four-argument constructor overwrites them, and
		 * passing null there gives null.
		 */
		private String id="";// 项目id
		private String name="";// 项目名称
		private String value="";// 项目值
		private String price="";// 价格

		public SkuBean() {
			super();
		}

		public SkuBean(String id, String name, String value, String price) {
			super();
			this.id = id;
			this.name = name;
			this.value = value;
			this.price = price;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * This price belongs to one SKU option and is kept apart from the product's VIPPrice and
		 * PriceMarket.
		 */
		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

	}
}
