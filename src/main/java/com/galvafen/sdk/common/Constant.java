/*
 * Holds the SDK's version strings, debug flags, server base domains, endpoint URLs built from
 * them, public keys and storage keys. The static block picks the sandbox or production domain set
 * from hostDebug. Each nested URL class concatenates those domains when it is first used. Because
 * field initializers and the static block run in textual order, hostDebug is already false when
 * the block reads it.
 */
package com.galvafen.sdk.common;

import com.galvafen.sdk.common.utils.CachedDeviceUtils;

@SuppressWarnings("unused")
public class Constant {


	public static final String API_VERSION = "1.6";
	public static final String SDK_VERSION ="v2.3.0";
	/**
	 * Evaluated once when Constant loads, so later changes in test-device state are not seen.
	 */
	public static boolean isDebug = CachedDeviceUtils.isTestDevices();

	public static boolean hostDebug = false;

	public static String DomainGalvaFen;

	public static String DomainUniSDK;

	public static String DomainCDN;

	public static String DomainGateway;

	public static String DomainSdkImg;

	public static String DomainCenter;

	static {
		// Runs once at class load. Setting hostDebug afterwards does not switch domains already
		// chosen.
		if (hostDebug) {
			DomainGalvaFen = "https://portal-sandbox.gamesdk.example/";
			DomainUniSDK = "https://api-sandbox.gamesdk.example/";
			DomainCDN = "https://api-sandbox.gamesdk.example/";
			DomainGateway = "http://apigateway-sandbox.gameplatform.example/";
			DomainSdkImg = "https://static.gamecdn.example/";
			DomainCenter = "https://app-sandbox.gamesdk.example/";
		} else {
			// Each domain ends with a slash, so endpoint paths are appended without a leading one.
			DomainGalvaFen = "https://portal.gamesdk.example/";
			DomainUniSDK = "https://api.gamesdk.example/";
			DomainCDN = "https://apistatic.gamesdk.example/";
			DomainGateway = "https://apigateway.gameplatform.example/";
			DomainSdkImg = "https://static.gamecdn.example/";
			DomainCenter = "https://apps.gamesdk.example/";
		}
	}


	public static final class MNG {
		public static final class URL {
			/**
			 * Built when MNG.URL is first touched, from whatever DomainGalvaFen holds at that
			 * moment. The Domain fields are public and non-final, so a reassignment before that
			 * point changes this URL.
			 */
			public static String CHANNEL_LOGIN = DomainGalvaFen + "third/app";
		}

	}

	public static final class SecretKey {

		/**
		 * Public key only, as one Base64 string without line breaks.
		 */
		public static final String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA36JdAy/lW+7kWTPtQ7Bw" +
				"bu+1r9M66sjN6UVJb/jza+f97zDNb39ZwLD80LvErGEnaksfLiGVZE9Dgf0pZ4pm" +
				"G+4z4ugPHqf5bSpjKNg7BU7ty0bDrfw2ZW0mzi+o/kfo+RXBXHU6KVYpiI38PrDE" +
				"019+p5XS5ORloC1tKKcutesxL/4bWGTUBJEb6qZcDuvlo7vVSCdOpKTarQJCDFZb" +
				"id6N0TR8DQ/JX0nJhaYQQZl6xOfemXulMRuUw6IK11Yee/GLj1e5tXWJbMXiJwaB" +
				"yCw8TYCCuhjp3TJL8qfTV9TgULg6KQPgqsTjfveXmNRFpcOk7RsD8tS7jxzR3+xU" +
				"LQIDAQAB";
		/**
		 * The same Base64 text as RSA_PUBLIC_KEY, split into lines and wrapped in PEM header and
		 * footer lines.
		 */
		public static final String RSA_PUBLIC_KEY_C = "-----BEGIN PUBLIC KEY-----\n" +
				"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA36JdAy/lW+7kWTPtQ7Bw\n" +
				"bu+1r9M66sjN6UVJb/jza+f97zDNb39ZwLD80LvErGEnaksfLiGVZE9Dgf0pZ4pm\n" +
				"G+4z4ugPHqf5bSpjKNg7BU7ty0bDrfw2ZW0mzi+o/kfo+RXBXHU6KVYpiI38PrDE\n" +
				"019+p5XS5ORloC1tKKcutesxL/4bWGTUBJEb6qZcDuvlo7vVSCdOpKTarQJCDFZb\n" +
				"id6N0TR8DQ/JX0nJhaYQQZl6xOfemXulMRuUw6IK11Yee/GLj1e5tXWJbMXiJwaB\n" +
				"yCw8TYCCuhjp3TJL8qfTV9TgULg6KQPgqsTjfveXmNRFpcOk7RsD8tS7jxzR3+xU\n" +
				"LQIDAQAB\n" +
				"-----END PUBLIC KEY-----";
	}

	public static final class DATA {

		/**
		 * Sixteen characters, which is the length of one AES block and so of an AES IV.
		 */
		public static final String AES_IV = "cfbsdfgsdfxccvd1";

		public static final String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5Z5t/8sZI6c8zLnKHrBwGj30Ifb+Z124l2z1/ZheUn6XCFVz" +
				"5cwVpv8TH8Ls91w8tXohFuSYbaaCp2SGoiNEyFKDuJhJ8KSBMNKri7Oo+a2xQggJi3JxYjbB/lbDNgAUgsDbQl9LHrXasdt1" +
				"HViXRNVrS6imDYAud1DsuL5uxelbHtahLQNG73Z70RvTjzJZsc8JjetTmtc2SnnIvBPHdr6sOghq8WO0DrjDLrNRTxjo2pow" +
				"ZCEvMbLYPArgx+RsLe2hT1X70p5JB81d6bJ0DxTzIBJjjv3sHCcfQjGESQKNOdGaMCVTxcz1NlwUJw0fTWJW4jjqF+wM8AmQ" +
				"dGOZRwIDAQAB";

		/**
		 * Most of these are absolute addresses not derived from the domain fields, so hostDebug
		 * does not affect them. REPORT_TIMELY is the only entry built on a domain.
		 */
		public static final class URL {
			public static final String GET_IP = "https://analytics.gameplatform.example/tools/clientip";
			public static String GET_SEVER_TIME = "http://analytics.gameplatform.example/tools/timestamp";
			/**
			 * Depends on DomainUniSDK, so it reflects the domain set chosen when Constant
			 * initialized.
			 */
			public static String REPORT_TIMELY = DomainUniSDK + "report/extraData";
			public static final String GAME_LOG = "https://analytics.gameplatform.example/mg.json";
			public static String REPORT_GENEROUS = "https://analytics.gameplatform.example/mo.json";
			public static String WEB_SOCKET = "wss://ws.gameplatform.example/wss/notify";
			public static String ADDITION = "https://ws.gameplatform.example/wss/online/additional";
		}
	}

	public static final class SDK {
		/**
		 * The non-final entries here can be reassigned at runtime. The final ones are not
		 * compile-time constants, because they concatenate a non-final domain, but they are fixed
		 * once their class initializes.
		 */
		public static final class URL {

			public static String CONFIG_INIT = DomainUniSDK + "config/init";

			public static String AGE_NOTE = DomainUniSDK + "/api/sdk-server/esrb";

			//User Center interface

			//Bind Account
			public static String ACCOUNT_BIND = DomainGateway + "api/account-server/bind";

			//Account Login
			public static String ACCOUNT_LOGIN = DomainGateway + "api/account-server/login";

			//Get Phone Login authCode
			public static String GET_LOGIN_CODE = DomainGateway + "api/account-server/send_login_code";

			//Phone Number Login
			public static String PHONE_LOGIN = DomainGateway + "api/account-server/mobile_login";

			//Guest Login (auto register)
			public static String ACCOUNT_GUEST_LOGIN = DomainGateway + "api/account-server/auto_register";

			//Verify Account Status
			public static String ACCOUNT_VERIFY = DomainGateway + "api/account-server/verify_login_status";

			//Get Bind Phone Auth Code
			public static String SEND_PHONE_CODE = DomainGateway + "api/account-server/send";
			//Save Bind Phone Info
			public static String BIND_PHONE = DomainGateway + "api/account-server/save";
			//Create Pay Order
			public static String CREATE_PAY_ORDER = DomainGateway + "api/account-server/create_order";
			//Update Addiction
			public static String ADDICTION = DomainGateway + "api/account-server/update_addiction";

			/**
			 * T_ORDER and T_OAUTH_TOKEN use the UniSDK domain. T_OAUTH_TOKEN is the endpoint
			 * ChannelResultHandler posts the sid and certificate to.
			 */
			public static String T_ORDER = DomainUniSDK + "pay/getOrderID";
			public static String T_OAUTH_TOKEN = DomainUniSDK + "oauth/token";
			public static String QUERY_USER_INFO = DomainCenter + "award_account/info";
			/**
			 * The server list is read from the CDN domain, which differs from the API domain only
			 * in production.
			 */
			public static String SEVERS_ENTRY = DomainCDN + "server/all";
			//校验token
			public static String CHECK_TOKEN = DomainGateway + "api/account-server/check_token";
			//验证账号状态
			public static String VERIFY_ACCOUNT = "https://apisdk.partner-sdk.example/user/verifyAccount";
			// 抽奖查询
			public static String LUCK_DRAW = DomainCenter + "activity/common/init";
			//数据上报
			public static String DATA_INSERT = DomainCenter + "demo/role/change";

			/**
			 * Registration endpoints, all on the gateway domain and all final once Register
			 * initializes.
			 */
			public static class Register {
				//register by username
				public static final String REGISTER_BY_USERNAME = DomainGateway + "api/account-server/register";

				//register by phone number
				public static final String REGISTER_BY_PHONE = DomainGateway + "api/account-server/mobile_register";

				//register by username id
				public static final String REGISTER_BY_USERNAME_ID = DomainGateway + "api/account-server/register_nppa";

				//register by phone number id
				public static final String REGISTER_BY_PHONE_ID = DomainGateway + "api/account-server/mobile_register_nppa";

				//Verify User Name
				public static final String VERIFY_USER_NAME = DomainGateway + "api/account-server/account_exists";
			}

			/**
			 * Password recovery endpoints on the gateway domain.
			 */
			public static class PasswordFind {
				//Query Account Status
				public static final String QUERY_ACCOUNT_STATUS = DomainGateway + "api/account-server/get_bind_mobile";

				//Send SMS By Account
				public static final String SEND_SMS_BY_ACCOUNT = DomainGateway + "api/account-server/send_password_reset_code";

				//Valid Bind Phone And Reset Password Auth Code
				public static final String VALID_BIND_PHONE = DomainGateway + "api/account-server/verify_reset_code";

				//Reset Password By Phone Number
				public static final String RESET_PASSWORD = DomainGateway + "api/account-server/mobile_password_reset";
			}

			/**
			 * Endpoints for changing the bound phone number, on the gateway domain.
			 */
			public static class ChangePhone {
				//Send SMS To Bind Phone
				public static final String SEND_SMS_TO_BIND_PHONE = DomainGateway + "api/account-server/send_old_mobile_rebind_code";

				//Valid Phone And Send SMS For Change Phone
				public static final String VERIFY_PHONE = DomainGateway + "api/account-server/verify_old_mobile_rebind_code";
			}

			/**
			 * Endpoints shared by several flows. QUERY_AUTH is the only one on DomainGalvaFen; the
			 * rest use the gateway.
			 */
			public static class Universal {
				//Get Register Auth Code
				public static final String GET_CAPTCHA = DomainGateway + "api/account-server/send_register_code";

				//query is need auth
				public static final String QUERY_AUTH = DomainGalvaFen + "is_need_auth";

				//Get Bind Info
				public static final String GET_AUTH_INFO = DomainGateway + "api/account-server/get_bind_info";

				public static final String ANTI_ADDICTION = DomainGateway + "api/account-server/is_open_fcm";

			}

			/**
			 * Account center endpoints, split between the gateway domain and DomainCenter.
			 */
			public static class AccountCenter {
				public static final String GIFT_LIST = DomainGateway + "api/sdk-web/sdk/gift/list";
				public static final String GIFT_RECEIVE = DomainGateway + "api/sdk-web/sdk/gift/get";
				//Bind AliPay
				public static final String BIND_ALI_ACCOUNT_GET_CAPTCHA = DomainGateway + "api/sdk-web/sdk/account/send_code";
				public static final String BIND_ALI_ACCOUNT_BIND = DomainGateway + "api/sdk-web/sdk/account/bind_alipay";
				// Query Reward Balance
				public static final String WATER_RECORD = DomainCenter + "award_account/balance_log";
				public static final String WITHDRAWAL_RECORD = DomainCenter + "award_account/withdraw_record";

				//Customer VIP
				public static final String VIP_CUSTOMER_QUERY = DomainGateway + "api/sdk-web/sdk/customer/vip/query";
				public static final String VIP_CUSTOMER_PERFECT = DomainGateway + "api/sdk-web/sdk/customer/vip/add";
				//Exercise
				public static final String EXERCISE_ALL = DomainCenter + "award_activity/list";
				public static final String EXERCISE_JOIN = DomainCenter + "award_activity/join";
				public static final String EXERCISE_INTRODUCE = DomainCenter + "award_activity/introduce";
				public static final String BIND_WX = DomainCenter + "award_account/bind_wechat/qrcode";

				public static final String WITHDRAW = DomainCenter + "award_account/withdraw";
			}
		}
	}



	/**
	 * Storage keys and field names used for install state.
	 */
	public static final class INSTALL {

		/**
		 * Key that ChannelResultHandler passes to ApkInstallStateUtils.getInstallStatusByKey to
		 * read the install status sent with the token request.
		 */
		public static final String SP_KEY_APK_SERVER_STATUS = "galvafen:apk:server:status";

		public static final String SP_KEY_APK_META_INFO = "galvafen:apk:meta:info";

		public static final String J_KEY_PID = "pid";

		public static final String J_KEY_VER_CODE = "ver_code";

		public static final String J_KEY_VER_NAME = "ver_name";

	}

	public static final class SP_MAKE {
		public static final String TT_OAID = "toutiao:id:oaid";
	}

}
