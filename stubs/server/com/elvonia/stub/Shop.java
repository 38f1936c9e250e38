/*
 * Serves shop requests from in-memory state built from a seed JSON object, whose user, spec and
 * goods objects are changed in place. handle is synchronized and maps a route name to the method
 * that answers it, which returns a JSON result or throws Refusal with an envelope code: 404 for an
 * unknown route, 303 when the token has no session. thirdPartyLogin binds a token to a user.
 * submitOrder checks and lowers stock, marks a chosen coupon used and turns the cart into an order
 * with status "0". payOrder may move that order to "1" or "2", and cancelOrder moves it to "3"
 * with stock, balances and coupon restored.
 */
package com.elvonia.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Shop: part of {@link ShopServer}, the working replacement for the app's shop server, written for
 * the tests and the start. It is the shop behind the server: the seed plus everything the requests
 * changed. Each action reads the common parameters (token, storeId, ...) from the query and its
 * input from the query (GET) or the JSON body (POST/PUT), and answers the envelope's result or
 * throws a {@link Refusal}.
 */
final class Shop {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private static final KeyPair ALIPAY_KEYS = rsaKeys();

	/** A refused request: the envelope's code and message. */
	static final class Refusal extends RuntimeException {
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final JsonObject seed;
	private final List<JsonObject> users = new ArrayList<>();
	private final Map<String, JsonObject> specs = new LinkedHashMap<>();   // specId -> spec
	private final Map<String, JsonObject> goodsOf = new HashMap<>();       // specId -> goods
	private final Map<String, String> sessions = new HashMap<>();          // token -> userId
	private final Map<String, String> devices = new HashMap<>();           // token -> openId
	private final Map<String, List<JsonObject>> carts = new HashMap<>();   // userId -> {specId, aId, num}
	private final List<JsonObject> orders = new ArrayList<>();
	private final List<JsonObject> coupons = new ArrayList<>();
	private int nextId = 1000;

	Shop(JsonObject seed) {
		this.seed = seed;
		for (JsonElement u : seed.getAsJsonArray("users")) {
			users.add(u.getAsJsonObject());
		}
		for (JsonElement g : seed.getAsJsonArray("goods")) {
			for (JsonElement s : g.getAsJsonObject().getAsJsonArray("specs")) {
				specs.put(str(s, "specId"), s.getAsJsonObject());
				goodsOf.put(str(s, "specId"), g.getAsJsonObject());
			}
		}
		for (JsonElement c : seed.getAsJsonArray("coupons")) {
			coupons.add(c.getAsJsonObject());
		}
	}

	synchronized JsonElement handle(String route, Map<String, String> q, JsonObject body) {
		switch (route) {
			case "api.configure/configure": return configuration();
			case "api.configure/cateList": return obj("cateList", seed.get("categories"));
			case "api.default/indexList": return homeIndex(q);
			case "api.operation/goodslist": return obj("louList", floors(q.get("type")));
			case "api.goods/goodsListByCateId": return goodsByCategory(q, null);
			case "api.goods/goodsListByStoreId": return goodsByCategory(q, q.get("shopId"));
			case "api.goods/goodsList": return searchGoods(q, true);
			case "api.goods/getAllGoods": return searchGoods(q, false);
			case "api.goods/getStores": return storeList(q);
			case "api.goods/goodsContent": return goodsDetails(q.get("goodsId"), q.get("specId"));
			case "/api/v1/goods/activity": return activities(q);
			case "/api/v1/user/configure/token": return token(body);
			case "/api/v1/order/activateCoupon": return activateCoupon(user(q), str(body, "commoncode"));
			case "api.myCenter/thirdPartyLogin": return thirdPartyLogin(q, body);
			case "api.myCenter/getInfoList": return centerInfo(user(q));
			case "api.myCenter/setpassword": return setPassword(q, body);
			case "api.myCenter/ompassword": return modifyPassword(user(q), body);
			case "api.myCenter/orderList": return orderList(user(q), q);
			case "api.myCenter/orderInfo": return orderInfo(user(q), q);
			case "api.myCenter/cancelOrder": return cancelOrder(user(q), str(body, "orderSnMain"));
			case "api.myCenter/shippingMsg": return shippingMsg(user(q), q.get("taoOrderSn"));
			case "api.shopping/addShoppingCart": return addToCart(user(q), body);
			case "api.shopping/editShoppingCart": return editCart(user(q), body);
			case "api.shopping/delShoppingCart": return deleteFromCart(user(q), body);
			case "api.shopping/shoppingSimpleCart": return miniCart(sessions.containsKey(q.get("token")) ? user(q) : null);
			case "api.shopping/shoppingCart": return cart(user(q), q);
			case "api.shopping/beforePayOrderMsg": return beforePay(user(q), q);
			case "api.shopping/submitOrders": return submitOrder(user(q), body);
			case "api.shopping/payOrderMsg": return payOrderInfo(findOrder(user(q), q.get("orderSnMain")));
			case "api.shopping/payOrder": return payOrder(user(q), body);
			case "api.shopping/afterPay": return afterPay(user(q), q.get("orderSnMain"));
			case "api.shopping/couponList": return couponList(user(q), intOf(q.get("type")));
			case "api.myAddress/addressList": return obj("addressList", sortedAddresses(user(q)));
			case "api.myAddress/addAddress": return saveAddress(user(q), body, false);
			case "api.myAddress/editAddress": return saveAddress(user(q), body, true);
			case "api.myAddress/delAddress": return deleteAddress(user(q), intField(body, "addressId"));
			case "api.myAddress/searchAddress": return searchAddress(q);
			case "api.myAddress/getAddressByCoordinate": return addressByCoordinate(q);
			case "api.myAddress/getSiteMsgByCoordinate":
				return storeFor(doubleOf(q.get("latitude")), doubleOf(q.get("longitude")));
			case "api.myAddress/getSiteMsg": return storeForAddress(user(q), q.get("addressId"));
			default: throw new Refusal(404, "未知接口: " + route);
		}
	}

	// ---- configuration, home, goods ----

	private JsonObject configuration() {
		JsonObject c = seed.getAsJsonObject("configuration").deepCopy();
		JsonArray sites = new JsonArray();
		for (JsonElement s : seed.getAsJsonArray("sites")) {
			sites.add(pick(s.getAsJsonObject(), "cityId", "cityName", "address", "latitude", "longitude"));
		}
		c.add("siteList", sites);
		return c;
	}

	private JsonObject homeIndex(Map<String, String> q) {
		JsonObject home = seed.getAsJsonObject("home");
		JsonObject r = new JsonObject();
		JsonObject store = store(q.get("storeId"));
		r.addProperty("storeId", store == null ? null : str(store, "id"));
		JsonArray work = new JsonArray();
		for (JsonElement s : store == null ? seed.getAsJsonArray("stores") : arrayOf(store)) {
			work.add(obj("startTime", s.getAsJsonObject().get("startTime"), "endTime", s.getAsJsonObject().get("endTime")));
		}
		r.add("workTimeList", work);
		for (String k : new String[]{"adList", "quickEnterList", "cateList", "lineQuickEnterNum", "lineCateNum"}) {
			r.add(k, home.get(k));
		}
		r.add("louList", floors(null));
		return r;
	}

	private JsonArray floors(String type) {
		JsonArray lou = new JsonArray();
		for (JsonElement f : seed.getAsJsonObject("home").getAsJsonArray("floors")) {
			JsonObject floor = f.getAsJsonObject();
			if (type != null && !type.isEmpty() && !type.equals(str(floor, "type"))) {
				continue;
			}
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement id : floor.getAsJsonArray("specIds")) {
				list.add(specs.get(id.getAsString()));
			}
			JsonObject info = pick(floor, "title", "subTitle", "icon", "hintIcon", "url");
			lou.add(recommendation(info, intField(floor, "lineGoodsNum"), list));
		}
		return lou;
	}

	private JsonObject recommendation(JsonObject operationInfo, int lineGoodsNum, List<JsonObject> list) {
		JsonObject r = new JsonObject();
		r.addProperty("total", list.size());
		r.addProperty("lineGoodsNum", lineGoodsNum);
		r.add("operationInfo", operationInfo);
		r.add("goodsList", goodsArray(list));
		return r;
	}

	private JsonArray goodsArray(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject s : list) {
			a.add(goodsJson(s));
		}
		return a;
	}

	/** A spec as the app's Goods. tip: 0 in stock, 1 sold out. */
	private JsonObject goodsJson(JsonObject spec) {
		JsonObject g = goodsOf(spec);
		JsonObject o = pick(g, "goodsId", "goodsName", "rate", "labels");
		o.addProperty("tip", intField(spec, "stock") > 0 ? 0 : 1);
		o.add("goodsImage", g.getAsJsonArray("images").get(0));
		for (String k : new String[]{"price", "marketPrice", "limitCount", "flag", "specId", "specName", "stock"}) {
			o.add(k, spec.get(k));
		}
		o.addProperty("overdue", 0);
		o.add("goodsImageList", g.get("images"));
		o.add("goodsSmallImageList", g.get("images"));
		return o;
	}

	private JsonObject goodsByCategory(Map<String, String> q, String shopId) {
		if (shopId != null && store(shopId) == null) {
			throw new Refusal(400, "店铺不存在");
		}
		long cate = longOf(q.get("cateId"));
		long sub = longOf(q.get("subCateId"));
		List<JsonObject> hits = new ArrayList<>();
		List<Long> subs = new ArrayList<>();
		for (JsonObject s : specs.values()) {
			JsonObject g = goodsOf(s);
			long c = intField(g, "cateId");
			if ((shopId == null || shopId.equals(str(g, "shopId"))) && (cate == 0 || c == cate || parentOf(c) == cate)) {
				if (!subs.contains(c)) {
					subs.add(c);
				}
				if (sub == 0 || c == sub) {
					hits.add(s);
				}
			}
		}
		JsonObject r = new JsonObject();
		r.add("goodsInfo", page(hits, q));
		if ("1".equals(q.get("showSubCatelist"))) {
			JsonArray tabs = new JsonArray();
			for (JsonElement top : seed.getAsJsonArray("categories")) {
				for (JsonElement child : top.getAsJsonObject().getAsJsonArray("children")) {
					long id = intField(child.getAsJsonObject(), "cateId");
					boolean wanted = shopId == null ? intField(top.getAsJsonObject(), "cateId") == cate : subs.contains(id);
					if (wanted) {
						tabs.add(obj("title", child.getAsJsonObject().get("cateName"),
								"url", json("ljpz://categorygoodslist?subcateid=" + id)));
					}
				}
			}
			r.add("operationInfo", obj("operationInfoList", tabs));
		}
		return r;
	}

	private JsonObject page(List<JsonObject> hits, Map<String, String> q) {
		JsonObject info = new JsonObject();
		info.addProperty("total", hits.size());
		info.add("goodsList", goodsArray(slice(hits, q, 20)));
		return info;
	}

	/** Goods whose name holds the keywords (and in the category if given), grouped by top category. */
	private JsonObject searchGoods(Map<String, String> q, boolean paged) {
		String key = q.getOrDefault("keywords", "").trim();
		long cate = longOf(q.get("cateId"));
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject s : specs.values()) {
			JsonObject g = goodsOf(s);
			long c = intField(g, "cateId");
			if (str(g, "goodsName").contains(key) && (cate == 0 || c == cate || parentOf(c) == cate)) {
				hits.add(s);
			}
		}
		if (paged) {
			hits = slice(hits, q, 20);
		}
		JsonArray groups = new JsonArray();
		for (JsonElement top : seed.getAsJsonArray("categories")) {
			long id = intField(top.getAsJsonObject(), "cateId");
			List<JsonObject> in = new ArrayList<>();
			for (JsonObject s : hits) {
				if (parentOf(goodsOf(s).get("cateId").getAsLong()) == id) {
					in.add(s);
				}
			}
			if (!in.isEmpty()) {
				JsonObject info = obj("title", top.getAsJsonObject().get("cateName"),
						"url", json("ljpz://categorygoodslist?id=" + id));
				groups.add(recommendation(info, 2, in));
			}
		}
		return obj("cateList", groups);
	}

	private JsonObject storeList(Map<String, String> q) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement s : seed.getAsJsonArray("stores")) {
			all.add(s.getAsJsonObject());
		}
		String city = q.get("cityId");
		all.removeIf(s -> !str(s, "cityId").equals(city));
		JsonArray lists = new JsonArray();
		for (JsonObject s : slice(all, q, 10)) {
			JsonObject o = obj("store_id", s.get("id"), "store_name", s.get("name"), "store_logo", s.get("logo"), "fee", s.get("fee"));
			o.addProperty("urlScheme", "ljpz://storegoodslist?shopid=" + str(s, "id") + "&name=" + str(s, "name"));
			lists.add(o);
		}
		return obj("lists", lists);
	}

	private JsonObject goodsDetails(String goodsId, String specId) {
		JsonObject spec = specs.get(specId);
		if (spec == null) {
			for (JsonElement g : seed.getAsJsonArray("goods")) {
				if (str(g, "goodsId").equals(goodsId)) {
					spec = g.getAsJsonObject().getAsJsonArray("specs").get(0).getAsJsonObject();
				}
			}
		}
		if (spec == null || (goodsId != null && !goodsId.isEmpty() && !goodsId.equals(str(goodsOf(spec), "goodsId")))) {
			throw new Refusal(400, "商品不存在或已下架");
		}
		JsonObject g = goodsOf(spec);
		JsonObject msg = goodsJson(spec);
		msg.addProperty("sales", String.valueOf(intField(g, "sales")));
		JsonObject details = new JsonObject();
		details.add("goodsMsg", msg);
		List<JsonObject> hot = new ArrayList<>();
		for (JsonObject s : specs.values()) {
			JsonObject other = goodsOf(s);
			if (other != g && intField(s, "stock") > 0) {
				hot.add(s);
			}
		}
		long top = parentOf(intField(g, "cateId"));
		hot.sort(Comparator.comparing((JsonObject s) -> parentOf(goodsOf(s).get("cateId").getAsLong()) != top)
				.thenComparing(s -> -goodsOf(s).get("sales").getAsInt()));
		details.add("hotGoodsList", recommendation(obj("title", json("热销推荐")), 4, hot.subList(0, Math.min(4, hot.size()))));
		return details;
	}

	private JsonObject activities(Map<String, String> q) {
		JsonArray list = new JsonArray();
		for (JsonElement p : seed.getAsJsonArray("promotions")) {
			int aId = intField(p.getAsJsonObject(), "aId");
			if (str(p, "specId").equals(q.get("specId")) || aId == intOf(q.get("aId"))) {
				list.add(pick(p.getAsJsonObject(), "aId", "title", "desc", "price"));
			}
		}
		return obj("activities", list);
	}

	// ---- sessions and users ----

	private JsonObject token(JsonObject body) {
		String token = str(body, "token");
		if (token.isEmpty()) {
			throw new Refusal(400, "缺少token");
		}
		devices.put(token, str(body, "openId"));
		return done("token已记录");
	}

	/** The user the request's token is bound to, or 303. */
	private JsonObject user(Map<String, String> q) {
		String id = sessions.get(q.getOrDefault("token", ""));
		if (id == null) {
			throw new Refusal(303, "请先登录");
		}
		return userById(id);
	}

	private JsonObject userById(String id) {
		for (JsonObject u : users) {
			if (str(u, "userId").equals(id)) {
				return u;
			}
		}
		throw new Refusal(400, "用户不存在");
	}

	private JsonObject thirdPartyLogin(Map<String, String> q, JsonObject body) {
		String uid = str(body, "loginOpenId");
		String token = q.getOrDefault("token", "");
		if (uid.isEmpty() || token.isEmpty()) {
			throw new Refusal(400, "登录信息不完整");
		}
		JsonObject user = null;
		for (JsonObject u : users) {
			if (uid.equals(str(u, "qqUid"))) {
				user = u;
			}
		}
		if (user == null) {
			user = new JsonObject();
			user.addProperty("userId", String.valueOf(++nextId));
			user.addProperty("userName", "QQ用户" + nextId);
			user.addProperty("qqUid", uid);
			user.addProperty("phone", "");
			user.addProperty("password", "");
			user.addProperty("phoneChecked", 0);
			user.addProperty("vcount", 0);
			user.addProperty("txk", 0);
			user.add("addresses", new JsonArray());
			users.add(user);
		}
		sessions.put(token, str(user, "userId"));
		JsonObject msg = pick(user, "userId", "userName", "phoneChecked");
		msg.addProperty("encryptUserID", Base64.getEncoder().encodeToString(("uid:" + str(user, "userId")).getBytes()));
		return obj("userMsg", msg);
	}

	private JsonObject centerInfo(JsonObject user) {
		JsonObject info = pick(user, "userId", "userName");
		info.add("account", user.get("phone"));
		info.addProperty("hasPassword", str(user, "password").isEmpty() ? 0 : 1);
		JsonObject account = obj("vcount", user.get("vcount"), "couponNum", json(userCoupons(user, 1).size()));
		int pay = 0;
		int delivery = 0;
		for (JsonObject o : orders) {
			if (str(o, "userId").equals(str(user, "userId"))) {
				pay += intOf(str(o, "status")) == 0 ? 1 : 0;
				delivery += intOf(str(o, "status")) == 1 || intOf(str(o, "status")) == 2 ? 1 : 0;
			}
		}
		JsonObject myOrder = obj("payNum", json(pay), "deliveryNum", json(delivery), "refundNum", json(0));
		return obj("myInfo", info, "myAccount", account, "myOrder", myOrder);
	}

	/** The token (in a header: SetpwdRequest's URL carries none) names the user; the body's userId must match. */
	private JsonObject setPassword(Map<String, String> q, JsonObject body) {
		JsonObject user = user(q);
		if (!str(body, "userId").isEmpty() && !str(body, "userId").equals(str(user, "userId"))) {
			throw new Refusal(400, "用户信息不一致");
		}
		return changePassword(user, str(body, "newpassword"));
	}

	private JsonObject modifyPassword(JsonObject user, JsonObject body) {
		if (!str(user, "password").equals(str(body, "oldpassword"))) {
			throw new Refusal(400, "原密码错误");
		}
		return changePassword(user, str(body, "newpassword"));
	}

	private JsonObject changePassword(JsonObject user, String password) {
		if (password.length() < 6) {
			throw new Refusal(400, "新密码至少6位");
		}
		user.addProperty("password", password);
		return done("密码已修改");
	}

	// ---- cart ----

	private List<JsonObject> cartOf(JsonObject user) {
		return carts.computeIfAbsent(str(user, "userId"), k -> new ArrayList<>());
	}

	private JsonObject promotionOf(String specId) {
		return find(seed.getAsJsonArray("promotions"), "specId", specId);
	}

	private JsonObject line(JsonObject user, String specId, int aId) {
		for (JsonObject l : cartOf(user)) {
			if (str(l, "specId").equals(specId) && (aId < 0 || intField(l, "aId") == aId)) {
				return l;
			}
		}
		return null;
	}

	/** Refuses a count the stock or the purchase limit cannot give. */
	private void checkCount(JsonObject spec, int num) {
		int stock = intField(spec, "stock");
		int limit = intField(spec, "limitCount");
		if (stock <= 0) {
			throw new Refusal(400, "商品已售罄");
		}
		if (num > stock) {
			throw new Refusal(400, "库存不足，仅剩" + stock + "件");
		}
		if (limit > 0 && num > limit) {
			throw new Refusal(400, "该商品限购" + limit + "件");
		}
	}

	private JsonObject spec(String specId) {
		JsonObject s = specs.get(specId);
		if (s == null) {
			throw new Refusal(400, "商品不存在或已下架");
		}
		return s;
	}

	private JsonObject addToCart(JsonObject user, JsonObject body) {
		JsonObject spec = spec(str(body, "specId"));
		int add = body.has("num") ? intField(body, "num") : 1;
		if (add <= 0) {
			throw new Refusal(400, "购买数量有误");
		}
		JsonObject promo = promotionOf(str(spec, "specId"));
		int aId = promo == null ? 0 : intField(promo, "aId");
		JsonObject l = line(user, str(spec, "specId"), aId);
		int num = (l == null ? 0 : intField(l, "num")) + add;
		checkCount(spec, num);
		if (l == null) {
			l = obj("specId", spec.get("specId"), "aId", json(aId));
			cartOf(user).add(l);
		}
		l.addProperty("num", num);
		return cartAnswer(l, "已加入购物车");
	}

	private JsonObject cartAnswer(JsonObject l, String message) {
		JsonObject r = obj("aId", json(str(l, "aId")), "specId", l.get("specId"), "num", l.get("num"));
		r.addProperty("message", message);
		return r;
	}

	private JsonObject editCart(JsonObject user, JsonObject body) {
		JsonObject l = line(user, str(body, "specId"), body.has("aId") ? intField(body, "aId") : -1);
		if (l == null) {
			throw new Refusal(400, "购物车中没有该商品");
		}
		int num = intOf(str(body, "num"));
		if (num <= 0) {
			cartOf(user).remove(l);
			l.addProperty("num", 0);
			return cartAnswer(l, "");
		}
		checkCount(spec(str(l, "specId")), num);
		l.addProperty("num", num);
		return cartAnswer(l, "");
	}

	private JsonObject deleteFromCart(JsonObject user, JsonObject body) {
		JsonObject l = line(user, str(body, "specId"), body.has("aId") ? intField(body, "aId") : -1);
		if (l == null) {
			throw new Refusal(400, "购物车中没有该商品");
		}
		cartOf(user).remove(l);
		return done("已删除");
	}

	/** The cart counts; a session bound to no user has an empty cart. */
	private JsonObject miniCart(JsonObject user) {
		JsonArray goods = new JsonArray();
		Map<Integer, Integer> byActivity = new LinkedHashMap<>();
		for (JsonObject l : user == null ? new ArrayList<JsonObject>() : cartOf(user)) {
			goods.add(pick(l, "specId", "num"));
			if (intField(l, "aId") > 0) {
				byActivity.merge(intField(l, "aId"), intField(l, "num"), Integer::sum);
			}
		}
		JsonArray acts = new JsonArray();
		byActivity.forEach((a, n) -> acts.add(obj("aId", json(a), "num", json(n))));
		return obj("goodsList", goods, "activities", acts);
	}

	private double unitPrice(JsonObject l) {
		JsonObject promo = intField(l, "aId") > 0 ? promotionOf(str(l, "specId")) : null;
		return doubleOf(str(promo != null ? promo : specs.get(str(l, "specId")), "price"));
	}

	private double cartTotal(JsonObject user) {
		double total = 0;
		for (JsonObject l : cartOf(user)) {
			total += unitPrice(l) * intField(l, "num");
		}
		return round(total);
	}

	private JsonObject cartGoods(JsonObject l) {
		JsonObject g = goodsJson(specs.get(str(l, "specId")));
		g.addProperty("price", money(unitPrice(l)));
		g.addProperty("amount", str(l, "num"));
		return g;
	}

	private JsonObject cart(JsonObject user, Map<String, String> q) {
		JsonObject store = store(q.get("storeId"));
		JsonObject pack = new JsonObject();
		pack.addProperty("packageType", "material");
		pack.add("shippingMsg", store == null ? null : store.get("fee"));
		JsonArray days = new JsonArray();
		for (int d = 0; d < 2; d++) {
			String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + d * 86400000L));
			days.add(obj("date", json(date), "timeList", seed.get("shippingSlots")));
		}
		pack.add("shippingTimeList", days);
		JsonArray plain = new JsonArray();
		Map<Integer, JsonObject> groups = new LinkedHashMap<>();
		int count = 0;
		for (JsonObject l : cartOf(user)) {
			count += intField(l, "num");
			int aId = intField(l, "aId");
			if (aId == 0) {
				plain.add(cartGoods(l));
				continue;
			}
			JsonObject group = groups.computeIfAbsent(aId, a -> obj("aId", json(a),
					"title", promotionOf(str(l, "specId")).get("title"), "goodsList", new JsonArray()));
			group.getAsJsonArray("goodsList").add(cartGoods(l));
		}
		pack.add("goodsList", plain);
		pack.add("activities", json(new ArrayList<>(groups.values())));
		JsonArray packages = new JsonArray();
		if (count > 0) {
			packages.add(pack);
		}
		JsonObject r = obj("packageList", packages, "totalNum", json(count));
		r.addProperty("totalPrice", money(cartTotal(user)));
		return r;
	}

	// ---- orders and payment ----

	private JsonObject storeOrRefuse(String storeId) {
		JsonObject store = store(storeId);
		if (store == null) {
			throw new Refusal(400, "当前地址暂无门店服务");
		}
		return store;
	}

	private double shippingFee(JsonObject store, double total) {
		return total >= doubleField(store, "freeOver") ? 0 : doubleField(store, "shippingFee");
	}

	/** couponId 0: the best usable coupon; -1: none; else that coupon, if usable. */
	private JsonObject chooseCoupon(JsonObject user, int couponId, double total) {
		JsonObject best = null;
		for (JsonObject c : userCoupons(user, 1)) {
			boolean usable = total >= doubleField(c, "minAmount");
			if (couponId > 0 && intField(c, "couponId") == couponId) {
				if (!usable) {
					throw new Refusal(400, "订单金额未满" + str(c, "minAmount") + "元，不能使用该优惠券");
				}
				return c;
			}
			if (couponId == 0 && usable && (best == null || doubleOf(str(c, "money")) > doubleOf(str(best, "money")))) {
				best = c;
			}
		}
		if (couponId > 0) {
			throw new Refusal(400, "优惠券不可用");
		}
		return best;
	}

	private JsonObject beforePay(JsonObject user, Map<String, String> q) {
		if (cartOf(user).isEmpty()) {
			throw new Refusal(400, "购物车是空的");
		}
		JsonObject store = storeOrRefuse(q.get("storeId"));
		double total = cartTotal(user);
		JsonObject coupon = chooseCoupon(user, intOf(q.getOrDefault("couponId", "0")), total);
		JsonArray goods = new JsonArray();
		for (JsonObject l : cartOf(user)) {
			goods.add(obj("price", json(unitPrice(l)), "amount", l.get("num"),
					"goodsName", goodsOf(l).get("goodsName")));
		}
		double discount = coupon == null ? 0 : Math.min(total, doubleOf(str(coupon, "money")));
		return payInfo(user, goods, total, shippingFee(store, total), discount, "",
				intField(store, "payOnDelivery"), coupon);
	}

	private JsonObject payInfo(JsonObject user, JsonArray goods, double total, double fee, double discount,
							   String postscript, int cod, JsonObject coupon) {
		JsonObject m = new JsonObject();
		m.addProperty("total", total);
		m.addProperty("shippingFee", fee);
		m.addProperty("discountAmount", discount);
		m.addProperty("orderTotal", round(total + fee - discount));
		m.addProperty("postscript", postscript);
		m.addProperty("supportPayOnDelivery", cod);
		m.add("vcount", user.get("vcount"));
		m.add("txkNum", user.get("txk"));
		JsonArray recommend = new JsonArray();
		if (coupon != null) {
			recommend.add(pick(coupon, "couponId", "couponName", "money"));
		}
		return obj("orderMsg", m, "goodsList", goods, "recommend", recommend);
	}

	private JsonObject submitOrder(JsonObject user, JsonObject body) {
		List<JsonObject> cart = cartOf(user);
		if (cart.isEmpty()) {
			throw new Refusal(400, "购物车是空的");
		}
		JsonObject store = storeOrRefuse(str(body, "storeId"));
		JsonObject address = find(user.get("addresses"), "addressId", str(body, "addressId"));
		if (address == null) {
			throw new Refusal(400, "请选择收货地址");
		}
		for (JsonObject l : cart) {
			checkCount(specs.get(str(l, "specId")), intField(l, "num"));
		}
		double total = cartTotal(user);
		JsonObject coupon = chooseCoupon(user, intOf(str(body, "couponId")) <= 0 ? -1 : intOf(str(body, "couponId")), total);
		double discount = coupon == null ? 0 : Math.min(total, doubleOf(str(coupon, "money")));
		double fee = shippingFee(store, total);
		JsonObject o = new JsonObject();
		String sn = new SimpleDateFormat("yyMMdd").format(new Date()) + (++nextId);
		o.addProperty("orderSnMain", sn);
		o.addProperty("orderId", String.valueOf(nextId));
		o.add("userId", user.get("userId"));
		o.add("storeId", store.get("id"));
		o.addProperty("status", "0");
		o.addProperty("payType", "");
		o.addProperty("total", total);
		o.addProperty("shippingFee", fee);
		o.addProperty("discount", discount);
		o.addProperty("needPay", round(total + fee - discount));
		o.addProperty("vcount", 0);
		o.addProperty("txk", 0);
		o.addProperty("couponId", coupon == null ? 0 : intField(coupon, "couponId"));
		o.addProperty("postscript", str(body, "postScript"));
		o.addProperty("addTime", now());
		o.addProperty("payTime", "");
		o.addProperty("arrivalCode", String.valueOf(100000 + Math.abs(sn.hashCode()) % 900000));
		o.add("address", address.deepCopy());
		o.add("shippingTimes", body.get("shippingTimes"));
		JsonArray items = new JsonArray();
		for (JsonObject l : cart) {
			JsonObject spec = specs.get(str(l, "specId"));
			JsonObject g = goodsOf(l);
			int num = intField(l, "num");
			spec.addProperty("stock", intField(spec, "stock") - num);
			g.addProperty("sales", intField(g, "sales") + num);
			JsonObject item = obj("goodsImage", g.getAsJsonArray("images").get(0), "goodsName", g.get("goodsName"),
					"specification", spec.get("specName"), "specId", spec.get("specId"), "goodsId", g.get("goodsId"));
			item.addProperty("pricePurchase", money(unitPrice(l)));
			item.addProperty("quantity", String.valueOf(num));
			items.add(item);
		}
		o.add("items", items);
		o.add("log", new JsonArray());
		log(o, "订单已提交，等待付款");
		if (coupon != null) {
			coupon.addProperty("used", true);
		}
		cart.clear();
		orders.add(o);
		return obj("orderSnMain", json(sn), "needPay", json(money(doubleField(o, "needPay"))));
	}

	private JsonObject findOrder(JsonObject user, String sn) {
		for (JsonObject o : orders) {
			if ((str(o, "orderSnMain").equals(sn) || str(o, "orderId").equals(sn)) && str(o, "userId").equals(str(user, "userId"))) {
				return o;
			}
		}
		throw new Refusal(400, "订单不存在");
	}

	private JsonObject payOrderInfo(JsonObject o) {
		JsonArray goods = new JsonArray();
		for (JsonElement item : o.getAsJsonArray("items")) {
			goods.add(obj("price", json(doubleOf(str(item, "pricePurchase"))), "amount", json(intOf(str(item, "quantity"))),
					"goodsName", item.getAsJsonObject().get("goodsName")));
		}
		JsonObject coupon = coupon(o);
		JsonObject store = store(str(o, "storeId"));
		return payInfo(userById(str(o, "userId")), goods, doubleField(o, "total"), doubleField(o, "shippingFee"),
				doubleField(o, "discount"), str(o, "postscript"), intField(store, "payOnDelivery"), coupon);
	}

	/** payType 1 cash on delivery settles the order; 2 online: balance first, the rest by paymentId 4 Alipay / 207 WeChat. */
	private JsonObject payOrder(JsonObject user, JsonObject body) {
		JsonObject o = findOrder(user, str(body, "orderSnMain"));
		if (!"0".equals(str(o, "status"))) {
			throw new Refusal(400, "3".equals(str(o, "status")) ? "订单已取消" : "订单已支付");
		}
		int payType = intOf(str(body, "payType"));
		int paymentId = intOf(str(body, "paymentId"));
		double need = doubleField(o, "needPay");
		if (payType == 1) {
			if (store(str(o, "storeId")).get("payOnDelivery").getAsInt() != 1) {
				throw new Refusal(400, "该门店不支持货到付款");
			}
			o.addProperty("status", "2");
			o.addProperty("payType", "货到付款");
			log(o, "已选择货到付款，等待配送");
			return obj("orderSnMain", o.get("orderSnMain"), "needPay", json(money(need)));
		}
		if (payType != 2 || (paymentId != 4 && paymentId != 207)) {
			throw new Refusal(400, "不支持的支付方式");
		}
		for (String[] purse : new String[][]{{"isVcount", "vcount", "余额"}, {"isTaoxinka", "txk", "淘卡"}}) {
			if (intOf(str(body, purse[0])) == 1 && need > 0) {
				double used = Math.min(need, doubleField(user, purse[1]));
				user.addProperty(purse[1], round(doubleField(user, purse[1]) - used));
				o.addProperty(purse[1], round(doubleField(o, purse[1]) + used));
				need = round(need - used);
				o.addProperty("needPay", need);
				log(o, purse[2] + "支付" + money(used) + "元");
			}
		}
		if (need <= 0) {
			o.addProperty("status", "1");
			o.addProperty("payType", "余额支付");
			o.addProperty("payTime", now());
			log(o, "订单已付款，等待配送");
			return obj("orderSnMain", o.get("orderSnMain"), "needPay", json("0"));
		}
		o.addProperty("payType", paymentId == 4 ? "支付宝" : "微信支付");
		JsonObject r = new JsonObject();
		r.addProperty("needPay", money(need));
		r.add("orderSnMain", o.get("orderSnMain"));
		if (paymentId == 4) {
			r.addProperty("outTradeNo", str(o, "orderSnMain") + "-" + System.currentTimeMillis() % 100000);
			r.addProperty("seller", "pay@example.com");
			r.addProperty("partner", "2088000000000000");
			r.addProperty("notifyUrl", "http://127.0.0.1:" + ShopServer.port() + "/notify/alipay");
			r.addProperty("rsaPrivateKey", Base64.getEncoder().encodeToString(ALIPAY_KEYS.getPrivate().getEncoded()));
			r.addProperty("rsaPublicKey", Base64.getEncoder().encodeToString(ALIPAY_KEYS.getPublic().getEncoded()));
		} else {
			String nonce = UUID.randomUUID().toString().replace("-", "");
			String stamp = String.valueOf(System.currentTimeMillis() / 1000);
			String prepay = "wx" + str(o, "orderSnMain") + stamp;
			r.addProperty("partner", "1900000109");
			r.addProperty("package", "Sign=WXPay");
			r.addProperty("timeStamp", stamp);
			r.addProperty("nonceStr", nonce);
			r.addProperty("prepayId", prepay);
			r.addProperty("sign", md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + prepay
					+ "&timestamp=" + stamp).toUpperCase());
		}
		return r;
	}

	private JsonElement cancelOrder(JsonObject user, String sn) {
		JsonObject o = findOrder(user, sn);
		String status = str(o, "status");
		if (!"0".equals(status) && !"2".equals(status)) {
			throw new Refusal(400, "3".equals(status) ? "订单已取消" : "已付款订单不能取消");
		}
		o.addProperty("status", "3");
		JsonObject owner = userById(str(o, "userId"));
		for (String purse : new String[]{"vcount", "txk"}) {
			owner.addProperty(purse, round(doubleField(owner, purse) + doubleField(o, purse)));
			o.addProperty(purse, 0);
		}
		for (JsonElement item : o.getAsJsonArray("items")) {
			JsonObject spec = specs.get(str(item, "specId"));
			spec.addProperty("stock", intField(spec, "stock") + intOf(str(item, "quantity")));
		}
		if (coupon(o) != null) {
			coupon(o).addProperty("used", false);
		}
		log(o, "订单已取消");
		return json("订单已取消");
	}

	private JsonObject orderList(JsonObject user, Map<String, String> q) {
		int flag = intOf(q.get("flag"));
		List<JsonObject> mine = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JsonObject o = orders.get(i);
			int s = intOf(str(o, "status"));
			boolean wanted = flag <= 1 || (flag == 2 && s == 0) || (flag == 3 && (s == 1 || s == 2)) || (flag == 4 && s == 3);
			if (str(o, "userId").equals(str(user, "userId")) && wanted) {
				mine.add(o);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject o : slice(mine, q, 10)) {
			list.add(orderJson(o));
		}
		return obj("orderCount", json(mine.size()), "orderList", list);
	}

	private JsonObject orderInfo(JsonObject user, Map<String, String> q) {
		String sn = q.get("orderSnMain") != null && !q.get("orderSnMain").isEmpty() ? q.get("orderSnMain") : q.get("orderId");
		JsonArray list = new JsonArray();
		list.add(orderJson(findOrder(user, sn)));
		return obj("orderCount", json(1), "orderList", list);
	}

	private static final String[] STATES = {"待付款", "待配送", "货到付款", "已取消"};

	private JsonObject orderJson(JsonObject o) {
		int s = intOf(str(o, "status"));
		JsonObject store = store(str(o, "storeId"));
		JsonObject base = pick(o, "orderId", "orderSnMain", "status", "addTime", "payTime", "payType", "arrivalCode", "postscript");
		base.add("sellerId", o.get("storeId"));
		base.addProperty("source", "android");
		base.addProperty("state", STATES[s]);
		base.addProperty("payStatus", s == 1 ? 1 : 0);
		base.add("taoOrderSn", o.get("orderSnMain"));
		base.addProperty("totalPrice", money(doubleField(o, "total") + doubleField(o, "shippingFee")));
		base.addProperty("needPayPrice", money(s == 0 ? doubleField(o, "needPay") : 0));
		base.add("discount", o.get("discount"));
		base.addProperty("shippingFee", money(doubleField(o, "shippingFee")));
		base.addProperty("shippingtype", "送货上门");
		base.add("storePhone", store.get("phone"));
		base.addProperty("isOrder", "1");
		JsonObject address = o.getAsJsonObject("address");
		JsonObject ext = obj("consignee", address.get("consignee"), "phoneMob", address.get("mobile"),
				"address", json(str(address, "address") + str(address, "addressDetail")));
		JsonArray log = o.getAsJsonArray("log");
		return obj("base", base, "goodsList", o.get("items"), "shippingmsg", log.get(log.size() - 1),
				"extmMsg", ext, "share", share(o));
	}

	private JsonObject share(JsonObject o) {
		JsonObject share = new JsonObject();
		share.addProperty("title", "我在" + str(store(str(o, "storeId")), "name") + "下单啦");
		share.addProperty("content", "订单" + str(o, "orderSnMain") + "共" + o.getAsJsonArray("items").size() + "种商品，送货上门");
		share.add("icon", o.getAsJsonArray("items").get(0).getAsJsonObject().get("goodsImage"));
		share.addProperty("url", "ljpz://goodsdetail?id=" + str(o.getAsJsonArray("items").get(0), "goodsId")
				+ "&specid=" + str(o.getAsJsonArray("items").get(0), "specId"));
		return share;
	}

	private JsonObject afterPay(JsonObject user, String sn) {
		JsonObject o = findOrder(user, sn);
		JsonObject r = obj("arrivalCode", o.get("arrivalCode"), "share", share(o));
		r.addProperty("desc", STATES[intOf(str(o, "status"))] + "，提货码 " + str(o, "arrivalCode"));
		r.add("image", o.getAsJsonArray("items").get(0).getAsJsonObject().get("goodsImage"));
		return r;
	}

	private JsonObject shippingMsg(JsonObject user, String sn) {
		return obj("shippingList", findOrder(user, sn).get("log"));
	}

	private void log(JsonObject o, String description) {
		o.getAsJsonArray("log").add(obj("description", json(description), "creatTime", json(now())));
	}

	// ---- coupons ----

	/** The coupon an order used, or null. */
	private JsonObject coupon(JsonObject order) {
		for (JsonObject c : coupons) {
			if (intField(c, "couponId") == intField(order, "couponId")) {
				return c;
			}
		}
		return null;
	}

	/** type 1: usable; 2: used. */
	private List<JsonObject> userCoupons(JsonObject user, int type) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : coupons) {
			boolean used = c.has("used") && c.get("used").getAsBoolean();
			if (str(c, "userId").equals(str(user, "userId")) && used == (type == 2)) {
				list.add(c);
			}
		}
		return list;
	}

	private JsonObject couponList(JsonObject user, int type) {
		JsonArray list = new JsonArray();
		for (JsonObject c : userCoupons(user, type == 2 ? 2 : 1)) {
			list.add(pick(c, "couponId", "couponName", "money"));
		}
		return obj("couponList", list);
	}

	private JsonObject activateCoupon(JsonObject user, String code) {
		for (JsonElement e : seed.getAsJsonArray("couponCodes")) {
			JsonObject t = e.getAsJsonObject();
			if (str(t, "code").equalsIgnoreCase(code.trim())) {
				for (JsonObject c : coupons) {
					if (str(c, "userId").equals(str(user, "userId")) && str(t, "code").equals(str(c, "code"))) {
						throw new Refusal(400, "该兑换码已使用");
					}
				}
				JsonObject c = pick(t, "code", "couponName", "money", "minAmount");
				c.addProperty("couponId", ++nextId);
				c.add("userId", user.get("userId"));
				coupons.add(c);
				return pick(c, "couponId", "couponName", "money");
			}
		}
		throw new Refusal(400, "兑换码无效");
	}

	// ---- addresses and stores ----

	private JsonArray sortedAddresses(JsonObject user) {
		List<JsonElement> list = new ArrayList<>();
		user.getAsJsonArray("addresses").forEach(list::add);
		list.sort(Comparator.comparing(a -> -intField(a, "isDefault")));
		return json(list).getAsJsonArray();
	}

	private JsonObject saveAddress(JsonObject user, JsonObject body, boolean edit) {
		JsonArray list = user.getAsJsonArray("addresses");
		JsonObject a = null;
		if (edit && (a = find(list, "addressId", str(body, "addressId"))) == null) {
			throw new Refusal(400, "地址不存在");
		}
		if (str(body, "consignee").isEmpty() || str(body, "mobile").isEmpty() || str(body, "address").isEmpty()) {
			throw new Refusal(400, "请填写收货人、手机号和地址");
		}
		if (!str(body, "mobile").matches("1\\d{10}")) {
			throw new Refusal(400, "手机号格式不正确");
		}
		if (a == null) {
			a = new JsonObject();
			a.addProperty("addressId", ++nextId);
			list.add(a);
		}
		for (String k : new String[]{"consignee", "mobile", "telphone", "address", "addressDetail", "latitude", "longitude", "regionName"}) {
			a.addProperty(k, str(body, k));
		}
		a.addProperty("regionId", str(body, "regionId"));
		a.addProperty("cityId", str(body, "cityId"));
		JsonObject site = siteById(str(body, "cityId"));
		a.add("cityName", site == null ? null : site.get("city"));
		boolean isDefault = intOf(str(body, "isDefault")) == 1 || list.size() == 1;
		if (isDefault) {
			for (JsonElement e : list) {
				e.getAsJsonObject().addProperty("isDefault", 0);
			}
		}
		a.addProperty("isDefault", isDefault ? 1 : 0);
		if (edit) {
			return done("地址已修改");
		}
		return obj("addressId", a.get("addressId"));
	}

	private JsonObject deleteAddress(JsonObject user, int id) {
		JsonArray list = user.getAsJsonArray("addresses");
		for (int i = 0; i < list.size(); i++) {
			JsonObject a = list.get(i).getAsJsonObject();
			if (intField(a, "addressId") == id) {
				list.remove(i);
				if (intField(a, "isDefault") == 1 && list.size() > 0) {
					list.get(0).getAsJsonObject().addProperty("isDefault", 1);
				}
				return done("地址已删除");
			}
		}
		throw new Refusal(400, "地址不存在");
	}

	private JsonObject placeJson(JsonObject p) {
		JsonObject a = pick(p, "address", "addressDetail", "cityId");
		a.add("cityName", siteById(str(p, "cityId")).get("city"));
		a.addProperty("latitude", str(p, "latitude"));
		a.addProperty("longitude", str(p, "longitude"));
		return a;
	}

	private JsonObject searchAddress(Map<String, String> q) {
		String key = q.getOrDefault("address", "").trim();
		JsonArray hits = new JsonArray();
		for (JsonElement p : seed.getAsJsonArray("places")) {
			boolean inCity = intOf(q.get("cityId")) == 0 || str(p, "cityId").equals(q.get("cityId"));
			if (inCity && !key.isEmpty() && (str(p, "address") + str(p, "addressDetail")).contains(key)) {
				hits.add(placeJson(p.getAsJsonObject()));
			}
		}
		return obj("addressList", hits);
	}

	/** The nearest seeded place within 2 km, else the point itself in the nearest city (within 100 km). */
	private JsonObject addressByCoordinate(Map<String, String> q) {
		double lat = doubleOf(q.get("latitude"));
		double lng = doubleOf(q.get("longitude"));
		JsonObject best = null;
		for (JsonElement p : seed.getAsJsonArray("places")) {
			if (best == null || km(p.getAsJsonObject(), lat, lng) < km(best, lat, lng)) {
				best = p.getAsJsonObject();
			}
		}
		if (best != null && km(best, lat, lng) <= 2) {
			return placeJson(best);
		}
		JsonObject site = null;
		for (JsonElement s : seed.getAsJsonArray("sites")) {
			if (km(s.getAsJsonObject(), lat, lng) <= 100 && (site == null || km(s.getAsJsonObject(), lat, lng) < km(site, lat, lng))) {
				site = s.getAsJsonObject();
			}
		}
		JsonObject a = new JsonObject();
		a.addProperty("address", String.format("位置(%.4f, %.4f)", lat, lng));
		a.addProperty("addressDetail", "");
		a.addProperty("cityId", site == null ? "0" : str(site, "cityId"));
		a.addProperty("cityName", site == null ? "未开通城市" : str(site, "city"));
		a.addProperty("latitude", q.get("latitude"));
		a.addProperty("longitude", q.get("longitude"));
		return a;
	}

	/** The nearest store whose radius covers the point, or 400. */
	private JsonObject storeFor(double lat, double lng) {
		JsonObject best = null;
		for (JsonElement s : seed.getAsJsonArray("stores")) {
			JsonObject st = s.getAsJsonObject();
			if (km(st, lat, lng) <= doubleField(st, "radius") && (best == null || km(st, lat, lng) < km(best, lat, lng))) {
				best = st;
			}
		}
		if (best == null) {
			throw new Refusal(400, "该地址暂无门店服务");
		}
		return obj("storeId", best.get("id"), "storeName", best.get("name"));
	}

	private JsonObject storeForAddress(JsonObject user, String addressId) {
		JsonObject a = find(user.get("addresses"), "addressId", addressId);
		if (a == null) {
			throw new Refusal(400, "地址不存在");
		}
		return storeFor(doubleOf(str(a, "latitude")), doubleOf(str(a, "longitude")));
	}

	private JsonObject store(String id) {
		return find(seed.getAsJsonArray("stores"), "id", id);
	}

	private JsonObject siteById(String cityId) {
		return find(seed.getAsJsonArray("sites"), "cityId", cityId);
	}

	private long parentOf(long cateId) {
		for (JsonElement top : seed.getAsJsonArray("categories")) {
			for (JsonElement c : top.getAsJsonObject().getAsJsonArray("children")) {
				if (intField(c.getAsJsonObject(), "cateId") == cateId) {
					return intField(top.getAsJsonObject(), "cateId");
				}
			}
		}
		return cateId;
	}

	// ---- small helpers ----

	/** The page pageNum (from 1) of pageSize items. */
	private static List<JsonObject> slice(List<JsonObject> all, Map<String, String> q, int defaultSize) {
		int size = Math.max(1, intOf(q.getOrDefault("pageSize", String.valueOf(defaultSize))));
		int from = Math.min(all.size(), (Math.max(1, intOf(q.getOrDefault("pageNum", "1"))) - 1) * size);
		return all.subList(from, Math.min(from + size, all.size()));
	}

	/** The first object in the array whose field has the value, or null. */
	private static JsonObject find(JsonElement array, String field, String value) {
		for (JsonElement e : array.getAsJsonArray()) {
			if (str(e, field).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject goodsOf(JsonObject specOrLine) {
		return goodsOf.get(str(specOrLine, "specId"));
	}

	private static JsonElement json(Object value) {
		return GSON.toJsonTree(value);
	}

	private static JsonObject done(String message) {
		return obj("code", json(200), "message", json(message));
	}

	private static int intField(JsonElement o, String key) {
		return o.getAsJsonObject().get(key).getAsInt();
	}

	private static double doubleField(JsonElement o, String key) {
		return o.getAsJsonObject().get(key).getAsDouble();
	}

	private static double km(JsonObject o, double lat, double lng) {
		double la1 = Math.toRadians(doubleField(o, "latitude"));
		double la2 = Math.toRadians(lat);
		double dLa = la2 - la1;
		double dLo = Math.toRadians(lng - doubleField(o, "longitude"));
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], (JsonElement) kv[i + 1]);
		}
		return o;
	}

	private static JsonArray arrayOf(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	private static JsonObject pick(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.add(k, from.has(k) ? from.get(k).deepCopy() : null);
		}
		return o;
	}

	private static String str(JsonElement o, String key) {
		JsonElement e = o == null ? null : o.getAsJsonObject().get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static int intOf(String s) {
		try {
			return s == null || s.isEmpty() ? 0 : (int) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long longOf(String s) {
		return intOf(s);
	}

	private static double doubleOf(String s) {
		try {
			return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw new Refusal(400, "数值有误: " + s);
		}
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static KeyPair rsaKeys() {
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			return gen.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
