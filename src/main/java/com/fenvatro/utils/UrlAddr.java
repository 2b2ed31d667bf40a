/*
 * Builds the GET address for each server call. Every public method passes a method name and its
 * name/value pairs, in order, to build. build prefixes the current SERVER value and URL-encodes
 * each value through encode. GetProductArray produces the productarray text that OrderFreight and
 * SetOrder send, and that text is encoded like any other value. All methods are static and keep no
 * state besides SERVER.
 */
package com.fenvatro.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import com.fenvatro.bean.CartBean;

/**
 * 接口地址：SERVER + 方法名 + "?" + 参数名=参数值&...，参数值按UTF-8做URL编码
 */
public class UrlAddr {
	private static final String TAG = "UrlAddr";

	/**
	 * 服务器地址，可用系统属性 shop.server 指定
	 */
	public static String SERVER = System.getProperty("shop.server",
			"http://localhost:8086/");

	/**
	 * 拼接接口地址，params 依次为参数名、参数值，null 值作为空串
	 */
	private static String build(String method, Object... params) {
		// SERVER is read on every call, so reassigning it affects all later addresses; the
		// default's trailing slash is what separates the host from the method name.
		StringBuilder url = new StringBuilder(SERVER).append(method).append("?");
		// Walks the params in pairs; an odd trailing element has no value and is skipped, and with
		// no pairs the address ends at the bare '?'.
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (i > 0) {
				url.append("&");
			}
			// Only values are encoded, while names go in as written; int values are boxed and
			// printed. Example: build("AdList", "configid", "7", "adtype", null) gives SERVER +
			// "AdList?configid=7&adtype=".
			url.append(params[i]).append("=").append(encode(params[i + 1]));
		}
		return url.toString();
	}

	/**
	 * Null becomes the empty string; anything else has its toString() form-encoded as UTF-8, so a
	 * space becomes '+' and non-ASCII text becomes %XX bytes.
	 */
	private static String encode(Object value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "URL编码失败", e);
			return "";
		}
	}

	/**
	 * 购物车商品转为订单商品串："商品ID,规格ID,数量;商品ID,规格ID,数量"，无规格时规格ID为空
	 */
	public static String GetProductArray(ArrayList<CartBean> list) {
		// Items are joined with ';' and fields with ','; a null or empty list yields "". Example:
		// id 5 with no spec and quantity 2, then id 8 with spec 3 and quantity 1, gives
		// "5,,2;8,3,1".
		StringBuilder array = new StringBuilder();
		for (int i = 0; list != null && i < list.size(); i++) {
			if (i > 0) {
				array.append(";");
			}
			CartBean bean = list.get(i);
			array.append(bean.getId()).append(",")
					.append(bean.getSku_id() == null ? "" : bean.getSku_id())
					.append(",").append(bean.getNum());
		}
		return array.toString();
	}

	/** 广告列表 */
	public static String AdList(String configid, String adtype) {
		// Each method below is a single build call, and its argument list fixes the exact order of
		// the pairs in the query string.
		return build("AdList", "configid", configid, "adtype", adtype);
	}

	/** 商品列表(分页，page从1开始) */
	public static String ProductList(String configid, int pagesize, int page,
			String type, String productname, String classid, String brandid,
			String minprice, String maxprice, String sortfield,
			String sorttype, String timelimit) {
		// Parameters go out in argument order; null filters are sent as empty values rather than
		// left out.
		return build("ProductList", "configid", configid, "pagesize", pagesize,
				"page", page, "type", type, "productname", productname,
				"classid", classid, "brandid", brandid, "minprice", minprice,
				"maxprice", maxprice, "sortfield", sortfield, "sorttype",
				sorttype, "timelimit", timelimit);
	}

	/** 推荐商品 */
	public static String CommendList(String configid, String commendtype) {
		return build("CommendList", "configid", configid, "commendtype",
				commendtype);
	}

	/** 行业资讯列表 */
	public static String AfficheList(String configid, int pagesize, int page) {
		return build("AfficheList", "configid", configid, "pagesize", pagesize,
				"page", page);
	}

	/** 行业资讯详情 */
	public static String AfficheDetial(String configid, String id) {
		return build("AfficheDetial", "configid", configid, "id", id);
	}

	/** 品牌分类 */
	public static String ConfigClass(String configid, String parentid) {
		return build("ConfigClass", "configid", configid, "parentid", parentid);
	}

	/** 分类下的品牌列表 */
	public static String ConfigList(String configid, String scid, int pagesize,
			int page) {
		return build("ConfigList", "configid", configid, "scid", scid,
				"pagesize", pagesize, "page", page);
	}

	/** 品牌详情 */
	public static String ConfigDetial(String configid, String id) {
		return build("ConfigDetial", "configid", configid, "id", id);
	}

	/** 品牌下的商品 */
	public static String ConfigProductList(String configid, String supplierid,
			int pagesize, int page) {
		return build("ConfigProductList", "configid", configid, "supplierid",
				supplierid, "pagesize", pagesize, "page", page);
	}

	/** 商品详情 */
	public static String ProductDetial(String configid, String pid) {
		return build("ProductDetial", "configid", configid, "pid", pid);
	}

	/** 关于我们(热线、传真) */
	public static String AboutUs(String configid, String type) {
		return build("AboutUs", "configid", configid, "type", type);
	}

	/** 商品评论 */
	public static String DiscussList(String configid, String pid, int pagesize,
			int page) {
		return build("DiscussList", "configid", configid, "pid", pid,
				"pagesize", pagesize, "page", page);
	}

	/** 用户的评论 */
	public static String UserDiscussList(String configid, String uid,
			int pagesize, int page) {
		return build("UserDiscussList", "configid", configid, "uid", uid,
				"pagesize", pagesize, "page", page);
	}

	/** 登录 */
	public static String Login(String configid, String username,
			String password) {
		return build("Login", "configid", configid, "username", username,
				"password", password);
	}

	/** 修改密码 */
	public static String ModifyPwd(String configid, String uid, String oldpwd,
			String newpwd) {
		return build("ModifyPwd", "configid", configid, "uid", uid, "oldpwd",
				oldpwd, "newpwd", newpwd);
	}

	/** 收货地址列表，默认地址在前 */
	public static String AddressList(String configid, String uid,
			String isdefault) {
		return build("AddressList", "configid", configid, "uid", uid,
				"isdefault", isdefault);
	}

	/** 配送方式 */
	public static String DeliveryList(String configid) {
		// Takes only configid, so the address carries a single pair: SERVER +
		// "DeliveryList?configid=...".
		return build("DeliveryList", "configid", configid);
	}

	/** 支付方式 */
	public static String Payment(String configid) {
		return build("Payment", "configid", configid);
	}

	/** 计算运费 */
	public static String OrderFreight(String configid, String areaprovinceid,
			String areacityid, String deliveryid, String productarray) {
		// productarray is normally GetProductArray output; build encodes its ',' and ';' as %2C
		// and %3B like any other value.
		return build("OrderFreight", "configid", configid, "areaprovinceid",
				areaprovinceid, "areacityid", areacityid, "deliveryid",
				deliveryid, "productarray", productarray);
	}

	/** 提交订单 */
	public static String SetOrder(String configid, String uid, String sendtime,
			String deliveryid, String payid, String addrid, String remark,
			String productarray) {
		// productarray is encoded the same way as in OrderFreight; remark and the other text
		// values also reach the query as %XX escapes.
		return build("SetOrder", "configid", configid, "uid", uid, "sendtime",
				sendtime, "deliveryid", deliveryid, "payid", payid, "addrid",
				addrid, "remark", remark, "productarray", productarray);
	}

	/** 积分兑换 */
	public static String GoodsExchange(String configid, String uid,
			String deliveryid, String payid, String addrid, String remark,
			String pid, String skuid) {
		// Unlike SetOrder, a single product is named by pid and skuid instead of by a
		// productarray.
		return build("GoodsExchange", "configid", configid, "uid", uid,
				"deliveryid", deliveryid, "payid", payid, "addrid", addrid,
				"remark", remark, "pid", pid, "skuid", skuid);
	}

	/** 订单列表 */
	public static String OrderList(String configid, String uid,
			String begintime, String endtime, String flag, int pagesize,
			int page) {
		return build("OrderList", "configid", configid, "uid", uid,
				"begintime", begintime, "endtime", endtime, "flag", flag,
				"pagesize", pagesize, "page", page);
	}

	/** 订单详情 */
	public static String OrderDetial(String configid, String uid,
			String orderid) {
		return build("OrderDetial", "configid", configid, "uid", uid,
				"orderid", orderid);
	}

	/** 取消订单 */
	public static String UpdateOrder(String configid, String uid,
			String orderid) {
		return build("UpdateOrder", "configid", configid, "uid", uid,
				"orderid", orderid);
	}

	/** 支付宝支付参数 */
	public static String TbPayuri(String configid, String orderid, String uid,
			String payname) {
		return build("TbPayuri", "configid", configid, "orderid", orderid,
				"uid", uid, "payname", payname);
	}

	/** 支付订单 */
	public static String PayOrder(String configid, String uid, String orderid,
			String orderamount, String receive) {
		// orderamount is passed as a string and is sent unchanged apart from encoding.
		return build("PayOrder", "configid", configid, "uid", uid, "orderid",
				orderid, "orderamount", orderamount, "receive", receive);
	}

	/** 收藏商品 */
	public static String SetCollection(String configid, String uid,
			String title, String pid) {
		return build("SetCollection", "configid", configid, "uid", uid,
				"title", title, "pid", pid);
	}

	/** 收藏列表 */
	public static String CollectionList(String configid, String uid,
			int pagesize, int page) {
		return build("CollectionList", "configid", configid, "uid", uid,
				"pagesize", pagesize, "page", page);
	}

	/** 删除收藏 */
	public static String DelCollection(String configid, String uid,
			String collectionid) {
		return build("DelCollection", "configid", configid, "uid", uid,
				"collectionid", collectionid);
	}

	/** 版本信息 */
	public static String Version(String configid) {
		return build("Version", "configid", configid);
	}

	/** 推送消息 */
	public static String PushList(String appid) {
		// This is the only call here keyed by appid instead of configid.
		return build("PushList", "appid", appid);
	}
}
