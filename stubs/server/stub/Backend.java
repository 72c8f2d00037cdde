/*
 * Stands in for the app's backend (Global.addressapi, /api.php), Baidu's web services (address service
 * /geocoder/v2/, driving service /direction/v1) and the push server (an MQTT broker): one HTTP server on
 * 127.0.0.1 that does the work of every command in memory, starting from stubs/server/backend-data.json.
 * Operator calls standing in for a driver's app: /push?device=&map_lat=&map_lng= and /grab?id=<goods>&driver=<id>.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend implements HttpHandler {

	/** 城市坐标表: 省,市,纬度,经度 (各省会及常见城市) */
	private static final String CITIES = "北京市,北京市,39.904,116.407;天津市,天津市,39.084,117.201;河北省,石家庄市,38.042,114.515;"
			+ "河北省,唐山市,39.631,118.180;河北省,保定市,38.874,115.465;山西省,太原市,37.870,112.549;山西省,大同市,40.077,113.300;"
			+ "内蒙古自治区,呼和浩特市,40.842,111.749;内蒙古自治区,包头市,40.657,109.840;辽宁省,沈阳市,41.806,123.432;"
			+ "辽宁省,大连市,38.914,121.615;吉林省,长春市,43.817,125.324;黑龙江省,哈尔滨市,45.803,126.535;上海市,上海市,31.230,121.474;"
			+ "江苏省,南京市,32.060,118.797;江苏省,苏州市,31.299,120.585;江苏省,无锡市,31.491,120.312;江苏省,徐州市,34.205,117.284;"
			+ "浙江省,杭州市,30.274,120.155;浙江省,宁波市,29.868,121.544;浙江省,温州市,27.994,120.699;安徽省,合肥市,31.821,117.227;"
			+ "福建省,福州市,26.075,119.296;福建省,厦门市,24.480,118.089;江西省,南昌市,28.683,115.858;山东省,济南市,36.651,117.121;"
			+ "山东省,青岛市,36.067,120.383;山东省,烟台市,37.464,121.448;河南省,郑州市,34.747,113.625;河南省,洛阳市,34.620,112.454;"
			+ "湖北省,武汉市,30.593,114.305;湖北省,宜昌市,30.692,111.286;湖南省,长沙市,28.228,112.939;广东省,广州市,23.129,113.264;"
			+ "广东省,深圳市,22.543,114.058;广东省,东莞市,23.021,113.752;广东省,佛山市,23.022,113.122;广西壮族自治区,南宁市,22.817,108.366;"
			+ "海南省,海口市,20.044,110.199;重庆市,重庆市,29.563,106.551;四川省,成都市,30.573,104.066;贵州省,贵阳市,26.647,106.630;"
			+ "云南省,昆明市,24.880,102.833;西藏自治区,拉萨市,29.652,91.172;陕西省,西安市,34.341,108.940;甘肃省,兰州市,36.061,103.834;"
			+ "青海省,西宁市,36.617,101.778;宁夏回族自治区,银川市,38.487,106.231;新疆维吾尔自治区,乌鲁木齐市,43.825,87.617";
	/** 命令 -> 操作 表; 表: sale 出售, wanted 求购, lease 出租, hire 求租, pos 职位, res 简历 */
	private static final Map<String, String[]> OPS = new HashMap<>();
	private static final String LISTING = "province,city,ftype,stype,mtype,has_ticket,buytime,worktime,dunwei,price,contact,remark,"
			+ "img00,img1,img2,img3,img4,img5,img6,img7,img8,img9,img10";
	private static final Map<String, String> KEYS = new HashMap<>();
	private static final Map<String, String> DEL = new HashMap<>();
	private static final Pattern IMG = Pattern.compile("img\\d+|my_img|driv_img|avatar2|sfzstr");
	static {
		for (String s : ("N10011 add sale,N10034 up sale,N10012 list sale,N10013 mine sale,N10014 get sale,"
				+ "N10016 add wanted,N10038 up wanted,N10017 list wanted,N10018 mine wanted,N10019 get wanted,"
				+ "N10023 add lease,N10039 up lease,N10024 list lease,N10025 mine lease,N10026 get lease,"
				+ "N10028 add hire,N10036 up hire,N10029 list hire,N10030 mine hire,N10031 get hire,"
				+ "N10006 add pos,N10035 up pos,N10007 jobs pos,N10008 mine pos,N10009 get pos,"
				+ "N10001 add res,N10037 up res,N10002 jobs res,N10003 mine res,N10004 get res").split(","))
			OPS.put(s.substring(0, 6), s.substring(7).split(" "));
		for (String t : "sale wanted lease hire".split(" "))
			KEYS.put(t, LISTING);
		KEYS.put("pos", "ftype,stype,mtype,number,requires,salary,benefits,duty,mobile,province,city,com_name,com_type,"
				+ "com_address,com_mobile,com_desc,com_industry");
		KEYS.put("res", "ftype,stype,mtype,my_img,driv_img,realname,mobile,salary,comment,province,city");
		for (String s : "1 sale,2 wanted,4 lease,5 hire,6 res,7 pos".split(","))
			DEL.put(s.substring(0, 1), s.substring(2));
	}

	public final int port, mqttPort;
	private final String base;
	private final HttpServer http;
	private final Server broker = new Server();
	private final Map<String, List<JSONObject>> db = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	/** 城市 -> 省 (应用的地区表) */
	private final Map<String, String> provinces = new HashMap<>();
	private final Random random = new Random();
	private final JSONObject data;
	private int seq = 1000;
	private Map<String, String> q;

	/** 在 127.0.0.1 的 port 端口 (0 = 空闲端口) 启动; MQTT 在另一个空闲端口 */
	public static Backend start(int port) throws Exception {
		return new Backend(port);
	}

	public static void main(String[] args) throws Exception {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("-Dcargoer.api=" + b.base + "/api.php -Dcargoer.geocoder=" + b.base + "/geocoder/v2/"
				+ " -Dcargoer.direction=" + b.base + "/direction/v1 -Dcargoer.push=tcp://127.0.0.1:" + b.mqttPort);
	}

	private Backend(int p) throws Exception {
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, p), 0);
		port = http.getAddress().getPort();
		base = "http://127.0.0.1:" + port;
		try (ServerSocket s = new ServerSocket(0, 1, lo)) {
			mqttPort = s.getLocalPort();
		}
		Properties c = new Properties();
		c.put("host", "127.0.0.1");
		c.put("port", "" + mqttPort);
		c.put("websocket_port", "disabled");
		c.put("persistence_enabled", "false");
		c.put("telemetry_enabled", "false");
		c.put("allow_anonymous", "true");
		broker.startServer(new MemoryConfig(c));
		String text = new String(Files.readAllBytes(Paths.get("stubs/server/backend-data.json")), UTF_8)
				.replace("{base}", base);
		data = new JSONObject(text);
		for (String t : new String[] { "drivers", "ads" })
			for (int i = 0; i < data.getJSONArray(t).length(); i++)
				table(t).add(data.getJSONArray(t).getJSONObject(i));
		table("drivers").sort((x, y) -> y.optString("last_time").compareTo(x.optString("last_time")));
		Matcher m = Pattern.compile("<province name=\"([^\"]+)\">(.*?)</province>").matcher(
				new String(Files.readAllBytes(Paths.get("src/main/assets/aa/area2.xml")), UTF_8));
		while (m.find())
			for (String n : m.group(2).split("</?city>"))
				if (!n.isEmpty())
					provinces.put(n, m.group(1));
		m = Pattern.compile("/img/([\\w.-]+)").matcher(text);
		while (m.find())
			files.put(m.group(1), m.group(1).endsWith(".apk") ? apk() : picture(m.group(1).hashCode()));
		http.createContext("/", this);
		http.start();
	}

	public void stop() {
		http.stop(0);
		broker.stopServer();
	}

	@Override
	public synchronized void handle(HttpExchange x) {
		try {
			String path = x.getRequestURI().getPath(), raw = x.getRequestURI().getRawQuery();
			q = new HashMap<>();
			for (String kv : ((raw == null ? "" : raw) + "&" + new String(x.getRequestBody().readAllBytes(), UTF_8)).split("&"))
				if (kv.indexOf('=') > 0)
					q.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), "UTF-8"),
							URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
			byte[] body = path.startsWith("/img/") ? files.get(path.substring(5))
					: path.equals("/about") ? ("<html><body>" + data.getJSONObject("about").getString("summary") + "</body></html>").getBytes(UTF_8)
					: (path.startsWith("/geocoder") ? geocode() : path.startsWith("/direction") ? route()
							: path.startsWith("/push") ? push(q.get("device"), q.get("map_lat"), q.get("map_lng"))
									: path.startsWith("/grab") ? grab() : api()).toString().getBytes(UTF_8);
			x.getResponseHeaders().set("Content-Type", path.startsWith("/img/")
					? (path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg")
					: path.equals("/about") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
			x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				x.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		x.close();
	}

	private JSONObject api() throws Exception {
		try {
			if (q.get("time") == null || !md5(q.get("time")).equals(q.get("skey")))
				throw new Exception("skey错误");
			return new JSONObject().put("status", 1).put("data", command(q.getOrDefault("a", "")));
		} catch (Exception e) {
			return new JSONObject().put("status", 0).put("msg", e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}

	private Object command(String a) throws Exception {
		String[] op = OPS.get(a);
		if (op != null)
			return listing(op[0], op[1]);
		String id = q.get("id");
		JSONObject r;
		switch (a) {
		case "H10000": // 验证码
			codes.put(need("mobile"), r6());
			return codes.get(q.get("mobile"));
		case "H10001": // 登录, 首次登录时建用户
			if (!need("code").equals(codes.get(need("username"))))
				throw new Exception("验证码错误");
			codes.remove(q.get("username"));
			r = one("users", "username", q.get("username"));
			if (r == null)
				r = add("users", "realname,remark,province,city,avatar2,sfzstr").put("uid", seq + "")
						.put("username", q.get("username")).put("mtype", "1");
			return copy(r).put("rename", r.getString("realname"));
		case "H10018":
			return user();
		case "H10019":
			set(user(), "realname,remark,avatar2,sfzstr,province,city");
			return null;
		case "H10020":
			return data.get("about");
		case "N10066":
			return data.get("version");
		case "C10007":
			return data.get("chetype");
		case "C10008":
			return data.get("chetype2");
		case "C10003":
			add("feedback", "content");
			return null;
		case "N10021": // 广告
			return list("ads", x -> eq(x, "province", "city"), null);
		case "N10022":
			return get("ads", id);
		case "N10010": // 删除我的发布
			return remove(DEL.get(need("type")));
		case "H10012": // 地区与车型内的车辆, 附与当前位置的距离
			return list("drivers", x -> eq(x, "province", "city", "ftype", "stype"),
					x -> x.put("distance", km(x, q.get("map_lat"), q.get("map_lng"))));
		case "H10021": { // 线路上的空车
			JSONArray l = list("drivers", x -> !x.optString("scity").isEmpty()
					&& eq(x, "sprovince", "scity", "eprovince", "ecity", "ftype", "stype", "starttime"), x -> {
						double[] s = city(x.getString("sprovince") + x.getString("scity")),
								e = city(x.getString("eprovince") + x.getString("ecity"));
						x.put("distance", s == null || e == null ? "" : "" + Math.round(metres(s, e) / 1000))
								.put("mobile", x.getString("username"));
					});
			for (int i = 0; i < l.length(); i++)
				l.getJSONObject(i).put("total", "" + l.length());
			return l;
		}
		case "H10007":
			return driver(get("drivers", id));
		case "H10008":
			return list("comments", x -> x.optString("did").equals(id), null);
		case "H10009": { // 评价司机, 改变平均分
			r = grabOf(own("goods", need("aid")).getString("id"), get("drivers", need("id")).getString("id"));
			add("comments", "content,score,aid").put("did", id).put("username", user().getString("username"));
			r.put("has_comment", "1");
			return null;
		}
		case "H10002": // 发布货源
			user();
			r = add("goods", "distance,map_lng,map_lat,end_map_lng,end_map_lat,start_province,start_city,start_address,"
					+ "end_province,end_city,end_address,ftype,stype,car_volume,price,start_date,subscribe,remark");
			if (r.getString("start_date").isEmpty())
				r.put("start_date", "0000-00-00");
			r.put("status", "0").put("distance", r.getString("distance").replaceAll("[^\\d.]", "")); // 表单给的 "370.0km" 存为数
			return null;
		case "H10003":
			user();
			return list("goods", this::mine,
					x -> x.put("counts", "" + list("grabs", g -> g.optString("aid").equals(x.optString("id")), null).length()));
		case "H10004":
			return get("goods", id);
		case "H10005":
			own("goods", id).put("status", "-1");
			return null;
		case "H10006": // 抢单司机: 一条货源或我的全部货源
			if (id == null)
				user();
			else
				own("goods", id);
			return list("grabs", g -> id == null ? mine(find("goods", g.optString("aid"))) : g.optString("aid").equals(id),
					g -> {
						JSONObject d = driver(find("drivers", g.getString("did"))), o = find("goods", g.getString("aid"));
						for (String k : new String[] { "id", "uid", "username", "realname", "city", "ftype", "stype", "price",
								"car_licence", "car_img", "avgscore" })
							g.put(k, d.getString(k));
						g.put("distance", km(d, o.getString("map_lat"), o.getString("map_lng")));
					});
		case "H10014": // 抢了该货源的司机
			get("goods", id);
			return list("drivers", d -> find("grabs", id + "/" + d.optString("id")) != null, this::driver);
		case "H10017": { // 把位置推送给抢了该单的司机
			JSONObject d = one("drivers", "uid", need("s_id"));
			grabOf(own("goods", id).getString("id"), d == null ? "" : d.getString("id"));
			push(d.getString("device"), need("map_lat"), need("map_lng"));
			return null;
		}
		case "H10013": // 发货, 生成提货单
			r = own("goods", need("ids"));
			add("takes", "start_date,s_uid,s_time,s_mobile,s_car_licence,s_ftype,s_stype,s_mobile2").put("aid", r.get("id"))
					.put("start_city", r.get("start_city")).put("end_city", r.get("end_city"))
					.put("end_address", r.get("end_address"));
			return null;
		case "H10015":
			user();
			return list("takes", this::mine, null);
		case "H10016":
			return remove("takes");
		}
		throw new Exception("未知命令 " + a);
	}

	/** 出售/求购/出租/求租/职位/简历: 发布, 修改, 列表, 我的列表, 详情 */
	private Object listing(String op, String t) throws Exception {
		JSONObject r;
		switch (op) {
		case "add":
			String mobile = user().getString("username");
			r = add(t, KEYS.get(t));
			if (r.optString("mobile").isEmpty())
				r.put("mobile", mobile);
			return fix(r);
		case "up":
			return fix(set(own(t, need("id")), KEYS.get(t)));
		case "mine":
			user();
			return list(t, x -> mine(x) && eq(x, "mtype"), null);
		case "get": // 没有的图片不给出 (应用以 null 判断); 给了 mtype 时须相符
			r = copy(get(t, q.get("id")));
			if (!eq(r, "mtype"))
				throw new Exception("信息不存在");
			for (String k : LISTING.split(","))
				if (k.startsWith("img") && r.optString(k).isEmpty())
					r.remove(k);
			return r;
		case "jobs": // 招聘: 职位 (stype) 与记录的职位比较, 不论它在哪个键里; driv_type 为薪资
			String job = q.get("stype"), pay = q.get("driv_type");
			return list(t, x -> eq(x, "province", "city", "mtype") && (any(job) || job.equals(x.optString("ftype"))
					|| job.equals(x.optString("stype")) || job.equals(x.optString("name")))
					&& (any(pay) || pay.equals(x.optString("salary"))), null);
		}
		String p = q.get("price"); // 价格(万元): "a-b" 区间, 单个数为最低档 "以下" 或最高档 "及以上"; 求购记录存的就是档位
		return list(t, x -> {
			if (!eq(x, "province", "city", "ftype", "stype", "mtype", "dunwei"))
				return false;
			if (any(p))
				return true;
			if (t.equals("wanted"))
				return p.equals(x.optString("price"));
			double v = num(x.optString("price")), n = num(p.split("-")[0]);
			if (p.contains("-"))
				return v >= n && v < num(p.split("-")[1]) + 1;
			return n <= ("1".equals(q.get("mtype")) ? 30 : 10) ? v < n : v >= n;
		}, null);
	}

	private JSONObject fix(JSONObject r) throws Exception {
		boolean m = "机械".equals(r.optString("ftype"));
		r.put("name", m ? r.optString("stype") : (r.optString("ftype") + " " + r.optString("stype")).trim());
		r.put("cat_name", m ? "机械" : "货车").put("cover_img", r.optString("img00"));
		if (r.optString("province").isEmpty()) { // 只填了城市 (可多选, "/" 分隔) 时由城市得出省
			Set<String> p = new LinkedHashSet<>();
			for (String c : r.optString("city").split("/"))
				if (provinces.containsKey(c))
					p.add(provinces.get(c));
			r.put("province", String.join("/", p));
		}
		for (int i = 10; i > 0; i--)
			if (!r.optString("img" + i).isEmpty())
				r.put("cover_img", r.getString("img" + i));
		return r;
	}

	/** 司机 (副本) 及其评价的平均分 */
	private JSONObject driver(JSONObject d) throws Exception {
		double sum = 0;
		JSONArray c = list("comments", x -> x.optString("did").equals(d.optString("id")), null);
		for (int i = 0; i < c.length(); i++)
			sum += num(c.getJSONObject(i).getString("score"));
		return copy(d).put("avgscore", c.length() == 0 ? "0" : String.format("%.1f", sum / c.length()));
	}

	private JSONObject grabOf(String aid, String did) throws Exception {
		JSONObject g = find("grabs", aid + "/" + did);
		if (g == null)
			throw new Exception("该司机未抢此单");
		return g;
	}

	/** 司机抢单 (司机端的替身): /grab?id=<货源>&driver=<司机id> */
	private JSONObject grab() throws Exception {
		JSONObject o = find("goods", q.get("id")), d = find("drivers", q.get("driver"));
		if (o == null || d == null || !"0".equals(o.getString("status")) || find("grabs", o.get("id") + "/" + d.get("id")) != null)
			return new JSONObject().put("status", 0).put("msg", "不能抢单");
		table("grabs").add(0, new JSONObject().put("id", o.get("id") + "/" + d.get("id")).put("aid", o.get("id"))
				.put("did", d.get("id")).put("grap_time", now()).put("has_comment", "0"));
		return new JSONObject().put("status", 1);
	}

	/** 推送位置到设备主题 */
	private JSONObject push(String device, String lat, String lng) throws Exception {
		byte[] p = new JSONObject().put("map_lat", lat).put("map_lng", lng).toString().getBytes(UTF_8);
		broker.internalPublish(MqttMessageBuilders.publish().topicName(device).retained(false).qos(MqttQoS.AT_MOST_ONCE)
				.payload(Unpooled.copiedBuffer(p)).build(), "backend");
		return new JSONObject().put("status", 1);
	}

	/** 地址 -> 坐标; 坐标 -> 最近城市 */
	private JSONObject geocode() throws Exception {
		String a = q.get("address");
		// An address resolves only when it names a city, or failing that a province, from CITIES,
		// and it gets that city's centre (a province alone gets its first listed city); Baidu's
		// geocoder resolves street-level addresses to their own coordinates.
		double[] c = a == null ? point(q.get("location")) : city(a);
		if (c == null)
			return new JSONObject().put("status", 1).put("msg", "not found");
		if (a != null)
			return new JSONObject().put("status", 0).put("result",
					new JSONObject().put("location", new JSONObject().put("lng", c[1]).put("lat", c[0])));
		// Reverse lookup snaps to the nearest CITIES entry, so any point, however far off, gets a
		// listed province and city with no district or street, unlike Baidu, which describes the
		// address at the point itself.
		String[] best = null;
		for (String s : CITIES.split(";")) {
			String[] f = s.split(",");
			if (best == null || metres(c, point(f[2] + "," + f[3])) < metres(c, point(best[2] + "," + best[3])))
				best = f;
		}
		return new JSONObject().put("status", 0).put("result", new JSONObject().put("formatted_address", best[0] + best[1])
				.put("addressComponent", new JSONObject().put("province", best[0]).put("city", best[1])));
	}

	/** 驾车距离 = 两点大圆距离 (整米) */
	private JSONObject route() throws Exception {
		double[] s = point(q.get("origin")), e = point(q.get("destination"));
		s = s == null ? city(q.getOrDefault("origin_region", "")) : s;
		e = e == null ? city(q.getOrDefault("destination_region", "")) : e;
		if (s == null || e == null)
			return new JSONObject().put("status", 1).put("msg", "not found");
		// Baidu's driving service measures the route along roads, so its distances run longer than
		// this straight-line figure.
		return new JSONObject().put("status", 0).put("result", new JSONObject().put("routes",
				new JSONArray().put(new JSONObject().put("distance", Math.round(metres(s, e))))));
	}

	/** 地址中的城市 (先市, 后省会) 的坐标 */
	private static double[] city(String address) {
		String a = address.replaceAll("\\s", "");
		for (int pass = 0; pass < 2; pass++)
			for (String s : CITIES.split(";")) {
				String[] f = s.split(",");
				String n = f[pass == 0 ? 1 : 0];
				if (a.contains(n) || a.contains(n.replaceAll("(市|省|壮族自治区|回族自治区|维吾尔自治区|自治区)$", "")))
					return point(f[2] + "," + f[3]);
			}
		return null;
	}

	private static double[] point(String latLng) {
		try {
			String[] f = latLng.split(",");
			return new double[] { Double.parseDouble(f[0]), Double.parseDouble(f[1]) };
		} catch (Exception e) {
			return null;
		}
	}

	private static double metres(double[] a, double[] b) {
		double p1 = Math.toRadians(a[0]), p2 = Math.toRadians(b[0]), dl = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** 记录位置与给定位置的距离 (公里), 位置缺失时为空 */
	private static String km(JSONObject r, String lat, String lng) {
		double[] a = point(r.optString("map_lat") + "," + r.optString("map_lng")), b = point(lat + "," + lng);
		return a == null || b == null ? "" : String.format("%.1f", metres(a, b) / 1000);
	}

	// ---- 存储 ----

	private List<JSONObject> table(String t) {
		return db.computeIfAbsent(t, k -> new ArrayList<>());
	}

	private JSONObject find(String t, String id) {
		return one(t, "id", id);
	}

	private JSONObject one(String t, String key, String value) {
		for (JSONObject r : table(t))
			if (r.optString(key).equals(value))
				return r;
		return null;
	}

	private JSONObject get(String t, String id) throws Exception {
		JSONObject r = find(t, id);
		if (r == null)
			throw new Exception("信息不存在");
		return r;
	}

	/** 属于当前用户的记录 */
	private JSONObject own(String t, String id) throws Exception {
		JSONObject r = get(t, id);
		if (!r.getString("uid").equals(user().getString("uid")))
			throw new Exception("无权操作");
		return r;
	}

	private boolean mine(JSONObject r) {
		return r != null && r.optString("uid").equals(q.get("uid"));
	}

	/** 删除 ids 列出的自己的记录 */
	private Object remove(String t) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (String i : need("ids").split(","))
			l.add(own(t, i));
		table(t).removeAll(l);
		return null;
	}

	/** 已登录的用户 */
	private JSONObject user() throws Exception {
		JSONObject u = one("users", "uid", q.get("uid"));
		if (u == null)
			throw new Exception("请先登录");
		return u;
	}

	/** 新记录 (最新在前): id, uid, dateline 和请求里的各键 */
	private JSONObject add(String t, String keys) throws Exception {
		JSONObject r = new JSONObject().put("id", "" + ++seq).put("uid", q.getOrDefault("uid", "")).put("dateline", now());
		for (String k : keys.split(","))
			r.put(k, value(k));
		table(t).add(0, r);
		return r;
	}

	/** 改请求里带了的键 */
	private JSONObject set(JSONObject r, String keys) throws Exception {
		for (String k : keys.split(","))
			if (q.containsKey(k))
				r.put(k, value(k));
		return r;
	}

	/** 请求值; 图片 (Base64 JPEG) 存下并换成其网址 */
	private String value(String k) {
		String v = q.getOrDefault(k, "");
		if (!IMG.matcher(k).matches() || v.isEmpty() || v.startsWith("http"))
			return v;
		files.put(++seq + ".jpg", Base64.getMimeDecoder().decode(v));
		return base + "/img/" + seq + ".jpg";
	}

	private interface Each {
		void on(JSONObject r) throws Exception;
	}

	/** 满足条件的记录的副本, 可再补充字段 */
	private JSONArray list(String t, Predicate<JSONObject> p, Each each) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject r : table(t))
			if (p.test(r)) {
				JSONObject c = copy(r);
				if (each != null)
					each.on(c);
				a.put(c);
			}
		return a;
	}

	private static JSONObject copy(JSONObject r) throws Exception {
		return new JSONObject(r.toString());
	}

	/** 请求里的筛选值与记录相同; "全部", "不限", 空值为任意, 地区另有 "0" 与包含 */
	private boolean eq(JSONObject r, String... keys) {
		for (String k : keys) {
			String v = q.get(k), rv = r.optString(k);
			boolean area = k.endsWith("province") || k.endsWith("city");
			if (!any(v) && !rv.equals(v) && !(area && (v.equals("0") || rv.isEmpty() || rv.contains(v))))
				return false;
		}
		return true;
	}

	private static boolean any(String v) {
		return v == null || v.isEmpty() || v.equals("全部") || v.equals("不限") || v.equals("null");
	}

	private String need(String k) throws Exception {
		if (q.get(k) == null || q.get(k).isEmpty())
			throw new Exception("缺少 " + k);
		return q.get(k);
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	private String r6() {
		return String.format("%06d", random.nextInt(1000000));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/** 数据文件里提到的图片: 生成一张纯色 JPEG */
	private static byte[] picture(int seed) throws Exception {
		BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(seed & 0xffffff));
		g.fillRect(0, 0, 320, 200);
		g.setColor(Color.WHITE);
		g.fillOval(110, 50, 100, 100);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** 新版本安装包的替身: 带版本记录的 zip */
	private byte[] apk() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("version.json"));
			z.write(data.getJSONObject("version").toString().getBytes(UTF_8));
		}
		return out.toByteArray();
	}
}
