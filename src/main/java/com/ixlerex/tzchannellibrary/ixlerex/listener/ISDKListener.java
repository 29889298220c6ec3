package com.ixlerex.tzchannellibrary.ixlerex.listener;

/**
 * Callbacks the game gets from the channel layer; in IXLEREX only LoginSuccess is ever called.
 */
public interface ISDKListener {
	
	public void CallCarrierPay();
	
	/**
	 * In IXLEREX the second argument carries the login token, and clientInfo and currFlag come from
	 * the channel SDK.
	 */
	public abstract void LoginSuccess(String userId, String token, String clientInfo, int currFlag);
	
	public abstract void LoginFail(String msg, int code);//msg 失败信息，code失败类型
	
	public abstract void ReLoginSuccess();//登录返回重登录成功

	public abstract void PaySuccess(String orderId);//支付成功返回

	public abstract void PayCancel();
	
	public abstract void PayFail(String msg, int code);
	
	public abstract void exit();
	
	public abstract void exitanCancel();

	/**
	 * Method name is spelt goodsLssue; implementations must match it exactly.
	 */
	public abstract void goodsLssue(String goodsno, String goodsname, String partname);
}
