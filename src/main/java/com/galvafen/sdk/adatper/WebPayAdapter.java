/*
 * Channel adapter for the SDK's own account and web payment flow. Login and pay go through
 * LoginHelper unless a privacy policy prompt or a web pay URL takes over. Submitted role data is
 * cached in SdkConfig, padded with fixed placeholder fields and forwarded to GameDataSDK. Only
 * login, pay and submitExtraData are overridden, so isSupportMethod reports those three plus
 * isSupportMethod itself.
 */
package com.galvafen.sdk.adatper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.component.GameDataSDK;
import com.galvafen.sdk.component.LoginHelper;
import com.galvafen.sdk.entity.PayParams;
import com.galvafen.sdk.entity.GalvaFenUserModel;
import com.galvafen.sdk.manager.AgeIconWindow;
import com.galvafen.sdk.manager.PrivacyPolicyHelper;
import com.galvafen.sdk.manager.SdkConfig;
import com.galvafen.sdk.view.h5pay.H5Pay;

public class WebPayAdapter extends IChannelAdapter {

	@Override
	public void login() {
		// When showPolicyUrl returns true, this call does not start LoginHelper's login.
		if (PrivacyPolicyHelper.showPolicyUrl(CoreInnerSDK.getInstance().getContext(), CoreInnerSDK.getInstance().getRemoteSetting())) {
			return;
		}
		LoginHelper.getInstance().login();
	}


	/**
	 * Returns the url field of the JSON extension. It returns an empty string when the extension
	 * is null or empty, lacks url, or has an empty url. Text that fastjson cannot parse is logged
	 * and rethrown as IllegalArgumentException.
	 */
	private String getWebPayUrl(String payExtension) {
		try {
			// expects a json string like {"url":"..."}
			if (!"".equals(payExtension) && payExtension != null) {
				JSONObject jsonObject = JSON.parseObject(payExtension);
				if (jsonObject.containsKey("url") && !"".equals(jsonObject.getString("url"))) {
					return jsonObject.getString("url");
				}
			}
			return "";
		} catch (Exception e) {
			LogUtils.e(e);
			throw new IllegalArgumentException("Pay param [setExtension] format error! It's should be a json string, But now# “" +
					payExtension + "”");
		}
	}

	@Override
	public void pay(PayParams payInfo) {
		// These fields are overwritten on the caller's PayParams before logging and before either
		// payment path uses it.
		payInfo.setVip(SdkConfig.getInstance().getLoginMode());
		payInfo.setPartyName("无");
		payInfo.setCoinNum(1);
		LogUtils.i("pay#" + JSON.toJSONString(payInfo));
		//data report
		GameDataSDK.getInstance().addTag(4000);
		// A malformed extension throws here, after tag 4000 has already been added.
		String url = getWebPayUrl(payInfo.getExtension());
		if (!StringUtils.isEmpty(url)) {
			H5Pay.Builder webPayParamsBuilder = H5Pay.newBuilder();
			webPayParamsBuilder.setContext(CoreInnerSDK.getInstance().getContext());
			// Example: the extension {"url":"pay/h5?id=1"} opens DomainUniSDK followed by
			// pay/h5?id=1 in H5Pay. An extension with no url falls through to LoginHelper.pay.
			webPayParamsBuilder.setUrl(Constant.DomainUniSDK + url);
			new H5Pay(webPayParamsBuilder).show();
			return;
		}
		LoginHelper.getInstance().pay(payInfo);

	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
		// Server and role values are cached in SdkConfig. The party, profession, gender, party
		// role and friend fields below are always replaced with fixed placeholders, whatever the
		// caller set.
		SdkConfig.getInstance().setAll(extraData.getServerID(), extraData.getServerName(),
				extraData.getRoleID(), extraData.getRoleName()
				, extraData.getRoleLevel(), extraData.getVip());
		extraData.setPartyID("1");
		extraData.setPartyName("无");
		extraData.setProfessionID("0");
		extraData.setProfession("无");
		extraData.setGender("无");
		extraData.setPartyRoleID("0");
		extraData.setPartyRoleName("无");
		extraData.setFriendList("无");
		// openId is filled only when a user is set; otherwise the caller's value stays.
		GalvaFenUserModel user=CoreInnerSDK.getInstance().getUser();
		if(user!=null) {
			extraData.setOpenId(user.getOpenid());
		}
		GameDataSDK.getInstance().addGameDataEvent(extraData);
		// Only data type 1 also removes the age icon window.
		if (extraData.getDataType() == 1) {
			AgeIconWindow.getInstance().removeIcon();
		}
	}
}
