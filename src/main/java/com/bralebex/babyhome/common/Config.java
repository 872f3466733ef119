/*
 * Defines the endpoint addresses the client calls on its server. The server root is read once from
 * the babyhome.server system property, with a built-in default when the property is unset. Each
 * endpoint field is that root, then a fixed path prefix, then one page name. All values are
 * computed in declaration order when the class is first loaded.
 */
package com.bralebex.babyhome.common;

public class Config {
	
	/**
	 * The property must be set before Config is first touched. Reassigning this field later does
	 * not rebuild urlBase or any URL field, because those strings were joined during class
	 * initialization.
	 */
	public static String serverRoot = System.getProperty("babyhome.server", "http://203.0.113.10:51001/");
	/**
	 * The two parts are joined with no separator, so the root must end in a slash. A root of "X/"
	 * gives "X/PageAsk/moblieInterface/", and URL_GET_CODE then becomes that plus "getCode.jhtml".
	 */
	public static String urlBase = serverRoot + "PageAsk/moblieInterface/";
	
	public static String URL_GET_NEWS_COLUMN_DATA = urlBase + "getNewsColumnData.jhtml";
	
	public static String URL_GET_ADVERTISMENT_LIST = urlBase + "getAdvertisementList.jhtml";
	
	public static String URL_GET_NEW_LIST = urlBase + "getNewList.jhtml";
	
	public static String URL_GET_CODE = urlBase + "getCode.jhtml";
	
	public static String URL_GET_CHECK_NAME = urlBase + "checkName.jhtml";
	
	public static String URL_GET_ADD_USER = urlBase + "addUser.jhtml";
	
	public static String URL_GET_UPDATE_USER_PASSWORD = urlBase + "updateUserPassword.jhtml";
	
	public static String URL_INSERT_USER_DISCUSS = urlBase + "insertUserDiscuss.jhtml";
	
	public static String URL_GET_NEWS_DISCUSS_DATA = urlBase + "getNewsDiscussData.jhtml";
	
	public static String URL_USER_LONGIN = urlBase + "userLogin.jhtml";
	
	public static String URL_GET_USER_DATA = urlBase + "getUserData.jhtml";
	
	public static String URL_GET_MY_DISCUSS_DATA = urlBase + "getMyDiscussData.jhtml";
	
	public static String URL_GET_NEW_LIST_BY_KEY = urlBase + "getNewListByKey.jhtml";
	
	public static String URL_GET_ACTIVE_LIST = urlBase + "getActiveList.jhtml";
	
	public static String URL_INSERT_ACTIVE = urlBase + "insertActive.jhtml";
	
	public static String URL_UPLOAD_IMG = urlBase + "uploadImg.jhtml";
	
	public static String URL_UPLOAD_IMG_CONTENT = urlBase + "uploadImgContent.jhtml";
	
	public static String URL_INSERT_EXPOSURE = urlBase + "insertExposure.jhtml";
	
	public static String URL_GET_SHOP_LIST = urlBase + "getShopList.jhtml";
	
	public static String URL_GET_SHOP_LIST_BY_KEY = urlBase + "getShopListByKey.jhtml";
	
	public static String URL_INSERT_REPORT = urlBase + "insertReport.jhtml";
	
	public static String URL_IN_SHOP_ADD_SCORE = urlBase + "inShopAddScore.jhtml";
	
	public static String URL_INSERT_SHOP = urlBase + "insertShop.jhtml";
	
	public static String URL_SIGN_IN = urlBase + "signIn.jhtml";
	
	public static String URL_GET_SCORE_DATA = urlBase + "getScoreData.jhtml";
	
	public static String URL_GET_MY_SCORE_DATA = urlBase + "getMyScoreData.jhtml";
	
	public static String URL_UPDATE_USER = urlBase + "updateUser.jhtml";
	
	public static String URL_GET_SERVICE_DATA = urlBase + "getServiceData.jhtml";
	
	public static String URL_GET_NEW_VERSION = urlBase + "getNewVersion.jhtml";
	
	public static String URL_INSERT_SUGGEST = urlBase + "insertSuggest.jhtml";
	
	public static String URL_SHARE = urlBase + "share.jhtml";
	
	public static String URL_OTHER_ADD_USER = urlBase + "otherAddUser.jhtml";
	
}
