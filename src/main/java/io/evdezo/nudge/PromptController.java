package io.evdezo.nudge;

import android.app.Activity;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.logger.LogGroup;
import io.evdezo.events.EventCallback;
import io.evdezo.events.FilterValueResolver;
import io.evdezo.events2.InternalEventDispatcher;
import io.evdezo.userjourney.diy.DIYWebView;
import io.evdezo.view.ViewUtils;

import java.util.HashMap;

/**
 * Shows one prompt from its server JSON over an activity: builds the prompt and its blueprint,
 * adds the prompt view over the activity's content, and reports the prompt's show and dismiss
 * events to the module's event listener. An HTML prompt's web view hands its back key here.
 */
public class PromptController implements DIYWebView.BackButtonListener, EventCallback {

    public final NudgePrompt owner;

    /**
     * promptJson holds "prompt" (with its "props") and the elements (labels, images, inputs,
     * buttons), and its props the callout (see PromptGeometry). anchorView is the view the
     * callout points at, or null for a fixed prompt.
     */
    public PromptController(Activity activity, CoreJSONObject promptJson, String promptId, View anchorView) {
        owner = new NudgePrompt(promptJson, promptId);
        owner.sessionConfig = new FilterValueResolver();
        owner.attachActivity(activity);
        CoreJSONObject prompt = promptJson.optJSONObject("prompt");
        CoreJSONObject props = prompt == null ? null : prompt.optJSONObject("props");
        owner.blueprint = new PromptGeometry(activity, props == null ? new CoreJSONObject() : props, anchorView);
        // The spotlight's pointer: drawn unless "showArrow" is off, an "arrow" (or "circle") in
        // "arrowColor"; "ripple" pulses a ring around the spotlight.
        CoreJSONObject callout = owner.blueprint.calloutProps;
        if (callout != null) {
            owner.usesSpotlightOffset = callout.optBoolean("showArrow", true);
            owner.pointerType = callout.optString("pointerType", "arrow");
            owner.arrowColor = ViewUtils.optColor(callout, "arrowColor", Color.WHITE);
            owner.showTooltipArrow = callout.optBoolean("ripple", false);
        }
        owner.dismissListener = this;
    }

    /**
     * Adds the prompt over the activity's content. False when the JSON gives no prompt to show.
     */
    public boolean show() {
        ViewGroup content = owner.activity.findViewById(android.R.id.content);
        Pair<Boolean, View> created = owner.onCreateView(LayoutInflater.from(owner.activity), content);
        if (!created.first || created.second == null) return false;
        content.addView(created.second);
        return true;
    }

    @Override
    public void onDataReceived(HashMap<String, String> eventProps, HashMap<String, Object> defaultAttrs, ValueMap valueMap) {
        HashMap<String, Object> props = new HashMap<String, Object>(eventProps);
        props.putAll(defaultAttrs);
        props.put("prompt_id", owner.promptId);
        InternalEventDispatcher.instance.dispatchEvent("nh_prompt_show", props);
    }

    @Override
    public void onDataProcessed(HashMap<String, Object> eventProps, HashMap<String, Object> nudgeProps, boolean displayedEvent, NudgePrompt nudgePrompt) {
        HashMap<String, Object> props = new HashMap<String, Object>(eventProps);
        props.put("prompt_id", nudgePrompt.promptId);
        InternalEventDispatcher.instance.dispatchEvent("nh_prompt_dismiss", props);
        InternalEventDispatcher.instance.dispatchEvent("Evdezo_Nudge_Dismiss", new HashMap<String, Object>(nudgeProps));
    }

    @Override
    public void onComplete(boolean showSuccess, NudgePrompt nudgePrompt) {
        HSLLogger.d("Prompt " + nudgePrompt.promptId + " closed without a result", LogGroup.PT);
    }
}
