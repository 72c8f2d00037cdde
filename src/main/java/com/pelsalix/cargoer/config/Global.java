/*
 * Holds app-wide settings as static fields: the server and map endpoints, session values such as
 * uid and loginUname, the last known position, and the table of action codes sent to the server.
 * The endpoint constants are fixed when the class is first loaded. The other fields are plain
 * mutable statics that any code can read or overwrite; TakeListAdapter, for one, shows loginUname
 * in every row.
 */
package com.pelsalix.cargoer.config;

/**
 * Has no constructor or methods, and every member is static and read through the class name.
 */
public class Global {

	/** 网址api **/
	public static final String addressapi = System.getProperty("cargoer.api", "http://203.0.113.1/api.php");
	/**
	 * Built once at class load by appending "?m=Api" to addressapi. Setting the cargoer.api system
	 * property after Global is loaded changes neither field.
	 */
	public static final String addressapip = addressapi + "?m=Api";
	/**
	 * Both map endpoints can be overridden through the cargoer.geocoder and cargoer.direction
	 * system properties, which must be set before Global is first used.
	 */
	public static final String addressapitlat = System.getProperty("cargoer.geocoder", "http://api.map.baidu.com/geocoder/v2/");
	public static final String addressapitwo = System.getProperty("cargoer.direction", "http://api.map.baidu.com/direction/v1");

	
	
	/** 参数 */
	public static String API = "Api";
	/**
	 * Empty until set elsewhere. Being static, it is shared by every screen in the process and
	 * lost when the process ends.
	 */
	public static String uid = "";
	public static String loginUname = "";
	public static String encoding = "Unicode";
	// 当前经纬度
	public static double map_lng = 0;
	// 当前经纬度
	public static double map_lat = 0;
	// 更新本地数据
	public static String localVersion = "";
	// 设备号
	public static String mDeviceID = "";
	
	/** 请求接口 */
	/** 关于我们 */
	public static String CMD_ABOUT = "H10020";
	/** 获取验证码 */
	public static String CMD_YZM = "H10000";
	/** 登录 */
	public static String CMD_LOGIN = "H10001";
	/** 找车源 */
	public static String CMD_ZHAOCYUY = "H10002";
	/** 意见反馈 */
	public static String CMD_FEEDBACK = "C10003";
	/** 首页委托货源 */
	public static String CMD_DELIVERY = "H10003";
	/** 委托详情 */
	public static String CMD_ORDERDETAIL = "H10004";
	/** 委托关闭 */
	public static String CMD_ORDERCLOSE = "H10005";
	/**
	 * The letter prefix is part of each action code, so C10017 and N10017 are different codes.
	 * AdverceDetailsActivity sends the literal "N10022", the same value as CMD_GUANGGD. These
	 * fields are not final, so an assignment anywhere changes what every later request sends.
	 */
	public static String CMD_GETPROANGCITY = "C10006";
	/** 获取车型 */
	public static String CMD_GETCHETYPE = "C10007";
	/** 请求数据 */
	public static String CMD_QDSJ = "H10006";
	/** 司机详情 */
	public static String CMD_SJDETAIL = "H10007";
	/** 司机评价 */
	public static String CMD_COMMENT = "H10008";
	/** 好评 */
	public static String CMD_GIVECOMMENT = "H10009";
	/** 首页超时检查 */
	public static String CMD_SHEARCHHOME = "H10010";
	/** 首页刷新 */
	public static String CMD_HOMEPAGE = "H10012";
	/** 发布货源 */
	public static String CMD_DELIGOODS = "H10013";
	/** 从地址簿中选取 */
	public static String CMD_DELIADD = "H10014";
	/** 提货 */
	public static String CMD_TAKEGOODS = "H10015";
	/** 删除提货 */
	public static String CMD_DELETEGOODS = "H10016";
	/** 发送提货地图数据 */
	public static String CMD_SENDMAP = "H10017";
	/** 获取个人信息 */
	public static String CMD_PERSON = "H10018";
	/** 修改个人信息 */
	public static String CMD_SETPERSON = "H10019";
	
	/** 发送更新本地数据 */
	public static String CMD_UPDATALOCAL = "C10017";
	/** 广告列表 */
	public static String CMD_GUANGGLIST = "N10021";
	/** 广告详情 */
	public static String CMD_GUANGGD = "N10022";
	/** 出售列表 */
	public static String CMD_CHUSHOUL = "N10012";
	/** 出售详情 */
	public static String CMD_CHUSHOUD = "N10014";
	/** 怎么出售 */
	public static String CMD_SENDCHUSHOU = "N10011";
	/** 求购列表 */
	public static String CMD_QIUGOUL = "N10017";
	/** 求购详情 */
	public static String CMD_QIUGOUD = "N10019";
	/** 怎么求购 */
	public static String CMD_SENDQIUGOU = "N10016";
	/** 搜索空车 */
	public static String CMD_SEARCHEMPTY = "H10021";
	/** 出租列表 */
	public static String CMD_CHUZUL = "N10024";
	/** 求租列表 */
	public static String CMD_QIUZUL = "N10029";
	/** 怎么出租 */
	public static String CMD_SENDCHUZU = "N10023";
	/** 怎么求租 */
	public static String CMD_SENDQIUZU = "N10028";
	/** 出租详情 */
	public static String CMD_CHUZU = "N10026";
	/** 求租详情 */
	public static String CMD_QIUZU = "N10031";
	/** 我的出售列表 */
	public static String CMD_MYCHUSHOUL = "N10013";
	/** 我的求购列表 */
	public static String CMD_MYQIUGOUL = "N10018";
	/** 我的出租列表 */
	public static String CMD_MYCHUZUL = "N10025";
	/** 我的求租列表 */
	public static String CMD_MYQIUZUL = "N10030";
	/** 审核出售 */
	public static String CMD_UPDATA = "N10034";
	/** 审核求购 */
	public static String CMD_UPQGDATA = "N10038";
	/** 审核出租 */
	public static String CMD_UPCZDATA = "N10039";
	/** 审核求租 */
	public static String CMD_UPQZDATA = "N10036";
	/** 自动更新版本 */
	public static String CMD_UPDATE = "N10066";

}
