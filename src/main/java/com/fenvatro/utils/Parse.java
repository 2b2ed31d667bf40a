/*
 * Turns JSON text from the server into bean objects. The array and object helpers turn null or
 * blank text into a null result. Each public parser catches every exception, logs it and returns
 * null, so callers treat null as a failure and a non-null list, even an empty one, as success.
 * ParseColumns is the only one that reads a bundled asset, and it returns a list instead of null
 * on failure. Most fields are read with optString, so a missing key gives "". Fields read with
 * getInt or getString are required: without them the whole result is null. Nested lists are built
 * as inner-class objects bound to their parent bean.
 */
package com.fenvatro.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.fenvatro.bean.AdBean;
import com.fenvatro.bean.AddrBean;
import com.fenvatro.bean.BrandBean;
import com.fenvatro.bean.BrandClassifyBean;
import com.fenvatro.bean.BrandProductBean;
import com.fenvatro.bean.CollectionBean;
import com.fenvatro.bean.ColumnBean;
import com.fenvatro.bean.CommendBean;
import com.fenvatro.bean.DeliveryBean;
import com.fenvatro.bean.DicussBean;
import com.fenvatro.bean.FreightBean;
import com.fenvatro.bean.IndustryBean;
import com.fenvatro.bean.OrderBean;
import com.fenvatro.bean.OrderListBean;
import com.fenvatro.bean.PaymentBean;
import com.fenvatro.bean.PhoneBean;
import com.fenvatro.bean.ProductBean;
import com.fenvatro.bean.ProductListBean;
import com.fenvatro.bean.RegisterBean;
import com.fenvatro.bean.ResultBean;
import com.fenvatro.bean.ScopeResultBean;
import com.fenvatro.bean.UserBean;
import com.fenvatro.bean.ZhifuBean;
import com.fenvatro.configs.ConfigBean;

/**
 * 解析服务器返回的JSON。返回内容为null、空串或格式不对时返回null，调用方按失败处理
 */
public class Parse {
	private static final String TAG = "Parse";

	/**
	 * 取JSON数组，没有内容时返回null
	 */
	private static JSONArray array(String json) throws JSONException {
		// The text is trimmed before the check and before parsing, so whitespace-only input gives
		// null instead of an exception, and surrounding whitespace around valid JSON is accepted.
		if (json == null || json.trim().equals("")) {
			return null;
		}
		// Text that is not an array, such as an object, throws JSONException; the calling parser's
		// catch turns it into null.
		return new JSONArray(json.trim());
	}

	/**
	 * 取JSON对象，没有内容时返回null
	 */
	private static JSONObject object(String json) throws JSONException {
		if (json == null || json.trim().equals("")) {
			return null;
		}
		return new JSONObject(json.trim());
	}

	/**
	 * 广告列表
	 */
	public static ArrayList<AdBean> ParseAds(String json) {
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			ArrayList<AdBean> list = new ArrayList<AdBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// optString returns "" when "src" is missing, so such an item still gives an
				// AdBean.
				list.add(new AdBean(item.optString("src")));
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "广告解析失败", e);
			return null;
		}
	}

	/**
	 * 首页栏目，读取assets/columns.json；读取失败时返回空列表
	 */
	public static ArrayList<ColumnBean> ParseColumns(Context context) {
		// The list is created outside the try, so a failure returns whatever was parsed so far.
		// For example, if the third item lacks "name", getString throws after two items were
		// added, and a list of two is returned.
		ArrayList<ColumnBean> list = new ArrayList<ColumnBean>();
		try {
			InputStream in = context.getAssets().open("columns.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// The asset is copied in chunks of up to 1024 bytes until read returns -1.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The bytes are decoded only after the whole file has been read, so a multi-byte UTF-8
			// character split across two chunks is still decoded correctly.
			JSONArray array = new JSONArray(out.toString("UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// "name" is required, because getString throws without it, while a missing or
				// non-numeric "sortId" gives 0 through optInt.
				list.add(new ColumnBean(item.getString("name"), item
						.optInt("sortId")));
			}
		} catch (Exception e) {
			Log.e(TAG, "栏目解析失败", e);
		}
		return list;
	}

	/**
	 * 商品列表
	 */
	public static ArrayList<ProductListBean> ParseProducts(String json) {
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			ArrayList<ProductListBean> list = new ArrayList<ProductListBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// Every field, prices and dates included, is kept as the string the server sent;
				// missing keys become "".
				list.add(new ProductListBean(item.optString("id"), item
						.optString("name"), item.optString("pic"), item
						.optString("vipprice"), item.optString("marketprice"),
						item.optString("buynum"), item.optString("statetime"),
						item.optString("endtime"), item.optString("integral")));
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "商品列表解析失败", e);
			return null;
		}
	}

	/**
	 * 推荐商品
	 */
	public static ArrayList<CommendBean> ParseCommends(String json) {
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			ArrayList<CommendBean> list = new ArrayList<CommendBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				list.add(new CommendBean(item.optString("id"), item
						.optString("name"), item.optString("pic"), item
						.optString("vipprice"), item.optString("marketprice")));
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "推荐商品解析失败", e);
			return null;
		}
	}

	/**
	 * 行业资讯列表
	 */
	public static ArrayList<IndustryBean> ParseIndustry(String json) {
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			ArrayList<IndustryBean> list = new ArrayList<IndustryBean>();
			for (int i = 0; i < array.length(); i++) {
				// The list and the detail parser share industry(), so both fill the same four
				// fields.
				list.add(industry(array.getJSONObject(i)));
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "行业资讯解析失败", e);
			return null;
		}
	}

	/**
	 * 行业资讯详情
	 */
	public static IndustryBean ParseNews(String json) {
		try {
			// The detail endpoint returns a single object; an array here throws and gives null.
			JSONObject item = object(json);
			if (item == null)
				return null;
			return industry(item);
		} catch (Exception e) {
			Log.e(TAG, "资讯详情解析失败", e);
			return null;
		}
	}

	/**
	 * Only optString is used, so this cannot fail on a missing key; missing fields become "".
	 */
	private static IndustryBean industry(JSONObject item) {
		return new IndustryBean(item.optString("id"), item.optString("title"),
				item.optString("addtime"), item.optString("content"));
	}

	/**
	 * 品牌分类
	 */
	public static ArrayList<BrandClassifyBean> ParseBrandClassify(String json) {
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			ArrayList<BrandClassifyBean> list = new ArrayList<BrandClassifyBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				list.add(new BrandClassifyBean(item.optString("id"), item
						.optString("name")));
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "品牌分类解析失败", e);
			return null;
		}
	}

	/**
	 * 品牌列表
	 */
	public static ArrayList<BrandBean> ParseBrandList(String json) {
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			ArrayList<BrandBean> list = new ArrayList<BrandBean>();
			for (int i = 0; i < array.length(); i++) {
				// brand() fills the same fields as ParseBrand.
				list.add(brand(array.getJSONObject(i)));
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "品牌列表解析失败", e);
			return null;
		}
	}

	/**
	 * 品牌详情
	 */
	public static BrandBean ParseBrand(String json) {
		try {
			JSONObject item = object(json);
			if (item == null)
				return null;
			return brand(item);
		} catch (Exception e) {
			Log.e(TAG, "品牌详情解析失败", e);
			return null;
		}
	}

	/**
	 * Reads the six brand fields with optString.
	 */
	private static BrandBean brand(JSONObject item) {
		return new BrandBean(item.optString("id"), item.optString("name"),
				item.optString("imgurl"), item.optString("linkname"),
				item.optString("phone"), item.optString("introduction"));
	}

	/**
	 * 品牌下的商品
	 */
	public static ArrayList<BrandProductBean> ParseBrandProducts(String json) {
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			ArrayList<BrandProductBean> list = new ArrayList<BrandProductBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				list.add(new BrandProductBean(item.optString("id"), item
						.optString("name"), item.optString("pic"), item
						.optString("marketprice"), item.optString("groupprice")));
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "品牌商品解析失败", e);
			return null;
		}
	}

	/**
	 * 商品详情，服务器返回只含一个商品的数组
	 */
	public static ArrayList<ProductBean> ParseProduct(String json) {
		// The result is a list even for one product, and callers take the item they need from it.
		// An empty array gives an empty list, not null.
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			ArrayList<ProductBean> list = new ArrayList<ProductBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// The sku argument is null here, and the real list is set after it is built below.
				ProductBean product = new ProductBean(item.optString("Pid"),
						item.optString("title"), item.optString("subtitle"),
						item.optString("ClassName"),
						item.optString("PriceMarket"),
						item.optString("VIPPrice"), item.optString("Summary"),
						item.optString("ChengjiaoNum"),
						item.optString("VisiteNum"),
						item.optString("NoShippingPrice"),
						item.optString("Stocks"), item.optString("Weight"),
						item.optString("WeightUnit"), item.optString("Photos"),
						item.optString("HasSpec"), null,
						item.optString("Shopintro"),
						item.optString("Goodstype"));
				product.setIntegral(item.optString("Integral"));
				product.setRebate(item.optString("Rebate"));
				product.setIsrebate(item.optString("Isrebate"));
				// 没有规格时为空列表
				ArrayList<ProductBean.SkuBean> skus = new ArrayList<ProductBean.SkuBean>();
				// optJSONArray returns null when "Sku" is missing or not an array. The loop
				// condition checks for that, so the product then gets an empty list instead of
				// null.
				JSONArray sku = item.optJSONArray("Sku");
				for (int j = 0; sku != null && j < sku.length(); j++) {
					JSONObject s = sku.getJSONObject(j);
					// SkuBean is an inner class, so each spec is created through the product it
					// belongs to.
					skus.add(product.new SkuBean(s.optString("id"), s
							.optString("name"), s.optString("value"), s
							.optString("price")));
				}
				product.setSku(skus);
				list.add(product);
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "商品详情解析失败", e);
			return null;
		}
	}

	/**
	 * 关于我们：热线、传真和介绍
	 */
	public static PhoneBean ParsePhoneBean(String json) {
		try {
			JSONObject item = object(json);
			if (item == null)
				return null;
			// Hotline, fax and content come from one object, and any of them may be "".
			return new PhoneBean(item.optString("hotphone"),
					item.optString("fax"), item.optString("content"));
		} catch (Exception e) {
			Log.e(TAG, "关于我们解析失败", e);
			return null;
		}
	}

	/**
	 * 评论列表
	 */
	public static ArrayList<DicussBean> ParseDiscuss(String json) {
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			ArrayList<DicussBean> list = new ArrayList<DicussBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// Each comment's fields and the seller's reply time and remark are read with
				// optString, so a comment without a reply has "" for both.
				list.add(new DicussBean(item.optString("id"), item
						.optString("realname"), item.optString("hour"), item
						.optString("message"), item.optString("admintime"),
						item.optString("adminremark")));
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "评论解析失败", e);
			return null;
		}
	}

	/**
	 * 登录结果，state不为1(密码错误等)时返回null
	 */
	public static UserBean ParseUser(String json) {
		try {
			JSONObject item = object(json);
			// optInt gives 0 when "state" is missing or not numeric, so that case returns null
			// just like a wrong password or a failed request; callers cannot tell these apart.
			if (item == null || item.optInt("state") != 1)
				return null;
			return new UserBean(item.optString("uid"),
					item.optString("username"), item.optString("money"),
					item.optString("lastlogintime"),
					item.optString("integral"));
		} catch (Exception e) {
			Log.e(TAG, "登录结果解析失败", e);
			return null;
		}
	}

	/**
	 * 操作结果(修改密码、取消订单、收藏)
	 */
	public static RegisterBean ParseRegister(String json) {
		try {
			JSONObject item = object(json);
			if (item == null)
				return null;
			// Unlike ParseUser, "state" is required here: getInt throws without it, which gives
			// null. Any state value is returned, so the caller decides what it means.
			return new RegisterBean(item.getInt("state"), item.optString("msg"));
		} catch (Exception e) {
			Log.e(TAG, "操作结果解析失败", e);
			return null;
		}
	}

	/**
	 * 下单、支付结果
	 */
	public static ResultBean ParseResult(String json) {
		try {
			JSONObject item = object(json);
			if (item == null)
				return null;
			// Same rule as ParseRegister: "state" is required and is passed on unchecked.
			return new ResultBean(item.getInt("state"), item.optString("msg"));
		} catch (Exception e) {
			Log.e(TAG, "结果解析失败", e);
			return null;
		}
	}

	/**
	 * 积分兑换结果
	 */
	public static ScopeResultBean ParseScopeResultBean(String json) {
		try {
			JSONObject item = object(json);
			if (item == null)
				return null;
			// Same rule: "state" is required and returned with the optional message.
			return new ScopeResultBean(item.getInt("state"),
					item.optString("msg"));
		} catch (Exception e) {
			Log.e(TAG, "兑换结果解析失败", e);
			return null;
		}
	}

	/**
	 * 运费，state为字符串
	 */
	public static FreightBean ParseFreight(String json) {
		try {
			JSONObject item = object(json);
			if (item == null)
				return null;
			// Here "state" is read as a string and is required; "freight" and "msg" default to "".
			return new FreightBean(item.getString("state"),
					item.optString("freight"), item.optString("msg"));
		} catch (Exception e) {
			Log.e(TAG, "运费解析失败", e);
			return null;
		}
	}

	/**
	 * 配送方式
	 */
	public static ArrayList<DeliveryBean> ParseDelivery(String json) {
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			ArrayList<DeliveryBean> list = new ArrayList<DeliveryBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// Each delivery option keeps its id and display name as strings.
				list.add(new DeliveryBean(item.optString("deliveryid"), item
						.optString("name")));
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "配送方式解析失败", e);
			return null;
		}
	}

	/**
	 * 支付方式
	 */
	public static ArrayList<PaymentBean> ParsePayment(String json) {
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			ArrayList<PaymentBean> list = new ArrayList<PaymentBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// Each payment option keeps its id and display name as strings.
				list.add(new PaymentBean(item.optString("payid"), item
						.optString("name")));
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "支付方式解析失败", e);
			return null;
		}
	}

	/**
	 * 收货地址列表，默认地址在第一个
	 */
	public static ArrayList<AddrBean> ParseAddrList(String json) {
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			// The server's array order is kept, so the address it sends first stays first.
			ArrayList<AddrBean> list = new ArrayList<AddrBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				list.add(new AddrBean(item.optString("id"), item
						.optString("consignee"), item.optString("phonecode"),
						item.optString("phonemobile"), item
								.optString("areaprovince"), item
								.optString("areacity"), item
								.optString("address"), item
								.optString("areaprovinceid"), item
								.optString("areacityid")));
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "收货地址解析失败", e);
			return null;
		}
	}

	/**
	 * 订单列表
	 */
	public static ArrayList<OrderListBean> ParseOrderList(String json) {
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			ArrayList<OrderListBean> list = new ArrayList<OrderListBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// The item list is null in the constructor and set once the nested array is
				// parsed.
				OrderListBean order = new OrderListBean(
						item.optString("orderid"),
						item.optString("orderamount"),
						item.optString("productamount"),
						item.optString("freight"),
						item.optString("createtime"),
						item.optString("orderstate"),
						item.optString("paystate"),
						item.optString("shippingstate"), null);
				ArrayList<OrderListBean.OrderItem> items = new ArrayList<OrderListBean.OrderItem>();
				// The list endpoint names the nested array "OrderItems"; when it is missing, the
				// order gets an empty item list.
				JSONArray products = item.optJSONArray("OrderItems");
				for (int j = 0; products != null && j < products.length(); j++) {
					JSONObject p = products.getJSONObject(j);
					items.add(order.new OrderItem(p.optString("ProductID"), p
							.optString("ProductName"), p
							.optString("ProductPic"), p.optString("BuyCount"),
							p.optString("actualprice")));
				}
				order.setOrderItems(items);
				list.add(order);
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "订单列表解析失败", e);
			return null;
		}
	}

	/**
	 * 订单详情，服务器返回只含一个订单的数组
	 */
	public static ArrayList<OrderBean> ParseOrder(String json) {
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			ArrayList<OrderBean> list = new ArrayList<OrderBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// As in ParseProduct, the result is a list, and the item list starts as null until
				// it is set below.
				OrderBean order = new OrderBean(item.optString("orderid"),
						item.optString("orderamount"),
						item.optString("productamount"),
						item.optString("freight"),
						item.optString("createtime"),
						item.optString("orderstate"),
						item.optString("paystate"),
						item.optString("shippingstate"),
						item.optString("Shippiing"),
						item.optString("Shippingcode"),
						item.optString("Paycode"), item.optString("Payname"),
						item.optString("Isinvoice"),
						item.optString("InvoiceFee"),
						item.optString("InvoiceTitle"),
						item.optString("OrderShip"),
						item.optString("Receivename"),
						item.optString("Receiveaddress"),
						item.optString("Receivetel"),
						item.optString("Receivemobile"),
						item.optString("Receivepostcode"), null);
				ArrayList<OrderBean.ItemBean> items = new ArrayList<OrderBean.ItemBean>();
				// The detail endpoint names the nested array "OrderItem", unlike "OrderItems" in
				// the list; when it is missing, the item list is empty.
				JSONArray products = item.optJSONArray("OrderItem");
				for (int j = 0; products != null && j < products.length(); j++) {
					JSONObject p = products.getJSONObject(j);
					items.add(order.new ItemBean(p.optString("ProductID"), p
							.optString("ProductName"), p
							.optString("ProductPic"), p.optString("BuyCount"),
							p.optString("actualprice")));
				}
				order.setOrderItem(items);
				list.add(order);
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "订单详情解析失败", e);
			return null;
		}
	}

	/**
	 * 支付宝支付参数
	 */
	public static ArrayList<ZhifuBean> parseZhifucallback(String json) {
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			ArrayList<ZhifuBean> list = new ArrayList<ZhifuBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// Each element gives one ZhifuBean with its three fields read as strings.
				list.add(new ZhifuBean(item.optString("partner"), item
						.optString("seller"), item.optString("notify_url")));
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "支付参数解析失败", e);
			return null;
		}
	}

	/**
	 * 收藏列表
	 */
	public static ArrayList<CollectionBean> ParseCollections(String json) {
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			ArrayList<CollectionBean> list = new ArrayList<CollectionBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// Both the collection record's own id and the product id are kept.
				list.add(new CollectionBean(item.optString("collectionid"),
						item.optString("id"), item.optString("name"), item
								.optString("pic"), item
								.optString("marketprice"), item
								.optString("vipprice")));
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "收藏列表解析失败", e);
			return null;
		}
	}

	/**
	 * 版本信息
	 */
	public static ConfigBean ParseConfig(String json) {
		try {
			JSONObject item = object(json);
			if (item == null)
				return null;
			ConfigBean config = new ConfigBean();
			// "Version" is required, so without it the result is null; "DownUrl" defaults to "".
			config.setVersion(item.getString("Version"));
			config.setDownUrl(item.optString("DownUrl"));
			return config;
		} catch (Exception e) {
			Log.e(TAG, "版本信息解析失败", e);
			return null;
		}
	}

	/**
	 * 推送消息，返回各条消息的内容
	 */
	public static ArrayList<String> ParsePush(String json) {
		try {
			JSONArray array = array(json);
			if (array == null)
				return null;
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				// Each element must be an object: one non-object element makes the whole result
				// null. A missing "content" gives "", which still counts as a message.
				list.add(array.getJSONObject(i).optString("content"));
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "推送消息解析失败", e);
			return null;
		}
	}
}
