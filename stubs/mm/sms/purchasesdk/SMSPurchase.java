// Stand-in for the SMS pay SDK: the billing service is not rebuilt here. It charges nothing,
// so every order is answered unpaid.
package mm.sms.purchasesdk;

import android.app.Activity;

public class SMSPurchase {
	public static final int INIT_DONE = 0;
	public static final int UNPAID = -1;

	private static SMSPurchase instance = null;

	public static SMSPurchase getInstance() {
		if (instance == null)
			instance = new SMSPurchase();
		return instance;
	}

	/**
	 * Both arguments are ignored here, whereas the real SDK uses them to identify the app for
	 * billing.
	 */
	public void setAppInfo(String appId, String appKey) {
		// No service to sign in to: the stand-in keeps nothing.
	}

	public void smsInit(Activity activity, OnSMSPurchaseListener listener) {
		listener.onInitFinish(INIT_DONE);
	}

	/**
	 * This answers UNPAID at once, with a null extra map, and sends nothing; the real SDK performs
	 * the charge before calling onBillingFinish.
	 */
	public void smsOrder(Activity activity, String payCode, OnSMSPurchaseListener listener) {
		listener.onBillingFinish(UNPAID, null);
	}

	public static String getReason(int status) {
		if (status == UNPAID)
			return "未支付（计费服务不可用）";
		return "状态码 " + status;
	}
}
