/*
 * Wraps each server endpoint in one method. That method packs its arguments into a string map,
 * serialises the map with JsonUtil, and sends the result as the single field "param" to a URL from
 * Config through a CommonTask. Every method takes the same three steps: create the task with the
 * caller's callback and the stored context, set params and URL, then execute. The reply comes back
 * only through the HttpCallBack<BaseResp> passed in. One shared instance is handed out by
 * newInstance and keeps the Context of its first caller. Paged list calls send a page number with
 * a fixed limitNum of 10.
 */
package com.bralebex.babyhome.bo;

import android.content.Context;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.JsonUtil;

import com.bralebex.babyhome.MyApplication;
import com.bralebex.babyhome.common.Config;

import java.util.HashMap;
import java.util.Map;

public class BabyHomeBo {
	/**
	 * The single shared instance, assigned only inside newInstance and only while still null, so
	 * it is never replaced once built.
	 */
	private static BabyHomeBo bo;
	/**
	 * Context of whichever caller created the instance. Every CommonTask from every method gets
	 * this same context, so contexts passed by later callers are not used.
	 */
	private Context mContext;
	/**
	 * Lock for newInstance, so two threads calling it at once cannot both see bo as null and build
	 * two instances.
	 */
	private static Object syncObj = new Object();

	private BabyHomeBo(Context context) {
		mContext = context;
	}

	/**
	 * Returns the shared instance, creating it under syncObj on the first call. The context
	 * argument matters only on that first call: if another screen called first, that screen's
	 * context is the one every task will use.
	 */
	public static BabyHomeBo newInstance(Context context) {
		synchronized (syncObj) {
			if (bo == null) {
				bo = new BabyHomeBo(context);
			}
			return bo;
		}
	}

	/**
	 * 获得资讯栏目数据
	 * 
	 * @param iCall
	 */
	public void getNewsColumnData(HttpCallBack<BaseResp> iCall) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// The endpoint gets its arguments as one JSON string in the field "param", not as separate
		// fields. Here paramMap is left empty, yet the serialised empty map is still sent.
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_NEWS_COLUMN_DATA);
		task.execute();
	}

	/**
	 * 获得广告列表
	 * 
	 * @param iCall
	 */
	public void getAdvertisementList(HttpCallBack<BaseResp> iCall) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// Like getNewsColumnData, this sends an empty parameter map; only the Config URL tells the
		// two requests apart.
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_ADVERTISMENT_LIST);
		task.execute();
	}

	/**
	 * 获得资讯列表
	 * 
	 * @param iCall
	 */
	public void getNewList(HttpCallBack<BaseResp> iCall, String type, int page) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// user_id is read from the static MyApplication.userId when the method runs, so the
		// request carries whatever value that field holds at that moment.
		paramMap.put("user_id", MyApplication.userId);
		paramMap.put("type", type);
		// page is sent as a decimal string, so page 3 becomes "3". With limitNum fixed at 10, a
		// caller can spot the last page when fewer than 10 rows come back.
		paramMap.put("page", page + "");
		paramMap.put("limitNum", "10");
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_NEW_LIST);
		task.execute();
	}

	/**
	 * 发送验证码
	 * 
	 * @param iCall
	 */
	public void getCode(HttpCallBack<BaseResp> iCall, String user_id, String type) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// Unlike the paged calls, user_id here is the caller's argument, not MyApplication.userId,
		// and type is passed through unchanged.
		paramMap.put("user_id", user_id);
		paramMap.put("type", type);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_CODE);
		task.execute();
	}

	/**
	 * 验证昵称是否被注册
	 * 
	 * @param iCall
	 */
	public void checkName(HttpCallBack<BaseResp> iCall, String nick_name) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// The only value sent is the nickname to be checked; no user id goes with it.
		paramMap.put("nick_name", nick_name);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_CHECK_NAME);
		task.execute();
	}

	/**
	 * 注册用户
	 * 
	 * @param iCall
	 * @param code 短信验证码，由服务器校验
	 */
	public void addUser(HttpCallBack<BaseResp> iCall, String user_id, String password, String nick_name,
			String school_name, String school_year, String code) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// All six registration fields go into one JSON object. A null argument is still stored,
		// since HashMap accepts null values.
		paramMap.put("user_id", user_id);
		paramMap.put("password", password);
		paramMap.put("nick_name", nick_name);
		paramMap.put("school_name", school_name);
		paramMap.put("school_year", school_year);
		paramMap.put("code", code);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_ADD_USER);
		task.execute();
	}

	/**
	 * 修改用户密码
	 * 
	 * @param iCall
	 * @param code 找回密码时的短信验证码，修改密码时为 null
	 * @param old_password 修改密码时的旧密码，找回密码时为 null；服务器校验二者之一
	 */
	public void updateUserPassword(HttpCallBack<BaseResp> iCall, String user_id, String password, String code,
			String old_password) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", user_id);
		paramMap.put("password", password);
		// Both code and old_password are always put, even when one is null as the Javadoc allows.
		// HashMap accepts null values, so neither put throws.
		paramMap.put("code", code);
		paramMap.put("old_password", old_password);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_UPDATE_USER_PASSWORD);
		task.execute();
	}

	/**
	 * 插入新闻评论
	 * 
	 * @param iCall
	 */
	public void insertUserDiscuss(HttpCallBack<BaseResp> iCall, String id, String toUserId, String content) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", id);
		// id and toUserId come from the caller, while the author's user_id is taken from
		// MyApplication.userId at call time.
		paramMap.put("user_id", MyApplication.userId);
		paramMap.put("toUserId", toUserId);
		paramMap.put("content", content);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_INSERT_USER_DISCUSS);
		task.execute();
	}

	/**
	 * 获得新闻评论
	 * 
	 * @param iCall
	 */
	public void getNewsDiscussData(HttpCallBack<BaseResp> iCall, String id, int page) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// No user id is sent; the comments are selected only by id, page and the fixed limitNum of
		// 10.
		paramMap.put("id", id);
		paramMap.put("page", page + "");
		paramMap.put("limitNum", "10");
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_NEWS_DISCUSS_DATA);
		task.execute();
	}

	/**
	 * 用户登录
	 * 
	 * @param iCall
	 */
	public void userLogin(HttpCallBack<BaseResp> iCall, String user_id, String password) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// Both values are put into the JSON exactly as passed in; this method does no processing
		// of the password itself.
		paramMap.put("user_id", user_id);
		paramMap.put("password", password);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_USER_LONGIN);
		task.execute();
	}

	/**
	 * 获得用户数据
	 * 
	 * @param iCall
	 */
	public void getUserData(HttpCallBack<BaseResp> iCall, String user_id) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// The user id comes from the argument, so the caller chooses whose data is requested
		// rather than it following MyApplication.userId.
		paramMap.put("user_id", user_id);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_USER_DATA);
		task.execute();
	}

	/**
	 * 获得我发表的评论
	 * 
	 * @param iCall
	 */
	public void getMyDiscussData(HttpCallBack<BaseResp> iCall, int page) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// The user filter comes from MyApplication.userId, so the only input the caller gives is
		// the page number.
		paramMap.put("user_id", MyApplication.userId);
		paramMap.put("page", page + "");
		paramMap.put("limitNum", "10");
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_MY_DISCUSS_DATA);
		task.execute();
	}

	/**
	 * 搜索新闻
	 * 
	 * @param iCall
	 */
	public void getNewListByKey(HttpCallBack<BaseResp> iCall, String key) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", MyApplication.userId);
		paramMap.put("key", key);
		// Search always asks for page 1 with limitNum 100000, so one response holds the matches
		// the server returns and the caller has no further pages to request.
		paramMap.put("page", "1");
		paramMap.put("limitNum", "100000");
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_NEW_LIST_BY_KEY);
		task.execute();
	}

	/**
	 * 获得活动列表
	 * 
	 * @param iCall
	 */
	public void getActiveList(HttpCallBack<BaseResp> iCall, int page) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// Sends the current MyApplication.userId along with the page, unlike getShopList, which
		// sends no user id.
		paramMap.put("user_id", MyApplication.userId);
		paramMap.put("page", page + "");
		paramMap.put("limitNum", "10");
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_ACTIVE_LIST);
		task.execute();
	}

	/**
	 * 添加活动
	 * 
	 * @param iCall
	 */
	public void insertActive(HttpCallBack<BaseResp> iCall, String shop_name, String user_name, String content,
			String tel) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// No user id is sent; the submission carries only the four caller values, including
		// user_name and tel.
		paramMap.put("shop_name", shop_name);
		paramMap.put("user_name", user_name);
		paramMap.put("content", content);
		paramMap.put("tel", tel);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_INSERT_ACTIVE);
		task.execute();
	}

	/**
	 * 添加曝光
	 * 
	 * @param iCall
	 */
	public void insertExposure(HttpCallBack<BaseResp> iCall, String title, String content) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// The author comes from MyApplication.userId, while the title and content come from the
		// caller.
		paramMap.put("user_id", MyApplication.userId);
		paramMap.put("title", title);
		paramMap.put("content", content);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_INSERT_EXPOSURE);
		task.execute();
	}

	/**
	 * 获得商铺列表
	 * 
	 * @param iCall
	 */
	public void getShopList(HttpCallBack<BaseResp> iCall, int page) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// No user_id is sent, so the list depends only on page and limitNum. ShopMainFragment
		// passes its currentPage here and treats a reply shorter than 10 rows as the last page.
		paramMap.put("page", page + "");
		paramMap.put("limitNum", "10");
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_SHOP_LIST);
		task.execute();
	}

	/**
	 * 搜索商铺
	 * 
	 * @param iCall
	 */
	public void getShopListByKey(HttpCallBack<BaseResp> iCall, String key) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", MyApplication.userId);
		paramMap.put("key", key);
		// Same fixed page 1 and limitNum 100000 as getNewListByKey; only the URL and the key
		// differ.
		paramMap.put("page", "1");
		paramMap.put("limitNum", "100000");
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_SHOP_LIST_BY_KEY);
		task.execute();
	}

	/**
	 * 添加报告
	 * 
	 * @param iCall
	 */
	public void insertReport(HttpCallBack<BaseResp> iCall, String shop_name, String user_name, String content,
			String tel) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// Builds the same four fields as insertActive and insertShop; only the Config URL differs
		// between the three.
		paramMap.put("shop_name", shop_name);
		paramMap.put("user_name", user_name);
		paramMap.put("content", content);
		paramMap.put("tel", tel);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_INSERT_REPORT);
		task.execute();
	}

	/**
	 * 进入商铺加分
	 * 
	 * @param iCall
	 */
	public void inShopAddScore(HttpCallBack<BaseResp> iCall, String id) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// Pairs the given id with the current MyApplication.userId in a single request.
		paramMap.put("user_id", MyApplication.userId);
		paramMap.put("id", id);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_IN_SHOP_ADD_SCORE);
		task.execute();
	}

	/**
	 * 添加商铺
	 * 
	 * @param iCall
	 */
	public void insertShop(HttpCallBack<BaseResp> iCall, String shop_name, String user_name, String content,
			String tel) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// Same shape as insertActive and insertReport: four caller strings with no user id added.
		paramMap.put("shop_name", shop_name);
		paramMap.put("user_name", user_name);
		paramMap.put("content", content);
		paramMap.put("tel", tel);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_INSERT_SHOP);
		task.execute();
	}

	/**
	 * 签到
	 * 
	 * @param iCall
	 */
	public void signIn(HttpCallBack<BaseResp> iCall) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// The only value sent is MyApplication.userId as read at call time.
		paramMap.put("user_id", MyApplication.userId);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_SIGN_IN);
		task.execute();
	}

	/**
	 * 获得积分数据
	 * 
	 * @param iCall
	 */
	public void getScoreData(HttpCallBack<BaseResp> iCall) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// Sends an empty parameter map, the same as getNewsColumnData and getServiceData.
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_SCORE_DATA);
		task.execute();
	}

	/**
	 * 获得我的积分数据
	 * 
	 * @param iCall
	 */
	public void getMyScoreData(HttpCallBack<BaseResp> iCall, int page) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// Pages through the current user's records using MyApplication.userId and the fixed
		// limitNum of 10.
		paramMap.put("user_id", MyApplication.userId);
		paramMap.put("page", page + "");
		paramMap.put("limitNum", "10");
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_MY_SCORE_DATA);
		task.execute();
	}

	/**
	 * 更改用户信息
	 * 
	 * @param iCall
	 */
	public void updateUser(HttpCallBack<BaseResp> iCall, String user_id, String fieldName, String fieldNameValue) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// Changes one field per request: fieldName names the field and fieldNameValue carries its
		// new value, so changing two fields takes two calls.
		paramMap.put("user_id", user_id);
		paramMap.put("fieldName", fieldName);
		paramMap.put("fieldNameValue", fieldNameValue);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_UPDATE_USER);
		task.execute();
	}

	/**
	 * 获得客服数据
	 * 
	 * @param iCall
	 */
	public void getServiceData(HttpCallBack<BaseResp> iCall) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// Like the other parameterless calls, the JSON of an empty map is still sent in "param".
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_SERVICE_DATA);
		task.execute();
	}

	/**
	 * 查询新版本
	 * 
	 * @param iCall
	 */
	public void getNewVersion(HttpCallBack<BaseResp> iCall, String version) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// The version string is passed through as given, along with the fixed type literal on the
		// next line.
		paramMap.put("version", version);
		paramMap.put("type", "andriod");
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_GET_NEW_VERSION);
		task.execute();
	}

	/**
	 * 添加建议
	 * 
	 * @param iCall
	 */
	public void insertSuggest(HttpCallBack<BaseResp> iCall, String content, String tel) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// The submitter goes out as editor_user and editor_name, taken from MyApplication.userId
		// and MyApplication.nick_name at call time, instead of the user_id key the other methods
		// use.
		paramMap.put("editor_user", MyApplication.userId);
		paramMap.put("editor_name", MyApplication.nick_name);
		paramMap.put("content", content);
		paramMap.put("tel", tel);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_INSERT_SUGGEST);
		task.execute();
	}

	/**
	 * 分享
	 * 
	 * @param iCall
	 */
	public void share(HttpCallBack<BaseResp> iCall) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// Only the current MyApplication.userId is sent; nothing about the shared content goes
		// with it.
		paramMap.put("user_id", MyApplication.userId);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_SHARE);
		task.execute();
	}
	
	/**
	 * 其他方式添加用户
	 * 
	 * @param iCall
	 */
	public void otherAddUser(HttpCallBack<BaseResp> iCall, String user_id, String nick_name) {
		CommonTask task = CommonTask.newInstance(iCall, mContext, null);
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> paramMap = new HashMap<String, String>();
		// Sends only user_id and nick_name, without the password, school fields and code that
		// addUser sends.
		paramMap.put("user_id", user_id);
		paramMap.put("nick_name", nick_name);
		params.put("param", JsonUtil.toJson(paramMap));
		task.setParams(params, Config.URL_OTHER_ADD_USER);
		task.execute();
	}
}
