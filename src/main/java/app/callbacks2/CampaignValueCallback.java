/*
 * WebView value callback that casts the received value to String and does nothing more.
 */
package app.callbacks2;

import android.webkit.ValueCallback;


public final class CampaignValueCallback implements ValueCallback {

	@Override
	public final void onReceiveValue(Object value) {
		String s = (String) value;
	}
}
