/*
 * Central list of endpoint addresses for the SDK's web pages and HTTP calls. Most are joined at
 * class initialization from the http scheme, a service subdomain, the fixed unionsdk label and the
 * com suffix; the rest hang off tokenHost or urlHost.
 */
package com.brivovex.sdk.union.ui.webview;

/**
 *   功   能：		用于登录=====>LOGIN_WEB
 *                 用于支付=====>URL_PAY
 *                 用于绑定手机号=====>BIND_PHONE为绑定手机
 *                 各类活动链接=====>GIFT 福利
 *                 各类活动链接=====>URL_ACTIVITY 活动
 *                 各类活动链接=====>HOME_PAGE 官网
 * */
public final class COMMON_URL {

	/**
	 * These two are read only while the static constants below are initialized, so assigning new
	 * values later leaves every already-built constant unchanged.
	 */
	public static String com = "example";
	public static String http = "https";
	public static final String REYUN_ID = http + "://pay." + "unionsdk" + "." + com + "/api/getReyunId";
	public static final String GET_WXPAY = http + "://union." + "unionsdk" + "." + com + "/api/showStatus";
	public static final String URL_PAY = http + "://lianyun." + "unionsdk" + "." + com + "/user/info";
	public static final String LOGIN_WEB = http + "://oauth." + "unionsdk" + "." + com + "/WebUser/showLoginView";
	/**
	 * Static fields initialize in textual order, so these hosts must stay declared above the
	 * constants that use them; moved below, those constants would begin with null.
	 */
	private static String tokenHost = "https://h5.gamehub.example/";
	private static String urlHost = "https://h5.gamehub.example/";
	private static String userCenter = "userCenter";
	private static String customerService = "customerService";
	//    用户中心地址
	public static final String URL_USER_CNTER = http + "://lianyun." + "unionsdk" + "." + com + "/web/" + userCenter;
	//	联系我们
	public static final String CUSTOMER_SERVICE = http + "://lianyun." + "unionsdk" + "." + com + "/index/" + customerService;
	public static final String URL_PAY2 = http + "://lianyun." + "unionsdk" + "." + com + "/index/payTest";
	//	手机号绑定接口
	public static final String BIND_TEL = http + "://oauth." + "unionsdk" + "." + com + "/user/bindTel";
	//	校验手机号绑定接口
	public static final String CHECK_BOUND_PHONE = http + "://oauth." + "unionsdk" + "." + com + "/user/checkBindTel";
	//	重置密码
	public static final String UNION_REST_PASSWORD = http + "://oauth." + "unionsdk" + "." + com + "/user/userChangePwd";
	//	用户中心
	public static final String USER_CENTER = http + "://lianyun." + "unionsdk" + "." + com + "/index/index";
	//	手机绑定首页
	public static final String BIND_PHONE = http + "://lianyun." + "unionsdk" + "." + com + "/index/bindTel?bind_type=1";
	//	福利地址
	public static final String GIFT = http + "://bbs." + "unionsdk" + "." + com + "/";
	//	活动地址
	public static final String URL_ACTIVITY = http + "://bbs." + "unionsdk" + "." + com + "/";
	//	官网地址
	public static final String HOME_PAGE = http + "://bbs." + "unionsdk" + "." + com + "/";
	public static final String YSDK_ORDER_STATUS = tokenHost + "pay/pay-res/pay_type/22/sdk_version/3.0.1";
	//	第三方渠道验证
	public static final String YSDK_ORDER_CHECK = tokenHost + "pay/ysdkPayCheck";
	//	第三方渠道映射
	public static final String THIRD_SDK_MAP = tokenHost + "oauth/thirdSdkMapUser";
	//	获取接口地址
	public static final String URL_INTERFACE = urlHost + "oauth/game-client-url";
	//	第三方渠道类型
	public static final String THIRD_SDK_STATUS = tokenHost + "oauth/ysdk-status";

}
