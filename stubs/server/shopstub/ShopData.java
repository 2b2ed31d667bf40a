// Stand-in for the shop server (written for this project): the shop's state in memory, seeded from
// stubs/server/shop-data.json, and the work behind every method the app's UrlAddr names.
package shopstub;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("unchecked")
final class ShopData {
	/** Answer for a method the server does not know (HTTP 404). */
	static final Object NO_METHOD = new Object();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final String base;
	private final Map<String, Object> root;
	private final List<Map<String, Object>> products, users, addresses, orders, collections, discussions;
	private String version;
	private int nextOrder = 10001, nextCollection = 1;
	final List<String> requests = new ArrayList<String>();

	ShopData(String json, String base) {
		this.base = base;
		root = (Map<String, Object>) Json.parse(json.replace("{base}", base));
		version = s(root, "version");
		products = list("products");
		users = list("users");
		addresses = list("addresses");
		collections = list("collections");
		discussions = list("discussions");
		orders = new ArrayList<Map<String, Object>>();
		LocalDateTime now = LocalDateTime.now().withNano(0);
		for (Map<String, Object> p : products) {
			boolean timed = p.containsKey("start");
			p.put("statetime", timed ? now.plusHours(n(p, "start")).format(TIME) : "");
			p.put("endtime", timed ? now.plusHours(n(p, "end")).format(TIME) : "");
			p.put("visitenum", 0L);
		}
		for (Map<String, Object> c : collections)
			nextCollection = Math.max(nextCollection, (int) n(c, "collectionid") + 1);
		List<Object> counts = (List<Object>) Json.parse(Json.write(products)); // seed orders leave stocks and buynum as given
		for (Map<String, Object> o : list("orders")) {
			nextOrder = Integer.parseInt(s(o, "orderid"));
			Map<String, Object> made = makeOrder(s(o, "uid"), "", s(o, "deliveryid"), s(o, "payid"), s(o, "addrid"), "",
					lines(s(o, "productarray")), false);
			made.put("createtime", s(o, "createtime"));
			setState(made, s(o, "orderstate"));
		}
		for (int i = 0; i < products.size(); i++) {
			products.get(i).put("stocks", ((Map<String, Object>) counts.get(i)).get("stocks"));
			products.get(i).put("buynum", ((Map<String, Object>) counts.get(i)).get("buynum"));
		}
	}

	private List<Map<String, Object>> list(String key) {
		Object l = root.get(key);
		return l == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) l;
	}

	static String s(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		return v == null ? "" : v.toString();
	}

	private static long n(Map<String, Object> m, String k) {
		try {
			return Long.parseLong(s(m, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int num(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static double dbl(String v) {
		return Double.parseDouble(v.trim());
	}

	static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> result(int state, String msg) {
		return obj("state", state, "msg", msg);
	}

	private static Map<String, Object> find(List<Map<String, Object>> l, String key, String value) {
		for (Map<String, Object> m : l)
			if (s(m, key).equals(value))
				return m;
		return null;
	}

	private String pic(Object name) {
		return base + "img/" + name + ".png";
	}

	private String firstPic(Map<String, Object> p) {
		List<Object> pics = (List<Object>) p.get("pics");
		return pics == null || pics.isEmpty() ? "" : pic(pics.get(0));
	}

	/** The page (1-based) of pagesize items, empty past the end. */
	private static <T> List<T> page(List<T> l, Map<String, String> p) {
		int size = num(p.get("pagesize"), 10), page = num(p.get("page"), 1);
		if (size <= 0)
			size = 10;
		if (page < 1)
			page = 1;
		int from = (page - 1) * size;
		return from >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
	}

	private Map<String, Object> user(String uid) {
		return find(users, "uid", uid);
	}

	synchronized Object answer(String method, Map<String, String> p) {
		switch (method) {
		case "AdList": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> a : list("ads"))
				if (p.get("adtype").isEmpty() || s(a, "adtype").equals(p.get("adtype")))
					out.add(obj("src", pic(a.get("pic"))));
			return out;
		}
		case "ProductList":
			return productList(p);
		case "CommendList": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> pr : products)
				if (pr.get("commend") != null && ((List<Object>) pr.get("commend")).contains(p.get("commendtype")))
					out.add(obj("id", s(pr, "id"), "name", s(pr, "name"), "pic", firstPic(pr), "vipprice",
							s(pr, "vipprice"), "marketprice", s(pr, "marketprice")));
			return out;
		}
		case "AfficheList": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> a : sorted(list("news"), "addtime"))
				out.add(obj("id", s(a, "id"), "title", s(a, "title"), "addtime", s(a, "addtime")));
			return page(out, p);
		}
		case "AfficheDetial":
			return find(list("news"), "id", p.get("id"));
		case "ConfigClass": {
			String parent = p.get("parentid").isEmpty() ? "0" : p.get("parentid");
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : list("classes"))
				if (s(c, "parentid").equals(parent))
					out.add(obj("id", s(c, "id"), "name", s(c, "name")));
			return out;
		}
		case "ConfigList": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> b : list("brands"))
				if (p.get("scid").isEmpty() || s(b, "scid").equals(p.get("scid")))
					out.add(brand(b));
			return page(out, p);
		}
		case "ConfigDetial":
			return brand(find(list("brands"), "id", p.get("id")));
		case "ConfigProductList": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> pr : products)
				if (s(pr, "brandid").equals(p.get("supplierid")) && !s(pr, "type").equals("4"))
					out.add(obj("id", s(pr, "id"), "name", s(pr, "name"), "pic", firstPic(pr), "marketprice",
							s(pr, "marketprice"), "groupprice", s(pr, "vipprice")));
			return page(out, p);
		}
		case "ProductDetial":
			return productDetail(p.get("pid"));
		case "AboutUs":
			return obj("hotphone", s(root, "hotphone"), "fax", s(root, "fax"), "content", s(root, "aboutus"));
		case "DiscussList":
			return discussions("pid", p.get("pid"), p);
		case "UserDiscussList":
			return discussions("uid", p.get("uid"), p);
		case "Login":
			return login(p.get("username"), p.get("password"));
		case "ModifyPwd": {
			Map<String, Object> u = user(p.get("uid"));
			if (u == null)
				return result(0, "用户不存在");
			if (!s(u, "password").equals(p.get("oldpwd")))
				return result(0, "原密码错误");
			if (p.get("newpwd").isEmpty())
				return result(0, "新密码不能为空");
			u.put("password", p.get("newpwd"));
			return result(1, "密码修改成功");
		}
		case "AddressList": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> a : addresses)
				if (s(a, "uid").equals(p.get("uid")))
					out.add(s(a, "isdefault").equals("1") ? 0 : out.size(), address(a));
			return out;
		}
		case "DeliveryList": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> d : list("deliveries"))
				out.add(obj("deliveryid", s(d, "deliveryid"), "name", s(d, "name")));
			return out;
		}
		case "Payment":
			return list("payments");
		case "OrderFreight":
			return orderFreight(p);
		case "SetOrder":
			return setOrder(p);
		case "GoodsExchange":
			return goodsExchange(p);
		case "OrderList":
			return orderList(p);
		case "OrderDetial": {
			Map<String, Object> o = order(p.get("uid"), p.get("orderid"));
			List<Object> out = new ArrayList<Object>();
			if (o != null)
				out.add(orderOut(o, "OrderItem"));
			return out;
		}
		case "UpdateOrder": {
			Map<String, Object> o = order(p.get("uid"), p.get("orderid"));
			if (o == null)
				return result(0, "订单不存在");
			if (!s(o, "orderstate").equals("0"))
				return result(0, "该订单不能取消");
			setState(o, "-1");
			for (Map<String, Object> it : (List<Map<String, Object>>) o.get("OrderItem")) {
				Map<String, Object> pr = find(products, "id", s(it, "ProductID"));
				pr.put("stocks", n(pr, "stocks") + n(it, "BuyCount"));
			}
			return result(1, "订单已取消");
		}
		case "TbPayuri": {
			List<Object> out = new ArrayList<Object>();
			Map<String, Object> pay = (Map<String, Object>) root.get("pay");
			if (order(p.get("uid"), p.get("orderid")) != null)
				out.add(obj("partner", s(pay, "partner"), "seller", s(pay, "seller"), "notify_url", base + "notify"));
			return out;
		}
		case "PayOrder": {
			Map<String, Object> o = order(p.get("uid"), p.get("orderid"));
			if (o == null)
				return result(0, "订单不存在");
			if (!s(o, "orderstate").equals("0"))
				return result(0, "该订单不是待付款订单");
			try {
				if (Math.abs(dbl(p.get("orderamount")) - dbl(s(o, "orderamount"))) > 0.001)
					return result(0, "支付金额与订单金额不符");
			} catch (NumberFormatException e) {
				return result(0, "支付金额与订单金额不符");
			}
			setState(o, "1");
			return result(1, "支付成功");
		}
		case "SetCollection": {
			if (user(p.get("uid")) == null || find(products, "id", p.get("pid")) == null)
				return result(0, "收藏失败");
			for (Map<String, Object> c : collections)
				if (s(c, "uid").equals(p.get("uid")) && s(c, "pid").equals(p.get("pid")))
					return result(0, "已收藏过该商品");
			collections.add(obj("collectionid", String.valueOf(nextCollection++), "uid", p.get("uid"), "pid", p.get("pid")));
			return result(1, "收藏成功");
		}
		case "CollectionList":
			return page(collectionList(p.get("uid")), p);
		case "DelCollection":
			for (Map<String, Object> c : collections)
				if (s(c, "uid").equals(p.get("uid")) && s(c, "collectionid").equals(p.get("collectionid"))) {
					collections.remove(c);
					return result(1, "删除成功");
				}
			return result(0, "收藏不存在");
		case "Version":
			return obj("Version", version, "DownUrl", s(root, "downurl"));
		case "PushList": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> m : list("pushes"))
				if (s(m, "appid").equals(p.get("appid")))
					out.add(m);
			return out;
		}
		default:
			return NO_METHOD;
		}
	}

	/** A copy of l sorted by key, newest / largest first (ties keep their order). */
	private static List<Map<String, Object>> sorted(List<Map<String, Object>> l, final String key) {
		List<Map<String, Object>> c = new ArrayList<Map<String, Object>>(l);
		Collections.sort(c, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return s(b, key).compareTo(s(a, key));
			}
		});
		return c;
	}

	private List<Object> productList(Map<String, String> p) {
		String type = p.get("type"), name = p.get("productname").toLowerCase(Locale.ROOT);
		String now = LocalDateTime.now().format(TIME);
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> pr : products) {
			double price = dbl(s(pr, "vipprice"));
			if ((type.isEmpty() || type.equals("0") || s(pr, "type").equals(type))
					&& s(pr, "name").toLowerCase(Locale.ROOT).contains(name)
					&& (p.get("classid").isEmpty() || s(pr, "classid").equals(p.get("classid")))
					&& (p.get("brandid").isEmpty() || s(pr, "brandid").equals(p.get("brandid")))
					&& (p.get("minprice").isEmpty() || price >= dbl(p.get("minprice")))
					&& (p.get("maxprice").isEmpty() || price <= dbl(p.get("maxprice")))
					&& (!p.get("timelimit").equals("1") || (s(pr, "statetime").compareTo(now) <= 0 && s(pr, "endtime").compareTo(now) > 0)))
				hits.add(pr);
		}
		final String field = p.get("sortfield");
		if (field.equals("addtime") || field.equals("buynum")) {
			final int dir = p.get("sorttype").equals("asc") ? 1 : -1;
			Collections.sort(hits, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					int c = field.equals("buynum") ? Long.compare(n(a, field), n(b, field)) : s(a, field).compareTo(s(b, field));
					return dir * c;
				}
			});
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> pr : page(hits, p))
			out.add(obj("id", s(pr, "id"), "name", s(pr, "name"), "pic", firstPic(pr), "vipprice", s(pr, "vipprice"),
					"marketprice", s(pr, "marketprice"), "buynum", s(pr, "buynum"), "statetime", s(pr, "statetime"),
					"endtime", s(pr, "endtime"), "integral", integral(pr)));
		return out;
	}

	private static String integral(Map<String, Object> pr) {
		return pr.containsKey("integral") ? s(pr, "integral") : "0";
	}

	private List<Object> productDetail(String pid) {
		List<Object> out = new ArrayList<Object>();
		Map<String, Object> pr = find(products, "id", pid);
		if (pr == null)
			return out;
		pr.put("visitenum", n(pr, "visitenum") + 1);
		StringBuilder photos = new StringBuilder();
		for (Object name : (List<Object>) pr.get("pics"))
			photos.append(photos.length() == 0 ? "" : ",").append(pic(name));
		List<Object> sku = new ArrayList<Object>();
		if (pr.get("sku") != null)
			sku.addAll((List<Object>) pr.get("sku"));
		String intro = "<p>" + s(pr, "name") + "</p><p>" + s(pr, "subtitle") + "</p><img src=\"" + firstPic(pr) + "\"/>";
		out.add(obj("Pid", s(pr, "id"), "title", s(pr, "name"), "subtitle", s(pr, "subtitle"),
				"ClassName", s(find(list("classes"), "id", s(pr, "classid")), "name"),
				"PriceMarket", s(pr, "marketprice"), "VIPPrice", s(pr, "vipprice"), "Summary", s(pr, "subtitle"),
				"ChengjiaoNum", s(pr, "buynum"), "VisiteNum", s(pr, "visitenum"),
				"NoShippingPrice", s((Map<String, Object>) root.get("freight"), "freeover"), "Stocks", s(pr, "stocks"),
				"Weight", s(pr, "weight"), "WeightUnit", "kg", "Photos", photos.toString(),
				"HasSpec", sku.isEmpty() ? "0" : "1", "Sku", sku, "Shopintro", intro, "Integral", integral(pr),
				"Rebate", "0", "Isrebate", "0", "Goodstype", s(pr, "type")));
		return out;
	}

	private Map<String, Object> brand(Map<String, Object> b) {
		if (b == null)
			return null;
		return obj("id", s(b, "id"), "name", s(b, "name"), "imgurl", pic(s(b, "pic")), "linkname", s(b, "linkname"),
				"phone", s(b, "phone"), "introduction", s(b, "introduction"));
	}

	private List<Object> discussions(String key, String value, Map<String, String> p) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> d : sorted(discussions, "hour"))
			if (s(d, key).equals(value))
				out.add(obj("id", s(d, "id"), "realname", s(user(s(d, "uid")), "realname"), "hour", s(d, "hour"),
						"message", s(d, "message"), "admintime", s(d, "admintime"), "adminremark", s(d, "adminremark")));
		return page(out, p);
	}

	private Map<String, Object> login(String username, String password) {
		Map<String, Object> u = find(users, "username", username);
		if (u == null || username.isEmpty() || !s(u, "password").equals(password))
			return result(0, "用户名或密码错误");
		Map<String, Object> r = result(1, "登录成功");
		r.putAll(obj("uid", s(u, "uid"), "username", s(u, "username"), "money", s(u, "money"),
				"lastlogintime", s(u, "lastlogintime"), "integral", s(u, "integral")));
		u.put("lastlogintime", LocalDateTime.now().format(TIME));
		return r;
	}

	private static Map<String, Object> address(Map<String, Object> a) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "id", "consignee", "phonecode", "phonemobile", "areaprovince", "areacity", "address",
				"areaprovinceid", "areacityid" })
			m.put(k, s(a, k));
		return m;
	}

	/** Parses "pid,skuid,num;..." into lines {product, sku or null, num, unit price}. */
	private List<Object[]> lines(String productarray) {
		List<Object[]> out = new ArrayList<Object[]>();
		for (String line : productarray.split(";")) {
			if (line.trim().isEmpty())
				continue;
			String[] f = line.split(",", -1);
			if (f.length != 3)
				throw new IllegalArgumentException("商品数据有误");
			Map<String, Object> pr = find(products, "id", f[0].trim());
			if (pr == null)
				throw new IllegalArgumentException("商品不存在");
			Map<String, Object> sku = null;
			if (!f[1].trim().isEmpty()) {
				sku = pr.get("sku") == null ? null : find((List<Map<String, Object>>) pr.get("sku"), "id", f[1].trim());
				if (sku == null)
					throw new IllegalArgumentException("商品规格不存在");
			}
			int count = num(f[2], 0);
			if (count <= 0)
				throw new IllegalArgumentException("商品数量有误");
			if (count > n(pr, "stocks"))
				throw new IllegalArgumentException(s(pr, "name") + " 库存不足");
			out.add(new Object[] { pr, sku, count, dbl(sku != null ? s(sku, "price") : s(pr, "vipprice")) });
		}
		if (out.isEmpty())
			throw new IllegalArgumentException("没有要购买的商品");
		return out;
	}

	private static double total(List<Object[]> lines) {
		double t = 0;
		for (Object[] l : lines)
			t += (Integer) l[2] * (Double) l[3];
		return t;
	}

	/** Freight of the delivery to the province for goods worth amount; null when the delivery is unknown. */
	private Double freight(String deliveryid, String provinceid, double amount) {
		Map<String, Object> d = find(list("deliveries"), "deliveryid", deliveryid);
		if (d == null)
			return null;
		Map<String, Object> rules = (Map<String, Object>) root.get("freight");
		double f = amount >= dbl(s(rules, "freeover")) ? 0 : dbl(s(d, "fee"));
		Map<String, Object> area = find((List<Map<String, Object>>) rules.get("areas"), "areaprovinceid", provinceid);
		return area == null ? f : f + dbl(s(area, "extra"));
	}

	private Map<String, Object> orderFreight(Map<String, String> p) {
		try {
			Double f = freight(p.get("deliveryid"), p.get("areaprovinceid"), total(lines(p.get("productarray"))));
			if (f == null)
				return obj("state", "0", "freight", "0.00", "msg", "配送方式不存在");
			return obj("state", "1", "freight", money(f), "msg", "");
		} catch (IllegalArgumentException e) {
			return obj("state", "0", "freight", "0.00", "msg", e.getMessage());
		}
	}

	/** Makes and stores an order, taking the goods off stock; exchange orders cost nothing. */
	private Map<String, Object> makeOrder(String uid, String sendtime, String deliveryid, String payid, String addrid,
			String remark, List<Object[]> lines, boolean exchange) {
		if (user(uid) == null)
			throw new IllegalArgumentException("用户不存在");
		Map<String, Object> a = find(addresses, "id", addrid);
		if (a == null || !s(a, "uid").equals(uid))
			throw new IllegalArgumentException("请选择收货地址");
		Map<String, Object> d = find(list("deliveries"), "deliveryid", deliveryid);
		Map<String, Object> pay = find(list("payments"), "payid", payid);
		if (!exchange && (d == null || pay == null))
			throw new IllegalArgumentException(d == null ? "请选择配送方式" : "请选择支付方式");
		double amount = exchange ? 0 : total(lines);
		double freight = exchange ? 0 : freight(deliveryid, s(a, "areaprovinceid"), amount);
		List<Object> items = new ArrayList<Object>();
		for (Object[] l : lines) {
			Map<String, Object> pr = (Map<String, Object>) l[0];
			int count = (Integer) l[2];
			pr.put("stocks", n(pr, "stocks") - count);
			pr.put("buynum", n(pr, "buynum") + count);
			String name = s(pr, "name") + (l[1] == null ? "" : " " + s((Map<String, Object>) l[1], "value"));
			items.add(obj("ProductID", s(pr, "id"), "ProductName", name, "ProductPic", firstPic(pr), "BuyCount",
					String.valueOf(count), "actualprice", exchange ? "0.00" : money((Double) l[3])));
		}
		Map<String, Object> o = obj("orderid", String.valueOf(nextOrder++), "orderamount", money(amount + freight),
				"productamount", money(amount), "freight", money(freight), "createtime", LocalDateTime.now().format(TIME),
				"orderstate", "0", "paystate", "0", "shippingstate", "0", "Shippiing", s(d, "name"), "Shippingcode", deliveryid,
				"Paycode", payid, "Payname", s(pay, "name"), "Isinvoice", "0", "InvoiceFee", "0.00", "InvoiceTitle", "",
				"OrderShip", sendtime, "Receivename", s(a, "consignee"),
				"Receiveaddress", s(a, "areaprovince") + s(a, "areacity") + s(a, "address"), "Receivetel", s(a, "phonecode"),
				"Receivemobile", s(a, "phonemobile"), "Receivepostcode", s(a, "postcode"), "OrderItem", items,
				"uid", uid, "remark", remark);
		orders.add(o);
		return o;
	}

	/** Sets the order state with the pay and shipping states that go with it. */
	private static void setState(Map<String, Object> o, String state) {
		int st = Integer.parseInt(state);
		o.put("orderstate", state);
		o.put("paystate", st >= 1 ? "2" : "0");
		o.put("shippingstate", st >= 3 ? "1" : "0");
	}

	private Map<String, Object> setOrder(Map<String, String> p) {
		try {
			List<Object[]> l = lines(p.get("productarray"));
			for (Object[] line : l)
				if (s((Map<String, Object>) line[0], "type").equals("4"))
					return result(0, "积分商品请使用积分兑换");
			Map<String, Object> o = makeOrder(p.get("uid"), p.get("sendtime"), p.get("deliveryid"), p.get("payid"),
					p.get("addrid"), p.get("remark"), l, false);
			return result(1, "下单成功，订单号：" + o.get("orderid"));
		} catch (IllegalArgumentException e) {
			return result(0, e.getMessage());
		}
	}

	private Map<String, Object> goodsExchange(Map<String, String> p) {
		Map<String, Object> u = user(p.get("uid"));
		Map<String, Object> pr = find(products, "id", p.get("pid"));
		if (u == null || pr == null || !s(pr, "type").equals("4"))
			return result(0, "该商品不能兑换");
		long need = n(pr, "integral"), have = n(u, "integral");
		if (have < need)
			return result(0, "积分不足，需要" + need + "积分，您有" + have + "积分");
		try {
			setState(makeOrder(p.get("uid"), "", p.get("deliveryid"), p.get("payid"), p.get("addrid"), p.get("remark"),
					lines(p.get("pid") + "," + p.get("skuid") + ",1"), true), "2");
		} catch (IllegalArgumentException e) {
			return result(0, e.getMessage());
		}
		u.put("integral", have - need);
		return result(1, "兑换成功，扣除" + need + "积分");
	}

	private Map<String, Object> order(String uid, String orderid) {
		Map<String, Object> o = find(orders, "orderid", orderid);
		return o != null && s(o, "uid").equals(uid) ? o : null;
	}

	private List<Object> orderList(Map<String, String> p) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : sorted(orders, "orderid"))
			if (s(o, "uid").equals(p.get("uid")) && (p.get("flag").isEmpty() || s(o, "orderstate").equals(p.get("flag")))
					&& (p.get("begintime").isEmpty() || s(o, "createtime").compareTo(p.get("begintime")) >= 0)
					&& (p.get("endtime").isEmpty() || s(o, "createtime").compareTo(p.get("endtime") + "~") <= 0))
				mine.add(o);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> o : page(mine, p))
			out.add(orderOut(o, "OrderItems"));
		return out;
	}

	/** The order as the app reads it: OrderBean's fields with items under itemsKey; a list form for OrderItems. */
	private static Map<String, Object> orderOut(Map<String, Object> o, String itemsKey) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(o);
		m.remove("uid");
		m.remove("remark");
		Object items = m.remove("OrderItem");
		if (itemsKey.equals("OrderItems"))
			m.keySet().retainAll(java.util.Arrays.asList("orderid", "orderamount", "productamount", "freight",
					"createtime", "orderstate", "paystate", "shippingstate"));
		m.put(itemsKey, items);
		return m;
	}

	private List<Object> collectionList(String uid) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : collections) {
			Map<String, Object> pr = find(products, "id", s(c, "pid"));
			if (s(c, "uid").equals(uid) && pr != null)
				out.add(0, obj("collectionid", s(c, "collectionid"), "id", s(pr, "id"), "name", s(pr, "name"), "pic",
						firstPic(pr), "marketprice", s(pr, "marketprice"), "vipprice", s(pr, "vipprice")));
		}
		return out;
	}

	// ---- state for tests ----

	synchronized void setVersion(String v) {
		version = v;
	}

	synchronized Map<String, Object> userCopy(String uid) {
		return (Map<String, Object>) Json.parse(Json.write(user(uid)));
	}

	synchronized List<Object> ordersCopy(String uid) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> o : sorted(orders, "orderid"))
			if (s(o, "uid").equals(uid))
				out.add(orderOut(o, "OrderItem"));
		return (List<Object>) Json.parse(Json.write(out));
	}

	synchronized List<Object> collectionsCopy(String uid) {
		return collectionList(uid);
	}
}
