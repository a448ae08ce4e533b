/*
 * Methods that page JavaScript can call on a WebView through @JavascriptInterface. Each smt*
 * callback passes its string argument unchanged to a matching method of the listener, cast to
 * PromptJsBridge. getDataFromSmartechNudgeSDK answers the page with a JSON string of device fields
 * and the log setting. @Keep stops code shrinking from removing these methods, which the page
 * looks up by name.
 */
package io.evdezo.userjourney.diy;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import io.evdezo.nudge.PromptJsBridge;
import io.evdezo.core.json.CoreJSONException;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogLevel;
import io.evdezo.download.SyncMarker;

public class JavaScriptInjector {
    /**
     * Declared as SyncMarker but used only through a PromptJsBridge cast; when it is null, every
     * callback does nothing.
     */
    public final SyncMarker actionListener;

    public JavaScriptInjector(SyncMarker actionListener) {
        this.actionListener = actionListener;
    }

    @Keep
    @JavascriptInterface
    public void smtRenderNudge(String customISLDatetime) {
        // Android calls JavascriptInterface methods on a WebView background thread, so these calls
        // reach the bridge off the UI thread.
        if (actionListener != null) {
            ((PromptJsBridge) actionListener).onAssetsLoaded(customISLDatetime);
        }
    }

    /*
     * Function for closing nudge.
     * */
    @Keep
    @JavascriptInterface
    public void smtCloseAction(String variation) {
        if (actionListener != null) {
            ((PromptJsBridge) actionListener).onCloseAction(variation);
        }
    }

    @Keep
    @JavascriptInterface
    public void smtInvokeAction(String data) {
        if (actionListener != null) {
            ((PromptJsBridge) actionListener).onInvokeAction(data);
        }
    }

    @Keep
    @JavascriptInterface
    public void smtLinkAction(String data) {
        if (actionListener != null) {
            ((PromptJsBridge) actionListener).onLinkAction(data);
        }
    }

    /*
     * Returns device details and log settings as JSON for the js side.
     * */
    @Keep
    @JavascriptInterface
    public String getDataFromSmartechNudgeSDK(){
        // With no listener, or when building the payload fails, the caller gets the string form of
        // an empty CoreJSONObject instead of null.
        if (actionListener != null) {
            PromptJsBridge bridge = (PromptJsBridge) actionListener;
            CoreJSONObject payload = new CoreJSONObject();
            String data;
            try {
                // personalisation is always false, and shouldShowJSLogs follows whether the
                // HSLLogLevel.all level is enabled.
                payload.put("personalisation", false);
                payload.put("shouldShowJSLogs", HSLLogLevel.all.isEnabled());
                payload.put("deviceModel", bridge.deviceInfo.getValue("device_model"));
                payload.put("appVersion", bridge.deviceInfo.getValue("app_version"));
                payload.put("osVersion", bridge.deviceInfo.getValue("os_version"));
                payload.put("deviceManufacturer", bridge.deviceInfo.getValue("device_manufacturer"));
                data = payload.toString();
            } catch (CoreJSONException e) {
                e.printStackTrace();
                // On failure, any fields already put into the payload are dropped.
                data = new CoreJSONObject().toString();
            }
            return data;
        }
        return new CoreJSONObject().toString();
    }
}
