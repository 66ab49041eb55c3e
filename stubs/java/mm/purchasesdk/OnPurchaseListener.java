/*
 * Stand-in for the listener of China Mobile's MM billing SDK (carrier billing, not available
 * here): the callbacks that Purchase makes and IAPPaySDK implements.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();

	void onInitFinish(int statusCode);

	void onBillingFinish(int statusCode, HashMap info);

	void onQueryFinish(int statusCode, HashMap info);

	void onUnsubscribeFinish(int statusCode);
}
