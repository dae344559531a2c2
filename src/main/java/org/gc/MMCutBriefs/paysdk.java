package org.gc.MMCutBriefs;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

/**
 * Wraps the SMS purchase SDK in a lazily created singleton that is also its listener. initPaySdk
 * registers the app info and starts the SDK with the activity. Pay places an order, and
 * onBillingFinish reports 0 or 1 to native code through MMCutBriefs.my. It relies on MMCutBriefs
 * having set its static fields first.
 */
public class paysdk implements OnSMSPurchaseListener {
	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";

	private static paysdk instance = null;
	private String channelId = "MM";

	// 支付管理类
	public static SMSPurchase purchase;

	public String getChannelId() {
		return channelId;
	}

	public void initPaySdk() {
		purchase = SMSPurchase.getInstance();
		purchase.setAppInfo(APPID, APPKEY);

		// 初始化短信计费SDK，购买前需先初始化
		purchase.smsInit((Activity) MMCutBriefs.instance, this);
	}

	// **************************以下为</OnSMSPurchaseListener>监听**************************
	/*
	 * 初始化回调
	 * 
	 * @param status 初始化状态码
	 */
	@Override
	public void onInitFinish(int status) {
		Log.d("onInitFinish", "Init finish, status code = " + status);
	}

	/*
	 * 订购结果回调
	 * 
	 * @param status为状态码，extraMsg是额外数据。
	 */
	@Override
	public void onBillingFinish(int status, HashMap extraMsg) {
		Log.d("onInitFinish", "billing finish, status code = " + status);
		String result = "订购结果：订购成功";
		// These two status codes count as success, so a status of 1214 calls getPayResultJNI(0),
		// and any other status calls it with 1.
		if (status == 1001 || status == 1214) {
			if (extraMsg != null) {
				String paycode = (String) extraMsg.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result += ",Paycode:" + paycode;
				}
				String tradeid = (String) extraMsg.get("TradeID");
				if (tradeid != null && tradeid.trim().length() != 0) {
					result += ",tradeid:" + tradeid;
				}
			}
			MMCutBriefs.my.getPayResultJNI(0);
		} else {
			// 购买失败
			MMCutBriefs.my.getPayResultJNI(1);
			result = "订购结果：" + SMSPurchase.getReason(status);
		}
		System.out.println(result);
	}

	/**
	 * 计费点计费
	 * @param paymethod 支付方法
	 * @param payId 计费id
	 * @param orderId 订单id
	 */
	public void Pay(String paymethod, String payId, String orderId) {
		// Only "sms" places an order, so a "3rd" request from SkyPay starts no purchase and gets
		// no callback.
		if (paymethod == "sms")
			purchase.smsOrder((Activity) MMCutBriefs.instance, payId, this);
	}

	/**
	 * 获取paysdk实例 会自动创建实例
	 */
	public static paysdk shared() {
		if (instance == null)
			instance = new paysdk();
		return instance;
	}

	/**
	 * 清除实例
	 */
	public void purgeShared() {
		// Only the singleton reference is dropped, and the static purchase object stays set.
		if (instance != null)
			instance = null;
	}
}
