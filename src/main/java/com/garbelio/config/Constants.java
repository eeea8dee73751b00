/*
 * Central string constants: intent extra keys, the SharedPreferences file name and keys, a storage
 * path, server endpoint URLs and report-type codes. Every endpoint URL is formed by appending a
 * path to Host, so changing Host redirects all of them at once.
 */
package com.garbelio.config;

public class Constants {
	
	public final static String KEY_INTENT_PHONE_NUBMBER = "phoneNumber";
    /**
     * ConfigSpUtil does not use this key for login state; it keeps its own loginstate key.
     */
    public final static String SP_ISLOGIN = "islogin";
    /**
     * SP_PHONE and SP_PASS are the keys ConfigSpUtil uses to read and write the phone and the
     * password.
     */
    public final static String SP_PHONE = "phone";
    public final static String SP_PASS = "pass";
    public final static String INTENT_BUDLE = "bunderid";
    
    public final static String INTENT_ID = "intentid";
    public final static String INTENT_URL = "intenturl";
    
    /**
     * Name of the preferences file ConfigSpUtil opens; renaming it starts from an empty file, so
     * every stored value reads as unset.
     */
    public final static String MY_PREFERENCES = "my_config";
    //画廊海报地址
    public final static String storageLoation = "mnt/sdcard/flowgit/";
    /**
     * For example, Login becomes Host + "/user/login"; because these are compile-time constant
     * strings, other classes inline them, so a Host change needs those classes recompiled.
     */
    public final static String Host = "http://app.example/treasure";

    //请求验证码
    public final static String sendVerifyCode = Host + "/user/sendVerifyCode";
    
    //校验验证码
    public final static String verifyCode = Host + "/user/verifyCode";

    //普通用户注册
    public final static String regist = Host + "/user/regist";
    //第三方用户注册
    public final static String notel_regist = Host + "/user/otherRegist";


    //登录
    public final static String Login = Host + "/user/login";
    //修改密码--手机号码已经登录
    public final static String modfiyPwd_login = Host + "/user/modifyPwd";
    //寻回密码
    public final static String modfiyPwd = Host+"/user/findPwd";
    //修改个人资料
    public final static String modifyInfo = Host + "/user/modifyInfo";
    //获取身份证信息
    public final static String GET_IDENTIFY = Host + "/user/identify";
    //购物发现
    public final static String GET_SHOPPING_DISCOERY = Host + "/shopping/discovery";
    //app下载
    public final static String GET_SHOPPING_DOWNLOAD = Host + "/shopping/downgift";
    //流量专区
    public final static String GET_SHOPPING_FLOW = Host + "/shopping/flow";
    //必备限免
    public final static String GET_SHOPPING_NECESSARY = Host +"/shopping/necessary";
    //游戏公告
    public final static String GET_SHOPPING_GAME = Host + "/shopping/game";
    //购物app详细
    public final static String APPDETALI = Host + "/shopping/content";
    //更新日志  升级接口
    public final static String VERSION_PROMOTE = Host+"/version/promote";
    //积分
	//分享后上报
	public final static String SHARE_DOWNLOAD_REPORT = Host+"/integral/report";
	public final static String MY_SCORE = Host+"/integral/my";//積分
	public final static String SIGN = Host+"/integral/sign";
	public final static String EXCHANGE_SCORE = Host+"/integral/exchange";
	public final static String EXCHANGE_SCORE_LIST = Host+"/integral/list";
	public final static String SCORE_HISTORY = Host+"/integral/integralHis";

	//投诉意见
	public final static String ASK = Host+"/question/ask";
	
	/**
	 * 获得流量包模块
	 */
	public final static String GET_FLOW = Host+"/flow/gen";
	
	/**
	 * 获得活动模块
	 */
	public final static String GET_ACTIVITIES = Host+"/activity/gen";
	/**
	 * 活动模块   活动详情
	 */
	public final static String ACTIVITY_INFO = Host+"/activity/info";
	public final static String SEND_COMMENT_TO_ACTIVI = Host+"/activity/comment";
	//拼团列表
	public final static String GET_GROUPON = Host+"/groupon/list";
	public final static String GROUPON_INFO = Host+"/groupon/info";
	public final static String GROUPON_COMMENT = Host+"/groupon/comment";
	public final static String GROUPON_HISTORY = Host+"/groupon/history";
	public final static String GROUPON_RECOMMAND = Host+"/groupon/recommand";
	/**
	 * sendOrder sits under /groupon, while BUY_PRODUCT below sits under /shopping; they are
	 * distinct endpoints.
	 */
	public final static String sendOrder = Host+"/groupon/order";
	
	//我的购买商品历史记录
	public final static String ORDER_HISTORY = Host+"/shopping/orderHistory";
	//购买商品
	public final static String BUY_PRODUCT = Host+"/shopping/order";
	//将软件中的error日志发送到服务器
	public final static String ERROR_LOG = Host+"/crash/crashRecord";
	
	//报送类型
	/**
	 * 活动分享
	 */
	public final static String reportType_activityShare = "0";
	/**
	 * Report types are string codes, not ints: 0 and 1 both fall under the activity-share note,
	 * and 2 under the app-download note.
	 */
	public final static String reportType_activityShare2 = "1";
	/**
	 * 下载app
	 */
	public final static String reportType_app = "2";
	
	//推送消息接口
	public final static String push = Host + "/push/message";

}
