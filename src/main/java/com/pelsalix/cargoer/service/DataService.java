package com.pelsalix.cargoer.service;

import android.app.Activity;

import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.adapter.PosNoteBean;
import com.pelsalix.cargoer.been.About;
import com.pelsalix.cargoer.been.CheType;
import com.pelsalix.cargoer.been.ChuShou;
import com.pelsalix.cargoer.been.ChushouDetailbeen;
import com.pelsalix.cargoer.been.Comment;
import com.pelsalix.cargoer.been.Delivery;
import com.pelsalix.cargoer.been.DingWeiAddress;
import com.pelsalix.cargoer.been.EmptyTruck;
import com.pelsalix.cargoer.been.GuangGaoListpage;
import com.pelsalix.cargoer.been.Homepage;
import com.pelsalix.cargoer.been.OrderDetails;
import com.pelsalix.cargoer.been.Person;
import com.pelsalix.cargoer.been.PositionBean;
import com.pelsalix.cargoer.been.QiangdanSJ;
import com.pelsalix.cargoer.been.Qiugou;
import com.pelsalix.cargoer.been.QiugouDetailbeen;
import com.pelsalix.cargoer.been.SijiInof;
import com.pelsalix.cargoer.been.TakeGoods;
import com.pelsalix.cargoer.been.User;
import com.pelsalix.cargoer.config.Global;
import com.pelsalix.cargoer.util.MJsonUtils;
import com.pelsalix.cargoer.util.Md5;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.NetAide.HttpArgs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能: 数据业务, 每个方法发送一条命令并把回答转成调用者要的类型
 */
public class DataService extends BaseService {

	public DataService(Activity activtiy) {
		this.activtiy = activtiy;
	}

	/** 公共参数 m, a, time, skey, uid, 其后键值成对 (值为 null 的不发送, 参数中的 uid 代替登录的 uid) */
	private HttpArgs args(String cmd, String... kv) {
		String time = String.valueOf(System.currentTimeMillis());
		HttpArgs ha = new HttpArgs();
		ha.put("m", Global.API);
		ha.put("a", cmd);
		ha.put("time", time);
		ha.put("skey", Md5.getMD5Str(time));
		ha.put("uid", LoginPreference.getInstance(activtiy).getUid());
		for (int i = 0; i < kv.length; i += 2) {
			ha.put(kv[i], kv[i + 1]);
		}
		return ha;
	}

	/** 发送请求(带图片的用 POST), status 为 1 时返回整个回答, 否则 null */
	private JSONObject send(HttpArgs ha, boolean post) throws Exception {
		String result = post ? NetAide.postJSONByPara(ha) : NetAide.getJSONByPara(ha);
		if (result == null) {
			return null;
		}
		JSONObject json = new JSONObject(result);
		return json.optInt("status") == 1 ? json : null;
	}

	private JSONObject send(HttpArgs ha) throws Exception {
		return send(ha, false);
	}

	/** 操作结果: 成功 "1", 失败 null */
	private String action(JSONObject json) {
		return json == null ? null : "1";
	}

	private <T> T bean(Class<T> clazz, JSONObject json) throws Exception {
		return json == null ? null : MJsonUtils.getJsonBean(clazz, json.getJSONObject("data"));
	}

	private <T> ArrayList<T> list(Class<T> clazz, JSONObject json) throws Exception {
		if (json == null) {
			return null;
		}
		JSONArray array = json.getJSONArray("data");
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add(MJsonUtils.getJsonBean(clazz, array.getJSONObject(i)));
		}
		return list;
	}

	/** 获取验证码 */
	public String getYanzhengma(String mobile) throws Exception {
		JSONObject json = send(args(Global.CMD_YZM, "mobile", mobile));
		return json == null ? null : json.getString("data");
	}

	/** 登录, 失败时 User 只带 msg */
	public User getLogin(String username, String code) throws Exception {
		String result = NetAide.getJSONByPara(args(Global.CMD_LOGIN, "username", username, "code", code));
		if (result == null) {
			return null;
		}
		JSONObject json = new JSONObject(result);
		if (json.optInt("status") == 1) {
			return bean(User.class, json);
		}
		User user = new User();
		user.setMsg(json.optString("msg"));
		return user;
	}

	/** 个人信息 */
	public Person getMineInof() throws Exception {
		return bean(Person.class, send(args(Global.CMD_PERSON)));
	}

	/** 修改个人信息 */
	public String setMine(String rname, String rmake, String phonto, String sfz, String pro, String city)
			throws Exception {
		return action(send(args(Global.CMD_SETPERSON, "realname", rname, "remark", rmake, "avatar2", phonto,
				"sfzstr", sfz, "province", pro, "city", city), true));
	}

	/** 关于我们 */
	public About getAboutInof() throws Exception {
		return bean(About.class, send(args(Global.CMD_ABOUT)));
	}

	/** 意见反馈 */
	public String submitFeedback(String content) throws Exception {
		return action(send(args(Global.CMD_FEEDBACK, "content", content)));
	}

	/** 车型 (stype 为字符串数组, 手工解析) */
	private ArrayList<CheType> cheTypes(String cmd) throws Exception {
		JSONObject json = send(args(cmd));
		if (json == null) {
			return null;
		}
		JSONArray array = json.getJSONArray("data");
		ArrayList<CheType> list = new ArrayList<CheType>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			JSONArray stypes = item.getJSONArray("stype");
			CheType type = new CheType();
			type.setFtype(item.getString("ftype"));
			type.setStype(new String[stypes.length()]);
			for (int j = 0; j < stypes.length(); j++) {
				type.getStype()[j] = stypes.getString(j);
			}
			list.add(type);
		}
		return list;
	}

	public ArrayList<CheType> getCheTypeList() throws Exception {
		return cheTypes(Global.CMD_GETCHETYPE);
	}

	/** 货运车型 */
	public ArrayList<CheType> getCheType2List() throws Exception {
		return cheTypes("C10008");
	}

	/** 首页车辆 */
	public ArrayList<Homepage> getHomePageList(String province, String city, String ftype, String stype)
			throws Exception {
		return list(Homepage.class, send(args(Global.CMD_HOMEPAGE, "province", province, "city", city,
				"ftype", ftype, "stype", stype, "map_lat", "" + Global.map_lat, "map_lng", "" + Global.map_lng)));
	}

	/** 广告列表 */
	public List<GuangGaoListpage> getGuanggaoList(String pro, String city) throws Exception {
		return list(GuangGaoListpage.class, send(args(Global.CMD_GUANGGLIST, "province", pro, "city", city)));
	}

	/** 出售列表 */
	public List<ChuShou> getChushouList(String province, String city, String ftype, String stype, String price,
			String mtype) throws Exception {
		return list(ChuShou.class, send(args(Global.CMD_CHUSHOUL, "province", province, "city", city,
				"ftype", ftype, "stype", stype, "price", price, "mtype", mtype)));
	}

	/** 出租列表 */
	public List<ChuShou> getChushouList(String province, String city, String ftype, String stype, String dunwei)
			throws Exception {
		return list(ChuShou.class, send(args(Global.CMD_CHUZUL, "province", province, "city", city,
				"ftype", ftype, "stype", stype, "dunwei", dunwei)));
	}

	/** 求购列表 */
	public List<Qiugou> getQiugouList(String province, String city, String ftype, String stype, String price,
			String mtype) throws Exception {
		return list(Qiugou.class, send(args(Global.CMD_QIUGOUL, "province", province, "city", city,
				"ftype", ftype, "stype", stype, "price", price, "mtype", mtype)));
	}

	/** 求租列表 */
	public List<Qiugou> getQiugouList(String province, String city, String ftype, String stype, String dunwei)
			throws Exception {
		return list(Qiugou.class, send(args(Global.CMD_QIUZUL, "province", province, "city", city,
				"ftype", ftype, "stype", stype, "dunwei", dunwei)));
	}

	public ChushouDetailbeen getChushouDetail(String id) throws Exception {
		return bean(ChushouDetailbeen.class, send(args(Global.CMD_CHUSHOUD, "id", id)));
	}

	public ChushouDetailbeen getChuzuDetail(String id) throws Exception {
		return bean(ChushouDetailbeen.class, send(args(Global.CMD_CHUZU, "id", id)));
	}

	public QiugouDetailbeen getQiugouDetail(String id, String mtype) throws Exception {
		return bean(QiugouDetailbeen.class, send(args(Global.CMD_QIUGOUD, "id", id, "mtype", mtype)));
	}

	public QiugouDetailbeen getQiuzuDetail(String id) throws Exception {
		return bean(QiugouDetailbeen.class, send(args(Global.CMD_QIUZU, "id", id)));
	}

	/** 出售/修改出售: 图片 img00(证照), img1..img10 */
	private String sell(String cmd, String id, String img00, String img1, String img2, String img3, String img4,
			String img5, String img6, String img7, String img8, String img9, String img10, String pro,
			String city, String ftype, String stype, String tick, String price, String people, String remark,
			String mtype, String uid) throws Exception {
		return action(send(args(cmd, "id", id, "img00", img00, "img1", img1, "img2", img2, "img3", img3,
				"img4", img4, "img5", img5, "img6", img6, "img7", img7, "img8", img8, "img9", img9, "img10", img10,
				"province", pro, "city", city, "ftype", ftype, "stype", stype, "has_ticket", tick, "price", price,
				"contact", people, "remark", remark, "mtype", mtype, "uid", uid), true));
	}

	public String sendData(String img00, String img1, String img2, String img3, String img4, String img5,
			String img6, String img7, String img8, String img9, String img10, String pro, String city,
			String ftype, String stype, String tick, String price, String people, String remark, String mtype,
			String uid) throws Exception {
		return sell(Global.CMD_SENDCHUSHOU, null, img00, img1, img2, img3, img4, img5, img6, img7, img8, img9,
				img10, pro, city, ftype, stype, tick, price, people, remark, mtype, uid);
	}

	public String upData(String id, String img00, String img1, String img2, String img3, String img4,
			String img5, String img6, String img7, String img8, String img9, String img10, String pro,
			String city, String ftype, String stype, String tick, String price, String people, String remark,
			String uid, String mtype) throws Exception {
		return sell(Global.CMD_UPDATA, id, img00, img1, img2, img3, img4, img5, img6, img7, img8, img9, img10,
				pro, city, ftype, stype, tick, price, people, remark, mtype, uid);
	}

	/** 求购/修改求购 */
	private String buy(String cmd, String id, String pro, String city, String ftype, String stype, String tick,
			String price, String people, String remark, String mtype, String uid) throws Exception {
		return action(send(args(cmd, "id", id, "province", pro, "city", city, "ftype", ftype, "stype", stype,
				"has_ticket", tick, "price", price, "contact", people, "remark", remark, "mtype", mtype,
				"uid", uid)));
	}

	public String sendQgData(String pro, String city, String ftype, String stype, String tick, String price,
			String people, String remark, String mtype, String uid) throws Exception {
		return buy(Global.CMD_SENDQIUGOU, null, pro, city, ftype, stype, tick, price, people, remark, mtype, uid);
	}

	public String upQgData(String id, String pro, String city, String ftype, String stype, String tick,
			String price, String people, String remark, String uid, String mtype) throws Exception {
		return buy(Global.CMD_UPQGDATA, id, pro, city, ftype, stype, tick, price, people, remark, mtype, uid);
	}

	/** 出租/修改出租: tick 为购买时间, time 为工作时间 */
	private String lease(String cmd, String id, String img1, String img2, String img3, String img4, String img5,
			String img6, String img7, String img8, String img9, String img10, String pro, String city,
			String ftype, String stype, String tick, String time, String price, String people, String remark,
			String mtype, String uid, String dunwei) throws Exception {
		return action(send(args(cmd, "id", id, "img1", img1, "img2", img2, "img3", img3, "img4", img4,
				"img5", img5, "img6", img6, "img7", img7, "img8", img8, "img9", img9, "img10", img10,
				"province", pro, "city", city, "ftype", ftype, "stype", stype, "buytime", tick, "worktime", time,
				"price", price, "contact", people, "remark", remark, "mtype", mtype, "uid", uid,
				"dunwei", dunwei), true));
	}

	public String sendLeaseData(String img1, String img2, String img3, String img4, String img5, String img6,
			String img7, String img8, String img9, String img10, String pro, String city, String ftype,
			String stype, String tick, String time, String price, String people, String remark, String mtype,
			String uid, String dunwei) throws Exception {
		return lease(Global.CMD_SENDCHUZU, null, img1, img2, img3, img4, img5, img6, img7, img8, img9, img10,
				pro, city, ftype, stype, tick, time, price, people, remark, mtype, uid, dunwei);
	}

	public String upLeaseData(String id, String img1, String img2, String img3, String img4, String img5,
			String img6, String img7, String img8, String img9, String img10, String pro, String city,
			String ftype, String stype, String tick, String time, String price, String people, String remark,
			String uid) throws Exception {
		return lease(Global.CMD_UPCZDATA, id, img1, img2, img3, img4, img5, img6, img7, img8, img9, img10,
				pro, city, ftype, stype, tick, time, price, people, remark, null, uid, null);
	}

	/** 求租/修改求租 */
	private String askLease(String cmd, String id, String pro, String city, String ftype, String stype,
			String tick, String price, String time, String people, String remark, String mtype, String uid,
			String dunwei) throws Exception {
		return action(send(args(cmd, "id", id, "province", pro, "city", city, "ftype", ftype, "stype", stype,
				"buytime", tick, "price", price, "worktime", time, "contact", people, "remark", remark,
				"mtype", mtype, "uid", uid, "dunwei", dunwei)));
	}

	public String sendQzData(String pro, String city, String ftype, String stype, String tick, String price,
			String time, String people, String remark, String mtype, String uid, String dunwei) throws Exception {
		return askLease(Global.CMD_SENDQIUZU, null, pro, city, ftype, stype, tick, price, time, people, remark,
				mtype, uid, dunwei);
	}

	public String upQzData(String id, String pro, String city, String ftype, String stype, String tick,
			String price, String time, String people, String remark, String uid) throws Exception {
		return askLease(Global.CMD_UPQZDATA, id, pro, city, ftype, stype, tick, price, time, people, remark,
				null, uid, null);
	}

	/** 我的出售(kind 0)/出租(kind 1) */
	public List<ChuShou> getMyChushouList(String uid, String mytype, int kind) throws Exception {
		return list(ChuShou.class, send(args(kind == 0 ? Global.CMD_MYCHUSHOUL : Global.CMD_MYCHUZUL,
				"uid", uid, "mtype", mytype)));
	}

	/** 我的求购(kind 0)/求租(kind 1) */
	public List<Qiugou> getMyQiugouList(String uid, String mytype, int kind) throws Exception {
		return list(Qiugou.class, send(args(kind == 0 ? Global.CMD_MYQIUGOUL : Global.CMD_MYQIUZUL,
				"uid", uid, "mtype", mytype)));
	}

	/** 删除: type 1出售 2求购 4出租 5求租 6简历 7职位 */
	public String deleteItems(String uid, String ids, int type) throws Exception {
		return action(send(args("N10010", "uid", uid, "ids", ids, "type", String.valueOf(type))));
	}

	/** 招聘职位 */
	public List<PositionBean> getZhiWeiList(String province, String city, String ftype, String stype,
			String driv_type, String mtype) throws Exception {
		return list(PositionBean.class, send(args("N10007", "province", province, "city", city, "ftype", ftype,
				"stype", stype, "driv_type", driv_type, "mtype", mtype)));
	}

	/** 我的职位 */
	public List<PositionBean> getZhiWeiList(String action, String uid, String mytype) throws Exception {
		return list(PositionBean.class, send(args(action, "uid", uid, "mtype", mytype)));
	}

	/** 简历 */
	public List<PosNoteBean> getPosNotesList(String province, String city, String ftype, String stype,
			String driv_type, String mtype) throws Exception {
		return list(PosNoteBean.class, send(args("N10002", "province", province, "city", city, "ftype", ftype,
				"stype", stype, "driv_type", driv_type, "mtype", mtype)));
	}

	/** 我的简历 */
	public List<PosNoteBean> getPosNotesList(String action, String uid, String mytype) throws Exception {
		return list(PosNoteBean.class, send(args(action, "uid", uid, "mtype", mytype)));
	}

	/** 搜索空车 */
	public ArrayList<EmptyTruck> getEmptyList(String sPro, String sCity, String ePro, String eCity, String ftype,
			String stype, String time) throws Exception {
		return list(EmptyTruck.class, send(args(Global.CMD_SEARCHEMPTY, "sprovince", sPro, "scity", sCity,
				"eprovince", ePro, "ecity", eCity, "ftype", ftype, "stype", stype, "starttime", time)));
	}

	/** 发布货源 */
	public String getFindC(String distance, String map_lng, String map_lat, String end_map_lng,
			String end_map_lat, String start_province, String start_city, String start_address,
			String end_province, String end_city, String end_address, String ftype, String stype,
			String car_volume, String price, String start_date, String subscribe, String remark) throws Exception {
		return action(send(args(Global.CMD_ZHAOCYUY, "distance", distance, "map_lng", map_lng, "map_lat", map_lat,
				"end_map_lng", end_map_lng, "end_map_lat", end_map_lat, "start_province", start_province,
				"start_city", start_city, "start_address", start_address, "end_province", end_province,
				"end_city", end_city, "end_address", end_address, "ftype", ftype, "stype", stype,
				"car_volume", car_volume, "price", price, "start_date", start_date, "subscribe", subscribe,
				"remark", remark)));
	}

	/** 我的货源 */
	public ArrayList<Delivery> getDeliveryGoodsList() throws Exception {
		return list(Delivery.class, send(args(Global.CMD_DELIVERY)));
	}

	/** 抢单司机 (id 为 null 时全部) */
	public ArrayList<QiangdanSJ> getQDSJList(String id) throws Exception {
		return list(QiangdanSJ.class, send(args(Global.CMD_QDSJ, "id", id)));
	}

	/** 司机详情 */
	public SijiInof getSjDetail(String id) throws Exception {
		return bean(SijiInof.class, send(args(Global.CMD_SJDETAIL, "id", id)));
	}

	/** 司机评价 */
	public ArrayList<Comment> getCommentList(String id) throws Exception {
		return list(Comment.class, send(args(Global.CMD_COMMENT, "id", id)));
	}

	/** 评价司机: commentId 司机, aid 货源 */
	public String submitConmment(String content, String rank, String commentId, String aid) throws Exception {
		return action(send(args(Global.CMD_GIVECOMMENT, "content", content, "score", rank, "id", commentId,
				"aid", aid)));
	}

	/** 委托详情 */
	public OrderDetails getOrderInof(String id) throws Exception {
		return bean(OrderDetails.class, send(args(Global.CMD_ORDERDETAIL, "id", id)));
	}

	/** 委托关闭 */
	public String getOrderclose(String id) throws Exception {
		return action(send(args(Global.CMD_ORDERCLOSE, "id", id)));
	}

	/** 抢了该货源的司机 */
	public ArrayList<SijiInof> getJiahaoInof(String id) throws Exception {
		return list(SijiInof.class, send(args(Global.CMD_DELIADD, "id", id)));
	}

	/** 把当前位置发给司机 */
	public String sendMap(String id, String s_id) throws Exception {
		return action(send(args(Global.CMD_SENDMAP, "id", id, "s_id", s_id, "map_lat",
				String.valueOf(Global.map_lat), "map_lng", String.valueOf(Global.map_lng))));
	}

	/** 提交发货信息 */
	public String submintOrder(String start_date, String ids, String s_uid, String s_time, String s_mobile,
			String s_car_licence, String s_ftype, String s_stype, String s_mobile2) throws Exception {
		return action(send(args(Global.CMD_DELIGOODS, "start_date", start_date, "ids", ids, "s_uid", s_uid, "s_time", s_time,
				"s_mobile", s_mobile, "s_car_licence", s_car_licence, "s_ftype", s_ftype, "s_stype", s_stype,
				"s_mobile2", s_mobile2)));
	}

	/** 提货列表 */
	public ArrayList<TakeGoods> getTakeGoodsList() throws Exception {
		return list(TakeGoods.class, send(args(Global.CMD_TAKEGOODS)));
	}

	/** 删除提货 */
	public String deleteGoods(String ids) throws Exception {
		return action(send(args(Global.CMD_DELETEGOODS, "ids", ids)));
	}

	/** 地址 -> 经纬度, 找不到时 null */
	public DingWeiAddress getDWlat(String address) throws Exception {
		JSONObject json = new JSONObject(get(Global.addressapitlat + "?address="
				+ URLEncoder.encode(address, "UTF-8") + "&output=json"));
		if (json.optInt("status", -1) != 0) {
			return null;
		}
		JSONObject location = json.getJSONObject("result").getJSONObject("location");
		DingWeiAddress item = new DingWeiAddress();
		item.setLatString(location.getDouble("lat"));
		item.setLondString(location.getDouble("lng"));
		return item;
	}

	/** 驾车距离(米) */
	public String getDWDtenc(String qdcity, String zdcity, String slng, String slat, String elng, String elat)
			throws Exception {
		JSONObject json = new JSONObject(get(Global.addressapitwo + "?mode=driving&origin=" + slat + "," + slng
				+ "&destination=" + elat + "," + elng + "&origin_region=" + URLEncoder.encode(qdcity, "UTF-8")
				+ "&destination_region=" + URLEncoder.encode(zdcity, "UTF-8") + "&output=json"));
		if (json.optInt("status", -1) != 0) {
			return null;
		}
		return String.valueOf(json.getJSONObject("result").getJSONArray("routes").getJSONObject(0)
				.getInt("distance"));
	}

	/** 地图服务 GET */
	private String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
