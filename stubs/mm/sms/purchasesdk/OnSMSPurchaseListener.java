// Stand-in for the SMS pay SDK's listener: the billing service is not rebuilt here.
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	void onInitFinish(int status);

	void onBillingFinish(int status, HashMap extraMsg);
}
