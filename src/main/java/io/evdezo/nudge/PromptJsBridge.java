/*
 * Receives action, link, close and asset-loaded callbacks as strings from the HTML page and writes
 * action details into the prompt's event property maps. Each callback then posts its work to the
 * main looper through a Handler. The posted handlers call back into NudgePrompt to record an
 * action, to dismiss the prompt, or to position and show it. The constructor captures the app
 * version name and the activity's simple class name for deviceInfo.
 */
package io.evdezo.nudge;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixritra.android.R;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.logger.LogGroup;
import io.evdezo.core.utils.HSLUtils;
import io.evdezo.download.SyncMarker;

import java.util.HashMap;

public class PromptJsBridge implements SyncMarker {
    public final NudgePrompt prompt;
    /**
     * The device and app details that the page asks for.
     */
    public final ScreenEventData deviceInfo;

    public PromptJsBridge(NudgePrompt prompt) {
        this.prompt = prompt;
        String appVersion = null;
        try {
            // A lookup failure is only logged and leaves appVersion null; a null activity likewise
            // gives a null screen name.
            appVersion = prompt.context.getPackageManager().getPackageInfo(prompt.context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            HSLLogger.printStackTrace(e);
        }
        deviceInfo = new ScreenEventData(prompt.activity == null ? null : prompt.activity.getClass().getSimpleName(), appVersion);
    }

    public void onInvokeAction(String data) {
        HSLLogger.d("HTML invokeAction :" + data, LogGroup.PT);
        // Empty data or a null analyticsProps returns before anything is posted, so no dismissal
        // happens on this path.
        if (!HSLUtils.isValueSet(data) || prompt.analyticsProps == null) {
            return;
        }
        String nudgeActionName = "";
        try {
            // The data is parsed once for name and again for payload in separate try blocks, so a
            // failure in one does not stop the other.
            CoreJSONObject actionJson = new CoreJSONObject(data);
            nudgeActionName = actionJson.optString("name");
        } catch (Throwable e) {
            HSLLogger.i("'name' not found in 'invokeAction'");
        }
        // nudgeAction goes into both dismissEventProps and analyticsProps only when a non-empty
        // name was found.
        if (HSLUtils.isValueSet(nudgeActionName)) {
            prompt.dismissEventProps.put("nudgeAction", nudgeActionName);
            prompt.analyticsProps.put("nudgeAction", nudgeActionName);
        }

        HashMap<String, Object> nudgePayload = new HashMap<>();
        try {
            CoreJSONObject actionJson = new CoreJSONObject(data);
            String payload = actionJson.optString("payload");
            // A payload that is absent or is the literal text "null" leaves the map empty, so
            // nothing is added below.
            if (HSLUtils.isValueSet(payload) && !payload.equals("null"))
                nudgePayload = new CoreJSONObject(payload).toHashMap();

        } catch (Throwable e) {
            HSLLogger.i("Invalid JSON 'payload' in 'invokeAction' : " + data);
        }
        if (nudgePayload != null && nudgePayload.size() > 0) {
            prompt.dismissEventProps.put("nudgePayload", nudgePayload);
            prompt.analyticsProps.put("nudgePayload", nudgePayload);
        }
        // Posting runs the dismissal on the main thread, whatever thread called this method.
        new Handler(Looper.getMainLooper()).post(() -> {
            handleSubmit();
        });
    }

    public void onLinkAction(String data) {
        HSLLogger.d("HTML linkAction: " + data, LogGroup.PT);

        if (HSLUtils.isValueSet(data)) {
            String url = "";
            try {
                CoreJSONObject actionJson = new CoreJSONObject(data);
                url = actionJson.optString("url");
            } catch (Throwable e) {
                HSLLogger.i("'name' not found in 'invokeAction'");
            }

            // The lambda needs an effectively final copy; if parsing fails, an empty url is
            // posted.
            String finalUrl = url;
            new Handler(Looper.getMainLooper()).post(() -> {
                handleLink(finalUrl);
            });
        } else {
            HSLLogger.e("Invalid linkAction data: " + data);
        }
    }

    public void onCloseAction(String message) {
        HSLLogger.d("HTML closeAction", LogGroup.PT);
        new Handler(Looper.getMainLooper()).post(() -> {
            handleCancel();
        });
    }

    public void onAssetsLoaded(String assetKey) {
        HSLLogger.d("HTML assets loaded", LogGroup.PT);
        new Handler(Looper.getMainLooper()).post(() -> {
            handleAssetsLoaded();
        });
    }

    private void handleCancel() {
        try {
            prompt.dismissPrompt("prompt_btnx,Button_close_clicked", "cancel", true);
        } catch (Throwable throwable) {
            HSLLogger.printStackTrace(throwable);
        }

    }

    private void handleSubmit() {
        prompt.dismissPrompt("prompt_btn1,Button_1_clicked", "submit", true);

    }

    private void handleLink(String url) {
        try {
            // The url is recorded as a link action, and then the prompt is dismissed with the same
            // submit reason that invokeAction uses.
            prompt.recordAction(url, "link");
            prompt.dismissPrompt("prompt_btn1,Button_1_clicked", "submit", true);
        } catch (Throwable throwable) {
            HSLLogger.printStackTrace(throwable);
        }
    }

    private void handleAssetsLoaded() {
        try {
            // Positions and re-initializes the prompt in the UPDATE phase before showing it, then
            // reveals the views in a task posted 10 ms later.
            prompt.positionNudge(PromptPhase.UPDATE);
            prompt.initializePrompt(prompt.promptJson, PromptPhase.UPDATE);
            NudgePrompt.showPrompt(prompt);

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                showNudge();
            }, 10);

        } catch (Throwable th) {
            HSLLogger.e("Error in webView assetsLoaded: " + th.getMessage());
        }
    }

    private void showNudge() {
        View nudgeView = prompt.nudgeView;
        if (nudgeView != null) {
            WebView webView = nudgeView.findViewById(R.id.web_view);
            prompt.promptLayout.setVisibility(View.VISIBLE);
            prompt.nudgeView.setVisibility(View.VISIBLE);
            prompt.nudgeView.findViewById(R.id.prompt_main).setVisibility(View.VISIBLE);
            prompt.nudgeView.findViewById(R.id.prompt_shadow).setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            // the web view's tag holds the time at which loading started
            long loadTime = System.currentTimeMillis() - (long) webView.getTag();

            // The cast above needs the tag to be a boxed Long, so a null tag throws. For example,
            // a start of 1000 and a current time of 1350 give 350 ms.
            HSLLogger.d("HTML nudge loading time: " + loadTime + "ms", LogGroup.PT);
            // The render time goes only into dismissEventProps, not into analyticsProps.
            if (prompt.dismissEventProps != null) {
                prompt.dismissEventProps.put("nudgeRenderTime", loadTime);
            }
        }
    }
}
