/*
 * Builds one in-app nudge prompt from JSON, places it around an anchor view, gathers the user's
 * answers and reports them when the prompt is dismissed. attachActivity must run first, because it
 * creates the renderers that onCreateView uses; onCreateView then sizes the prompt through
 * initializePrompt, computePosition and applyArrows, and renders each element. After the first
 * layout pass, positionListener calls positionNudge, runs initializePrompt again in the UPDATE
 * phase and calls showPrompt, while HTML nudges load a cached page into a web view instead. Answer
 * handlers fill dismissEventProps, analyticsProps and pendingInputs, and pendingInputs decides
 * whether the buttons are enabled. dismissPrompt and notifyDismiss notify dismissListener only
 * once, guarded by dismissed.
 */
package io.evdezo.nudge;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ixritra.android.R;
import io.evdezo.cleanup.CacheFiles;
import io.evdezo.core.json.CoreJSONArray;
import io.evdezo.core.json.CoreJSONException;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.logger.LogGroup;
import io.evdezo.core.utils.HSLUtils;
import io.evdezo.download.ZipDownloadInfo;
import io.evdezo.events.EventCallback;
import io.evdezo.events.EventTag;
import io.evdezo.events.FilterValueResolver;
import io.evdezo.loader.TickerState;
import io.evdezo.renderer.ButtonRenderer;
import io.evdezo.renderer.HCardRenderer;
import io.evdezo.renderer.ImageRenderer;
import io.evdezo.renderer.LabelRenderer;
import io.evdezo.userjourney.diy.DIYWebView;
import io.evdezo.userjourney.diy.JavaScriptInjector;
import io.evdezo.view.ViewUtils;
import unnamed.MiscUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class NudgePrompt implements PromptIdSource, ValueMap {

    /**
     * Set by attachActivity or, failing that, taken from the container in onCreateView.
     * dismissPrompt sets it to null, and after that onLoadHtml and loadHtmlNudge return early.
     */
    public Context context;
    public Activity activity;
    /**
     * Starts true. initDismissEventProperties clears it when dismissEventProps already holds
     * "time_spent". While it is true, onCreateView adds each shown rating, NPS and text input to
     * pendingInputs, so the buttons stay disabled until those inputs are answered.
     */
    public boolean isFirstShow = true;
    /**
     * Shared geometry. computePosition writes placement, arrowX, hotspotX, promptX, promptY and
     * arrowCorner into it. positionNudge reads these back and may overwrite promptY and promptX
     * after clamping the prompt to the screen.
     */
    public PromptGeometry blueprint;
    public CoreJSONObject promptJson;
    public String promptId;
    public String createdTimestamp;
    /**
     * Holds only the watcher created by the most recent setupInput call. dismissPrompt treats a
     * non-null value here as the signal to unregister every watcher in inputKeyboardListeners.
     */
    public KeyboardHeightWatcher keyboardListener;
    /**
     * Every keyboard watcher that setupInput registered on the view tree, so dismissPrompt can
     * remove all of them and not just the last one.
     */
    private final List<KeyboardHeightWatcher> inputKeyboardListeners = new ArrayList<KeyboardHeightWatcher>();
    /**
     * Layout params of the shadow container, captured at the end of positionNudge. onKeyboardShown
     * copies them before shifting margins and puts them back when the keyboard height drops to
     * zero or below.
     */
    public RelativeLayout.LayoutParams baseLayoutParams;
    /**
     * Set only for CalloutType.NONE prompts, by the position switch in initializePrompt: TOP for
     * codes starting with T, CENTER for M and BOTTOM for B. It stays null otherwise, and then
     * onKeyboardShown applies an unchanged copy of baseLayoutParams.
     */
    public VerticalAnchor verticalAnchor;
    /**
     * Set on the first backdrop touch, so the backdrop dismisses the prompt only once; later
     * touches are just consumed.
     */
    public boolean backdropTouched = false;
    public boolean allowAppInteraction;
    /**
     * Read from props with a default of true. When it is false, onBackPressed does nothing.
     */
    public boolean shouldDismissOnBackButton;
    /**
     * Receives onDataReceived from showPrompt, and either onDataProcessed or onComplete on
     * dismissal. loadHtmlNudge casts it to PromptController for the web view's back button, so for
     * HTML nudges it must be that type or the cast throws.
     */
    public EventCallback dismissListener;
    public View nudgeView;
    /**
     * False when the NPS or rating view is visible. In that case text inputs are not added to
     * pendingInputs, and clearing a text input does not make it required again.
     */
    public boolean inputEnabled = true;
    public FilterValueResolver sessionConfig;
    /**
     * Answer and dismissal values keyed by "prompt_*" names and sent with onDataProcessed. It
     * starts with a "time_spent" entry holding the creation time, which dismissPrompt later
     * replaces with the elapsed time.
     */
    public HashMap<String, Object> dismissEventProps = new HashMap<String, Object>();
    /**
     * This map and outputProps receive only the unique show id in showPrompt, and are then passed
     * to onDataReceived.
     */
    public HashMap<String, String> stringEventProps = new HashMap<String, String>();
    /**
     * Mirrors dismissEventProps under analytics names. The two keys of each answer travel together
     * as "dismissKey,analyticsKey", such as "prompt_nps,NPS_Value", in view tags, in
     * answeredInputs and in dismiss type strings.
     */
    public HashMap<String, Object> analyticsProps = new HashMap<String, Object>();
    public HashMap<String, Object> outputProps = new HashMap<String, Object>();
    public RelativeLayout promptLayout;
    /**
     * Filled by buttonRenderer.renderButton. updateButtonsEnabled enables or disables every view
     * in it at once.
     */
    public final List<TextView> textViews = new ArrayList<TextView>();
    /**
     * Every EditText set up by setupInput. validateEmailInputs checks them before a submit action
     * goes ahead.
     */
    public final List<EditText> editTexts = new ArrayList<EditText>();
    /**
     * Milliseconds spent on screen. initDismissEventProperties resets it, and each dismissPrompt
     * call adds the time since shownTimestamp, which showPrompt sets.
     */
    public long timeSpent;
    public long shownTimestamp;
    public String dismissAction = null;
    /**
     * Static, so the set is shared by every NudgePrompt and outlives any one instance.
     * setupChoiceItem re-checks boxes from it when a prompt is built again.
     */
    public static final HashSet<String> selectedChoices = new HashSet<String>();
    /**
     * Static map of the last radio, rating and NPS answers, shared across instances. The setup
     * methods read it to restore the selection when a prompt is built again. Rating is stored
     * one-based; NPS is stored as the chosen number.
     */
    public static final HashMap<String, String> resultValues = new HashMap<String, String>();
    public String signalId = null;
    public String linkId = null;
    /**
     * Keys of required inputs that are not yet answered; the buttons are enabled only while this
     * set is empty. onCreateView replaces it with a new set before rendering, and that same set is
     * then handed to the button renderer.
     */
    public Set<String> pendingInputs = new HashSet<String>();
    /**
     * "dismissKey,analyticsKey" pairs for answered inputs. A non-submit button removes all of them
     * from both maps, so only a submit reports answers.
     */
    public final Set<String> answeredInputs = new HashSet<String>();
    /**
     * Main-looper handler that runs selfDestructTask after the configured timeout.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Has three states: null before onCreateView, FALSE once the view is created, and TRUE after
     * dismissal. dismissPrompt and notifyDismiss return at once when it is TRUE, so the listener
     * hears about a prompt only once.
     */
    public Boolean dismissed = null;
    /**
     * Number of elements that rendered. With no HTML, zero makes onCreateView treat the prompt as
     * empty. positionNudge dismisses the prompt when this is positive but the content measured
     * zero high.
     */
    public int shownElementCount = 0;
    public ImageRenderer imageRenderer;
    public LabelRenderer labelRenderer;
    public HCardRenderer hCardRenderer;
    public ButtonRenderer buttonRenderer;
    public final ArrowDrawer arrowDrawer = new ArrowDrawer();
    /**
     * When true, applyArrows draws the spotlight arrows, getCalloutHeight reports spotlightOffset
     * for HTML spotlights, and positionNudge skips its offset shift for TOP placement.
     */
    public boolean usesSpotlightOffset;
    /**
     * Space reserved between a spotlight and the prompt, computed in computePosition. At density
     * 3, a circle gives 30 + 30 + 90 + 30 = 180 px and a rectangle gives 30 + 30 + 120 + 45 = 225
     * px.
     */
    public int spotlightOffset;
    public boolean showTooltipArrow;
    public int arrowColor;
    public String pointerType;
    public BaseBinding ripple;
    public boolean blurBackdrop;
    public boolean showBackdrop;
    public int accentColor;
    public String bgFillType;
    public int backdropColor;
    /**
     * Largest prompt height in pixels, derived in initializePrompt from the "maxHeight" percentage
     * of the screen height.
     */
    public int maxNudgeHeight;
    /**
     * Prompt width in pixels, capped at 1000 unless the prompt is full width. It is also the width
     * used to centre spotlight arrows and to size rendered images.
     */
    public int promptWidth;
    /**
     * Created once in applyArrows from the props and reused on later calls, so the expansion state
     * survives repositioning.
     */
    public HotspotState hotspotState;
    public int cornerRadius;
    /**
     * promptWidth minus the left and right spacing and borderThickness. The rating and NPS rows
     * are laid out to this width.
     */
    public int contentWidth;
    /**
     * The pulse animators are kept in fields so that dismissPrompt can cancel them.
     */
    public ObjectAnimator hotspotAnimTop;
    public ObjectAnimator hotspotAnimBottom;
    public boolean showShadow;
    /**
     * True when the width is 100 percent, or when a FOMO tag fills the available width. It removes
     * the side and edge margins in the position switch.
     */
    public boolean widthIsFull;
    public int bgColor;
    public int borderColor;
    public int borderThickness = 0;
    /**
     * Sum of the button row's top and bottom spacing, set by initializePrompt. positionNudge adds
     * it to the content height and zeroes it when no button is visible.
     */
    public int bottomBtnLayoutMargin = 0;
    /**
     * True while the zip is still downloading. onLoadHtml reloads the page only in this state, and
     * a dismissal before the prompt is shown records it in htmlStatus.
     */
    public boolean htmlDownloading = false;
    /**
     * Fixed height of an HTML nudge in pixels. It stays -1 until initializePrompt derives it once
     * from the width and htmlHeightPercent.
     */
    public int htmlHeight = -1;
    public int htmlStatus = -1;
    /**
     * A single Runnable instance, so the removeCallbacks calls in the dismissal methods match the
     * one posted by initializePrompt.
     */
    public final Runnable selfDestructTask = this::selfDestruct;
    /**
     * Set by showPrompt. It stops showPrompt from running twice and tells dismissPrompt whether
     * the prompt was ever visible.
     */
    public boolean shownOnScreen = false;

    /**
     * Stores the creation time as a string, which appears in log lines, and seeds the dismissal
     * props. Any exception is passed to handleError.
     */
    public NudgePrompt(CoreJSONObject promptJson, String promptId) {
        try {
            this.createdTimestamp = Long.toString(System.currentTimeMillis());
            this.promptId = promptId;
            this.promptJson = promptJson;
            verticalAnchor = null;
            isFirstShow = true;
            // At construction dismissEventProps is empty, so this call stores the current time
            // under "time_spent" and leaves isFirstShow true.
            initDismissEventProperties();
        } catch (Throwable t) {
            handleError(t, "CREATE");
        }
    }

    /**
     * Posted by initializePrompt with the configured timeout. The dismiss type splits into
     * "prompt_selfDestruct" for dismissEventProps and "Nudge_autodismiss" for analyticsProps, and
     * the last recorded dismissAction is passed on.
     */
    private void selfDestruct() {
        try {
            dismissPrompt("prompt_selfDestruct,Nudge_autodismiss", dismissAction, true);
        } catch (Throwable t) {
            handleError(t, "SelfDestruct");
        }
    }

    /**
     * Looks up the cached download info for blueprint.zipFileName and loads index.html from the
     * unpacked folder only when the status is "success". On "in_progress" it only sets
     * htmlDownloading, so onLoadHtml calls back here once the download is reported. "retry" and
     * any other status just log and leave the web view empty.
     */
    public final void loadHtmlNudge() {
        if (context == null || nudgeView == null) {
            HSLLogger.d("loadHTMLNudge: Cannot load HTML nudge -> context or view is null", LogGroup.PT);
            return;
        }

        DIYWebView webView = nudgeView.findViewById(R.id.web_view);

        ZipDownloadInfo zip = CacheFiles.getZipDownloadInfo(context, blueprint.zipFileName);
        if (zip == null) {
            HSLLogger.e("Zip file is not available for prompt id " + promptId);
            return;
        }

        switch (zip.status) {
            case "success":
                htmlDownloading = false;
                // The page is loaded from a file URI, which is why initHtmlNudge enables file
                // access for the web view.
                File zipFolder = CacheFiles.getZipDirectory(context, zip.fileName);
                File htmlFile = new File(zipFolder, "index.html");
                if (htmlFile.exists()) {
                    webView.setTag(System.currentTimeMillis());
                    HSLLogger.d("Loading HTML nudge from local file: " + zip.fileName, LogGroup.PT);
                    webView.loadUrl(htmlFile.toURI().toString());
                    webView.setBackButtonListener((PromptController) dismissListener);
                } else HSLLogger.e("Nudge '" + htmlFile + "' NOT found");
                break;

            case "in_progress":
                htmlDownloading = true;
                HSLLogger.d("Waiting for zip to download: " + zip.url, LogGroup.PT);
                break;

            case "retry":
                HSLLogger.e("Retry required for zip: " + zip.url);
                break;

            default:
                HSLLogger.e("Zip download failed: " + zip);
                break;
        }
    }

    /**
     * For native nudges, the back key arrives here through onKeyBack. The dismissal is reported as
     * screen navigation.
     */
    public void onBackPressed() {
        if (shouldDismissOnBackButton) {
            HSLLogger.d("onBackPressed method invoked.");
            dismissPrompt("prompt_screen_nav,Nudge_screen_nav", null, true);
        }
    }

    /**
     * Recomputes the position in the UPDATE phase from the stored JSON. On success it writes the
     * params back, reapplies the backdrop settings and runs positionNudge. If the JSON lacks
     * "prompt" or "props", or computePosition rejects the anchor, it dismisses through the error
     * path with a null dismiss type.
     */
    public final void repositionPrompt() {
        FrameLayout shadowContainer;
        boolean promptPositioned = false;

        CoreJSONObject promptData = promptJson.optJSONObject("prompt");
        if (promptData != null) {
            CoreJSONObject propsData = promptData.optJSONObject("props");
            if (propsData != null) {
                shadowContainer = nudgeView.findViewById(R.id.p_shadow_container);
                FrameLayout.LayoutParams positionParams = (FrameLayout.LayoutParams) promptLayout.getLayoutParams();
                // computePosition and applyArrows change positionParams in place, so the params
                // must be set on promptLayout again to take effect.
                if (computePosition(positionParams, propsData, shadowContainer, PromptPhase.UPDATE)) {
                    promptLayout.setLayoutParams(positionParams);
                    promptPositioned = true;
                }
            }
        }

        if (promptPositioned) {
            HSLLogger.d("Nudge moved.", LogGroup.PT);
            applyPromptProps();
            positionNudge(PromptPhase.UPDATE);
        } else dismissWithMessage("onPromptDismiss-> Failed on update for promptid " + promptId);
    }

    /**
     * Compares the real display height with the bottom edge of the window's visible frame. With a
     * 2400 px display and a frame of top 80 and height 2320, the sum matches and the result is
     * false; if the frame shrinks to 1500 high, the result is true. Any inset that shortens the
     * visible frame gives true, not only a keyboard.
     */
    public boolean isKeyboardVisible(Activity activity) {
        Rect r = new Rect();
        DisplayMetrics metrics = new DisplayMetrics();

        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        int screenHeight = metrics.heightPixels;
        int keyboardHeight = r.height();

        return screenHeight != keyboardHeight + r.top;
    }

    /**
     * Mirrors value around the integer midpoint of minValue and maxValue. With 100 and 300 the
     * midpoint is 200, so 120 becomes 120 + 80 * 2 = 280 and 250 becomes 250 - 50 * 2 = 150.
     * computePosition uses it to move the anchor point to the opposite edge of the anchor when the
     * placement flips.
     */
    public int reflectValue(int minValue, int maxValue, int value) {
        int half = (minValue + maxValue) / 2;
        if (value > half) {
            return (value - (value - half) * 2);
        } else {
            return (value + (half - value) * 2);
        }
    }

    /**
     * A positive heightDiff shifts a copy of baseLayoutParams so the prompt clears the keyboard;
     * zero or less restores baseLayoutParams. positionNudge must have run first, because it sets
     * baseLayoutParams.
     */
    public void onKeyboardShown(int heightDiff) {
        FrameLayout shadowContainer = nudgeView.findViewById(R.id.p_shadow_container);
        if (heightDiff > 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(baseLayoutParams);
            if (verticalAnchor == VerticalAnchor.TOP) {
                // Keep the top edge in place and move the prompt up only if the keyboard covers it
                HSLLogger.d("SoftKeyboardListener: Vertical margin type is TOP");
                int windowHeight = blueprint.screen.height;
                HSLLogger.d("SoftKeyboardListener: Window height is " + windowHeight + " and topMargin is " + params.topMargin + " and Height is " + params.height);
                // Space left below the prompt, minus the keyboard height. With window 2000,
                // topMargin 1200 and height 500 there are 300 px free. An 800 px keyboard gives
                // -500, so topMargin becomes 700 and the bottom edge sits on the keyboard.
                int difference = windowHeight - params.topMargin - params.height;
                difference -= heightDiff;
                HSLLogger.d("SoftKeyboardListener: Keyboard height is " + heightDiff + " difference is " + difference);
                if (difference < 0) params.topMargin += (difference);
                HSLLogger.d("SoftKeyboardListener: Final topMargin is " + params.topMargin);
            } else if (verticalAnchor == VerticalAnchor.CENTER) {
                HSLLogger.d("SoftKeyboardListener: Vertical margin type is CENTER and bottomMargin is " + params.bottomMargin);
                // Centred and bottom prompts are lifted by the full keyboard height.
                params.bottomMargin += heightDiff;
                HSLLogger.d("SoftKeyboardListener: Final bottom margin is " + params.bottomMargin);
            } else if (verticalAnchor == VerticalAnchor.BOTTOM) {
                HSLLogger.d("SoftKeyboardListener: Vertical margin type is BOTTOM");
                HSLLogger.d("SoftKeyboardListener: layoutParams.bottomMargin is " + params.bottomMargin + " keyboard height is " + heightDiff);
                params.bottomMargin += heightDiff;
                HSLLogger.d("SoftKeyboardListener: Final bottom margin is " + params.bottomMargin);
            }
            shadowContainer.setLayoutParams(params);
        } else {
            shadowContainer.setLayoutParams(baseLayoutParams);
        }
    }

    /**
     * The null dismiss type sends dismissPrompt down the onComplete branch, so no answers are
     * reported.
     */
    public final void dismissWithMessage(String msg) {
        HSLLogger.w(msg, LogGroup.PT);
        dismissPrompt(null, null, true);
    }

    /**
     * The button tag holds the NPS number set in setupNps. A checked button stores that number in
     * all answer maps, including static resultValues so a rebuilt prompt re-checks it. It also
     * marks NPS as answered and swaps in the selected background. An unchecked button only gets
     * the unselected background.
     */
    private void onNpsChecked(GradientDrawable selectedBackground, GradientDrawable unselectedBackground, CompoundButton compoundButton, boolean isChecked) {
        try {
            if (isChecked) {
                resultValues.put("prompt_nps", compoundButton.getTag().toString());
                dismissEventProps.put("prompt_nps", compoundButton.getTag());
                analyticsProps.put("NPS_Value", compoundButton.getTag());
                answeredInputs.add("prompt_nps,NPS_Value");
                pendingInputs.remove("prompt_nps");
                updateButtonsEnabled();
                compoundButton.setBackground(selectedBackground);
            } else {
                compoundButton.setBackground(unselectedBackground);
            }
        } catch (Throwable t) {
            handleError(t, "NpsClick");
        }
    }

    /**
     * The view tag is the zero-based star position. Every star up to and including it is selected,
     * and the stored value is one-based. Tapping the third star, tag 2, selects stars 0 to 2 and
     * records "3".
     */
    private void handleRatingClick(int ratingCount, ImageView[] imageViews, View view) {
        try {
            pendingInputs.remove("prompt_rating");
            updateButtonsEnabled();
            int position = (Integer) view.getTag();
            for (int i = 0; i < ratingCount; i++) {
                imageViews[i].setSelected(i <= position);
            }
            String ratingValue = "" + (position + 1);
            resultValues.put("prompt_rating", ratingValue);
            dismissEventProps.put("prompt_rating", ratingValue);
            analyticsProps.put("Rating_Value", ratingValue);
            answeredInputs.add("prompt_rating,Rating_Value");
        } catch (Throwable t) {
            handleError(t, "Rating");
        }
    }

    /**
     * Only the newly checked button is recorded. Its tag carries the option value set in
     * setupChoiceItem.
     */
    private void onRadioChecked(CompoundButton radioButton, boolean isChecked) {
        if (isChecked) {
            try {
                pendingInputs.remove("prompt_multichoice");
                updateButtonsEnabled();
                resultValues.put("prompt_multichoice", radioButton.getTag().toString());
                dismissEventProps.put("prompt_multichoice", radioButton.getTag());
                analyticsProps.put("Multichoice_value", radioButton.getTag());
                answeredInputs.add("prompt_multichoice,Multichoice_value");
            } catch (Throwable t) {
                handleError(t, "Radio");
            }
        }
    }

    /**
     * Only native nudges in KeyboardMode.OTHER get this key listener. HTML nudges get their back
     * handling from the web view listener set in loadHtmlNudge.
     */
    public final void setupKeyListener() {
        if (!blueprint.htmlNudge && blueprint.keyboardMode == KeyboardMode.OTHER) {
            nudgeView.setOnKeyListener(this::onKeyBack);
        }
    }

    /**
     * Finds the first of img1, the left image view and the right image view that carries a tag.
     * The tag must split on "::::_" into a part prefixed "_hsl_width: " and a part prefixed
     * "_hsl_img: ". The image loads only when the part of params[0] before its first dot equals
     * that key, using params[1] and the tag width. The spinner is hidden either way.
     */
    public void loadImage(String[] params) {
        ImageView imageView = null;
        View progressBar = null;
        Object imageTag = null;

        ImageView imageView1 = nudgeView.findViewById(R.id.img1);
        if ((imageTag = imageView1.getTag()) != null) {
            imageView = imageView1;
            progressBar = nudgeView.findViewById(R.id.img1_spinner);
        } else {
            ImageView imageViewLeft = nudgeView.findViewById(R.id.img_h_left);
            if ((imageTag = imageViewLeft.getTag()) != null) {
                imageView = imageViewLeft;
                progressBar = nudgeView.findViewById(R.id.img_h_spinner_left);
            } else {
                ImageView imageViewRight = nudgeView.findViewById(R.id.img_h_right);
                if ((imageTag = imageViewRight.getTag()) != null) {
                    imageView = imageViewRight;
                    progressBar = nudgeView.findViewById(R.id.img_h_spinner_right);
                }
            }
        }

        // No image view is waiting for a download, so there is nothing to update.
        if (imageTag == null) return;

        String[] tagData = imageTag.toString().split("::::_");
        String imageKey = tagData[1].replace("_hsl_img: ", "");
        if (params[0].split("\\.")[0].equals(imageKey)) {
            int imageWidth = Integer.parseInt(tagData[0].replace("_hsl_width: ", ""));
            ViewUtils.loadImage(params[1], imageWidth, imageView);
        }
        progressBar.setVisibility(View.GONE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initHtmlNudge() {
        if (context == null || nudgeView == null) {
            HSLLogger.d("initHTMLNudge: Cannot load HTML nudge -> context or view is null", LogGroup.PT);
            return;
        }

        // Hide nudge elements that are not required for HTML nudge
        nudgeView.findViewById(R.id.prompt_content_view).setVisibility(View.GONE);
        nudgeView.findViewById(R.id.container_btnX).setVisibility(View.GONE);

        DIYWebView webView = nudgeView.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.setBackgroundColor(Color.TRANSPARENT);
        // Script on the page reaches this prompt through the injected interface, which wraps a
        // PromptJsBridge around it.
        webView.addJavascriptInterface(new JavaScriptInjector(new PromptJsBridge(this)), "SmartechSDK");
        loadHtmlNudge();
    }

    /**
     * Does the final vertical placement after layout, using the measured content height. It
     * reserves room for the button row, caps the height, moves the prompt according to placement
     * and clamps it to the screen. It then sizes the shadow, draws the spotlight, rotates the
     * spotlight arrow and makes the view visible and focused. It may dismiss the prompt and return
     * early if the content measures zero high.
     */
    public void positionNudge(PromptPhase status) {
        TextView btn1 = nudgeView.findViewById(R.id.btn1);
        TextView btn2 = nudgeView.findViewById(R.id.btn2);
        TextView btn3 = nudgeView.findViewById(R.id.btn3);
        ScrollView scrollView = nudgeView.findViewById(R.id.content_scroll);
        int defaultPadding = HSLUtils.dpToPx(0.0F);
        // Button row height plus its top and bottom spacing. It is reset to zero below when no
        // button is visible.
        int bottomLayoutHeight = (buttonRenderer.bottomLayout.height + bottomBtnLayoutMargin);
        HSLLogger.d("shadow issue bottomBtnLayoutMargin in positionNudge is " + bottomBtnLayoutMargin);
        //If no buttons
        if (!(btn1.getVisibility() == View.VISIBLE
                || btn2.getVisibility() == View.VISIBLE
                || btn3.getVisibility() == View.VISIBLE)) {
            // With no visible buttons nothing is reserved. Otherwise the scroll view gets a bottom
            // margin so the content does not run under the buttons.
            bottomBtnLayoutMargin = 0;
            bottomLayoutHeight = 0;
        } else {
            FrameLayout.LayoutParams scrollViewParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
            scrollViewParams.setMargins(0, 0, 0, (bottomLayoutHeight));
            scrollView.setLayoutParams(scrollViewParams);
        }
        FrameLayout shadowContainer = nudgeView.findViewById(R.id.p_shadow_container);

        int containerHeight = 0;
        if (shadowContainer.getVisibility() == View.VISIBLE) {
            // Measured height is only valid after a layout pass, which is why this runs from
            // positionListener. HTML nudges use their fixed htmlHeight instead.
            int scrollHeight = scrollView.getMeasuredHeight();
            if (blueprint.htmlNudge) scrollHeight = htmlHeight;
            // Elements exist but measured nothing, so the layout is treated as gone and the prompt
            // is dismissed as screen navigation.
            if (scrollHeight == 0 && shownElementCount > 0) {
                HSLLogger.d("The scrollHeight is 0 for nudge " + promptId);
                dismissPrompt("prompt_screen_nav,Nudge_screen_nav", null, true);
                return;
            }

            View btnX = nudgeView.findViewById(R.id.container_btnX);
            ViewGroup.LayoutParams btnXParams = btnX.getLayoutParams();
            // The close button container is never allowed to be taller than the content.
            if (btnXParams.height > scrollHeight) {
                btnXParams.height = scrollHeight;
            }
            btnX.setLayoutParams(btnXParams);

            containerHeight = scrollHeight;
            if (bottomLayoutHeight > 0) {
                containerHeight = containerHeight + (bottomLayoutHeight);
                // A spotlight placed below its anchor counts the button margin a second time.
                if (blueprint.type == CalloutType.SPOTLIGHT && blueprint.placement == NavigationEvent.BOTTOM) {
                    containerHeight = containerHeight + bottomBtnLayoutMargin;
                }
            }
            HSLLogger.d("shadow issue containerHeight is " + containerHeight + ", scrollHeight is " + scrollHeight + ", bottomBtnLayoutHeight " + bottomLayoutHeight);
            int maxAllowedHeight = maxNudgeHeight;
            // When the prompt sits above the anchor during an update, its height may not exceed
            // anchorY, which is the space above the anchor point.
            if (blueprint.placement == NavigationEvent.TOP && maxAllowedHeight > blueprint.anchorY && status == PromptPhase.UPDATE) {
                maxAllowedHeight = blueprint.anchorY;
            }

            // FOMO tags keep their natural height.
            if (containerHeight > maxAllowedHeight && !blueprint.isFomoTag()) {
                ViewGroup.LayoutParams params = shadowContainer.getLayoutParams();
                params.height = maxAllowedHeight;
                shadowContainer.setLayoutParams(params);
                containerHeight = maxAllowedHeight;
            }
        }

        // margin and shadowLayoutPadding are passed to MiscUtils.fitHeight when the prompt would
        // start above the screen; margin also pads the background shadow.
        int margin = HSLUtils.dpToPx(2);
        int shadowLayoutPadding = 6;
        FrameLayout.LayoutParams params;
        // Above the anchor, TAGs are placed by arrowAttach: INSIDE_VIEW starts at promptY,
        // ALIGN_WITH_VIEW is centred on it, and the others end at anchorTop. Other types end at
        // promptY. Without offset arrows they shift down by spotlightOffset less 20 dp, which is
        // 120 px for a circle at density 3.
        if (blueprint.placement == NavigationEvent.TOP) {

            params = (FrameLayout.LayoutParams) promptLayout.getLayoutParams();

            int tempY = blueprint.anchorTop;
            if (blueprint.type == CalloutType.TAG) {
                if (blueprint.arrowAttach == ArrowAttach.INSIDE_VIEW) {
                    tempY = blueprint.promptY + defaultPadding;
                } else if (blueprint.arrowAttach == ArrowAttach.ALIGN_WITH_VIEW) {
                    tempY = blueprint.promptY - (containerHeight / 2);
                } else {
                    tempY = tempY - containerHeight - defaultPadding;
                }
            } else {
                tempY = blueprint.promptY - containerHeight;
                int arrowHeightPlusTopPadding = HSLUtils.dpToPx(10);
                if (!usesSpotlightOffset) {
                    tempY = tempY + spotlightOffset - (arrowHeightPlusTopPadding * 2);
                }
            }

            // A native, non-FOMO prompt that would start above the screen is pinned to the top.
            // Spotlights are capped at half the screen height, and other types take the height
            // that MiscUtils.fitHeight returns.
            if (!blueprint.htmlNudge && tempY < 0 && !blueprint.isFomoTag()) {
                int maxHeight;
                if (blueprint.type == CalloutType.SPOTLIGHT) {
                    maxHeight = blueprint.screen.height / 2;
                    if (containerHeight > maxHeight) {
                        containerHeight = maxHeight;
                    }
                } else {
                    maxHeight = MiscUtils.fitHeight(margin, shadowLayoutPadding, tempY, containerHeight);
                    containerHeight = maxHeight;
                }
                View shadowParam = nudgeView.findViewById(R.id.p_shadow_container);
                ViewGroup.LayoutParams shadowParams = shadowParam.getLayoutParams();
                shadowParams.height = containerHeight;
                shadowParam.setLayoutParams(shadowParams);
                tempY = 0;
            }
            params.topMargin = tempY;
            blueprint.promptY = tempY;
            promptLayout.setLayoutParams(params);

        } else if (blueprint.placement == NavigationEvent.AUTO) {

            // AUTO centres the prompt on promptY. With promptY 300 and height 800 the top would be
            // -100, so the prompt is pinned to 0 and its height is reduced the same way as above.
            params = (FrameLayout.LayoutParams) promptLayout.getLayoutParams();
            int tempY = blueprint.promptY - (containerHeight / 2);

            if (tempY < 0) {
                int tempHeight;
                if (blueprint.type == CalloutType.SPOTLIGHT) {
                    tempHeight = blueprint.screen.height / 2;
                    if (containerHeight > tempHeight) {
                        containerHeight = tempHeight;
                    }
                } else {
                    tempHeight = MiscUtils.fitHeight(margin, shadowLayoutPadding, tempY, containerHeight);
                    containerHeight = tempHeight;
                }
                View shadowParam = nudgeView.findViewById(R.id.p_shadow_container);
                ViewGroup.LayoutParams shadowParams = shadowParam.getLayoutParams();
                shadowParams.height = containerHeight;
                shadowParam.setLayoutParams(shadowParams);
                tempY = 0;
            }
            params.topMargin = tempY;
            blueprint.promptY = tempY;
            promptLayout.setLayoutParams(params);

            // Reposition the dialog, if required, for spotlight
        } else if (blueprint.placement == NavigationEvent.BOTTOM && blueprint.type == CalloutType.SPOTLIGHT) {

            // A spotlight below its anchor that runs off the bottom is capped at half the screen
            // height and pinned to the bottom. With screen 2000, promptY 1500 and height 800, the
            // bottom would be 2300; 800 is under the 1000 cap, so the top becomes 1200.
            params = (FrameLayout.LayoutParams) promptLayout.getLayoutParams();
            int tempY = blueprint.promptY;
            if ((tempY + containerHeight) > blueprint.screen.height) {
                int diff = blueprint.screen.height / 2;
                if (containerHeight > diff) {
                    containerHeight = diff;
                }
                View shadowParam = nudgeView.findViewById(R.id.p_shadow_container);
                ViewGroup.LayoutParams shadowParams = shadowParam.getLayoutParams();
                shadowParams.height = containerHeight;
                shadowParam.setLayoutParams(shadowParams);
                tempY = (blueprint.screen.height - containerHeight);
                params.topMargin = tempY;
            }
            blueprint.promptY = tempY;
            promptLayout.setLayoutParams(params);

        } else if (blueprint.placement == NavigationEvent.BOTTOM && blueprint.type == CalloutType.TAG) {

            // A tag below the anchor starts at the anchor's bottom edge. INSIDE_VIEW ends at that
            // edge instead, and ALIGN_WITH_VIEW is centred on it.
            params = (FrameLayout.LayoutParams) promptLayout.getLayoutParams();
            int tempY = blueprint.anchorTop + blueprint.anchorHeight;

            if (blueprint.arrowAttach == ArrowAttach.INSIDE_VIEW) {
                tempY = tempY - containerHeight;
                tempY = tempY - defaultPadding;
            } else if (blueprint.arrowAttach != ArrowAttach.ALIGN_WITH_VIEW) {
                tempY = tempY + defaultPadding;
            } else {
                tempY = tempY - (containerHeight / 2);
            }
            params.topMargin = tempY;
            blueprint.promptY = tempY;
            promptLayout.setLayoutParams(params);
        }

        // FOMO tags are kept inside the screen horizontally, using their unconstrained measured
        // width. promptX 900 and width 300 on a 1080 px screen give 780.
        if (blueprint.isFomoTag()) {
            int screenX = blueprint.promptX;
            promptLayout.measure(0, 0);
            int dialogWidth = promptLayout.getMeasuredWidth();
            if ((screenX + dialogWidth) > blueprint.screen.width) {
                screenX = blueprint.promptX = blueprint.screen.width - dialogWidth;
                ViewGroup.MarginLayoutParams dialogParams = (ViewGroup.MarginLayoutParams) promptLayout.getLayoutParams();
                dialogParams.leftMargin = screenX;
                promptLayout.setLayoutParams(dialogParams);
            }
        }

        View bgShadow = nudgeView.findViewById(R.id.prompt_shadow);
        FrameLayout.LayoutParams shadowParams = (FrameLayout.LayoutParams) bgShadow.getLayoutParams();
        // The shadow is three 2 dp margins taller than the content.
        shadowParams.height = containerHeight + (margin * 3);
        bgShadow.setLayoutParams(shadowParams);

        if (blueprint.type == CalloutType.SPOTLIGHT && blueprint.calloutProps != null) {
            ViewUtils.drawSpotlight(context.getResources(), nudgeView.findViewById(R.id.view_opaque), blueprint.shape, blueprint.spotlightStyle, blueprint.anchorCornerRadius, blueprint.anchorWidth, blueprint.anchorHeight, HSLUtils.dpToPx(10), blueprint.anchorLeft, blueprint.anchorTop, getBackdropColor(), blueprint);
            if (showTooltipArrow)
                startRipple(blueprint.anchorLeft, blueprint.anchorTop, blueprint.anchorWidth, blueprint.anchorHeight);
        }

        // This is the container's live params object, not a copy; onKeyboardShown makes copies
        // before changing margins.
        baseLayoutParams = (RelativeLayout.LayoutParams) ((FrameLayout) nudgeView.findViewById(R.id.p_shadow_container)).getLayoutParams();

        if (blueprint.type == CalloutType.SPOTLIGHT) {
            // Rotate the spotlight arrow so that it points from the prompt to the spotlight
            int promptCentreX = promptWidth / 2 + blueprint.promptX;
            int anchorCentreX = blueprint.anchorWidth / 2 + blueprint.anchorLeft;
            int spotlightSize = ViewUtils.spotlightSize(blueprint.anchorWidth, blueprint.anchorHeight, 10, blueprint.shape == PlaybackToggle.SPOTLIGHT_CIRCLE);
            // Below the anchor, the arrow runs from the prompt's top edge to the spotlight's
            // bottom. Otherwise it runs from the prompt's middle to the spotlight's top.
            int promptEdgeY;
            int spotlightEdgeY;

            if (blueprint.placement == NavigationEvent.BOTTOM) {
                promptEdgeY = blueprint.promptY;
                spotlightEdgeY = blueprint.anchorHeight / 2 + blueprint.anchorTop + spotlightSize / 2;
            } else {
                promptEdgeY = containerHeight / 2 + blueprint.promptY;
                spotlightEdgeY = blueprint.anchorHeight / 2 + blueprint.anchorTop - spotlightSize / 2;
            }

            // The angle comes from the horizontal gap between the prompt and anchor centres and
            // the vertical gap between the two edges. Above the anchor, with promptCentreX 500,
            // anchorCentreX 400, promptEdgeY 300 and spotlightEdgeY 400, atan(100 / 100) gives 45
            // degrees. An anchor to the right of the prompt gives a negative angle.
            double tempAngle;
            int differenceX = anchorCentreX - promptCentreX;
            if (differenceX == 0)
                tempAngle = 0.0;
            else if (blueprint.placement == NavigationEvent.BOTTOM) {
                if (differenceX > 0) {
                    tempAngle = 90.0 - Math.toDegrees(Math.atan((float) (promptEdgeY - spotlightEdgeY) / differenceX));
                } else {
                    tempAngle = Math.toDegrees(Math.atan((float) (promptCentreX - anchorCentreX) / (float) (promptEdgeY - spotlightEdgeY))) * -1.0;
                }
            } else if (anchorCentreX <= promptCentreX) {
                tempAngle = Math.toDegrees(Math.atan((float) (promptCentreX - anchorCentreX) / (spotlightEdgeY - promptEdgeY)));
            } else {
                tempAngle = Math.toDegrees(Math.atan((float) differenceX / (float) (spotlightEdgeY - promptEdgeY))) * -1.0;
            }

            // Below the anchor, the top arrow points up at the spotlight, so that is the one
            // rotated; otherwise the bottom arrow is rotated.
            nudgeView.findViewById(blueprint.placement == NavigationEvent.BOTTOM ? R.id.iv_arrow_top : R.id.iv_arrow_bottom).setRotation((float) tempAngle);
        }

        // Only native nudges are made visible here.
        if (!blueprint.htmlNudge) {
            nudgeView.setVisibility(View.VISIBLE);
            nudgeView.findViewById(R.id.prompt_main).setVisibility(View.VISIBLE);
            nudgeView.findViewById(R.id.prompt_shadow).setVisibility(View.VISIBLE);
        }

        // Taking focus lets the key listener receive the back key.
        nudgeView.setFocusableInTouchMode(true);
        nudgeView.requestFocus();
        setupKeyListener();
    }

    /**
     * Consumes only back key presses on the way down. Everything else returns false and is passed
     * on.
     */
    private boolean onKeyBack(View nudge, int keyCode, KeyEvent event) {
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                HSLLogger.d("Prompt props onBackPressed Detected:     ");
                onBackPressed();
                return true;
            }
        } catch (Throwable t) {
            handleError(t, "KeyList");
        }
        return false;
    }

    /**
     * Returning true for Done and Next consumes those editor actions, so the keyboard does not act
     * on them itself.
     */
    private boolean isSubmitKey(TextView v, int actionId, KeyEvent keyEvent) {
        return actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT;
    }

    /**
     * Reads the backdrop flags, each defaulting to true, installs the backdrop touch handler and
     * draws the backdrop. It runs when the prompt is created and again on every reposition.
     */
    public final void applyPromptProps() {
        CoreJSONObject propsJson;
        CoreJSONObject promptJson = this.promptJson.optJSONObject("prompt");
        if (promptJson == null || (propsJson = promptJson.optJSONObject("props")) == null) {
            return;
        }

        allowAppInteraction = propsJson.optBoolean("allowAppInteraction", true);
        shouldDismissOnBackButton = propsJson.optBoolean("shouldDismissOnBackButton", true);
        showBackdrop = propsJson.optBoolean("showBackdrop", true);
        blurBackdrop = propsJson.optBoolean("blurBackdrop", true);
        boolean backdropDismiss = propsJson.optBoolean("backdropDismiss", true);

        View opaqueView = nudgeView.findViewById(R.id.view_opaque);
        // When app interaction is allowed, touches pass through; when backdropDismiss is off, they
        // are consumed. Otherwise the first touch dismisses the prompt. For a spotlight, a touch
        // inside the cut-out returns false, so the app view under it still receives the touch.
        opaqueView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = true;
                try {
                    if (allowAppInteraction || !backdropDismiss)
                        return !allowAppInteraction;
                    // The old value is read before being set, so only the first touch runs the
                    // dismissal.
                    boolean opaqueTouched = backdropTouched;
                    backdropTouched = true;
                    if (!opaqueTouched) {
                        if (blueprint.type == CalloutType.SPOTLIGHT) {
                            flag = true;
                            if (blueprint.shape == PlaybackToggle.SPOTLIGHT_RECTANGLE && blueprint.spotlightRect.contains((int) event.getX(), (int) event.getY())) {
                                flag = false;
                                HSLLogger.d("Action passed to the child view as returning false");
                            }
                            if (blueprint.shape == PlaybackToggle.SPOTLIGHT_CIRCLE && (Math.hypot((blueprint.spotlightCenter.x) - event.getX(), blueprint.spotlightCenter.y - event.getY()) <= blueprint.spotlightRadius)) {
                                flag = false;
                                HSLLogger.d("Action passed to the child view as returning false");
                            }
                        }
                        dismissPrompt("prompt_backdrop,Nudge_backdrop_clicked", null, true);
                    }
                    return flag;
                } catch (Throwable t) {
                    handleError(t, "Touch");
                }
                return false;
            }
        });

        // Tooltips with a backdrop get a cut-out around the anchor; plain prompts get a solid
        // backdrop colour.
        if (blueprint.type == CalloutType.TOOLTIP && blueprint.calloutProps != null && showBackdrop) {
            ViewUtils.drawSpotlight(context.getResources(), nudgeView.findViewById(R.id.view_opaque), blueprint.shape, blueprint.spotlightStyle, blueprint.anchorCornerRadius, blueprint.anchorWidth, blueprint.anchorHeight, HSLUtils.dpToPx(10), blueprint.anchorLeft, blueprint.anchorTop, getBackdropColor(), blueprint);
            if (showTooltipArrow)
                startRipple(blueprint.anchorLeft, blueprint.anchorTop, blueprint.anchorWidth, blueprint.anchorHeight);
        } else if (blueprint.type == CalloutType.NONE && showBackdrop)
            nudgeView.findViewById(R.id.view_opaque).setBackgroundColor(getBackdropColor());

        // When app interaction is allowed, the backdrop is removed from layout. Otherwise it stays
        // to block touches, and is made transparent if showBackdrop is off.
        if (allowAppInteraction)
            opaqueView.setVisibility(View.GONE);
        else {
            opaqueView.setVisibility(View.VISIBLE);
            if (!showBackdrop)
                opaqueView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * The single exit path. It cancels the self-destruct task and records the dismiss type, action
     * and time on screen. Unless the type is "rotate", it then unregisters listeners, stops
     * animations and loaders, detaches the view, drops the view and context references and
     * notifies dismissListener. The dismissed flag makes later calls no-ops.
     */
    public void dismissPrompt(String dismissType, String action, boolean showNextNudge) {
        try {
            // Cancelled before the dismissed check, so a repeated call still clears a pending
            // self-destruct.
            mainHandler.removeCallbacks(selfDestructTask);
            if (dismissed != null && dismissed) {
                return;
            }
            String logMessage = "onPromptDismiss: promptId is " + promptId + " , timestamp " + createdTimestamp + " , showNextNudge is " + showNextNudge + " , dismissType is " + dismissType;
            HSLLogger.d(logMessage, LogGroup.PT);

            if (blueprint.htmlNudge && !shownOnScreen && htmlDownloading)
                htmlStatus = 23; // zip not downloaded

            dismissAction = action;

            // The type has the form "dismissKey[,analyticsKey]". For example,
            // "prompt_backdrop,Nudge_backdrop_clicked" sets prompt_backdrop to "true" in
            // dismissEventProps and Nudge_backdrop_clicked to "true" in analyticsProps. A null
            // type records nothing.
            if (dismissType != null && dismissEventProps != null) {
                String properties[] = dismissType.split(",");
                dismissEventProps.remove("rotate");
                dismissEventProps.put(properties[0], "true");
                if (properties.length > 1) analyticsProps.put(properties[1], "true");
                if (action != null) {
                    dismissEventProps.put("type", action);
                    dismissEventProps.put("action", "click");
                }
                if (signalId != null) dismissEventProps.put("signal_prompt", signalId);
                if (linkId != null) dismissEventProps.put("link_prompt", linkId);
                // Adds the time since showPrompt to timeSpent and replaces the "time_spent"
                // placeholder stored at construction.
                timeSpent += System.currentTimeMillis() - shownTimestamp;
                dismissEventProps.put("time_spent", timeSpent + "");
                analyticsProps.put("Time_spent_nudge", timeSpent + "");
            }

            // For "rotate", the view, listeners and references stay in place and the listener is
            // not called, but the prompt is still marked as dismissed.
            if (!"rotate".equals(dismissType)) {
                // Watchers are unregistered only when keyboardListener is set; setupInput sets it
                // on every registration.
                if (keyboardListener != null) {
                    nudgeView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
                    for (KeyboardHeightWatcher listener : inputKeyboardListeners)
                        nudgeView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                    inputKeyboardListeners.clear();
                    keyboardListener = null;
                }

                if (ripple != null && ripple.running) {
                    ripple.animator.end();
                    ripple.running = false;
                }

                // Removing the view from its parent takes the prompt off screen.
                if (nudgeView != null && (nudgeView.getParent() instanceof ViewGroup)) {
                    ((ViewGroup) nudgeView.getParent()).removeView(nudgeView);
                }

                if (nudgeView != null) {
                    nudgeView.getViewTreeObserver().removeOnGlobalLayoutListener(positionListener);
                    if (hotspotAnimTop != null) {
                        View arrowImageView = nudgeView.findViewById(R.id.iv_hotspot_top);
                        arrowImageView.clearAnimation();
                        hotspotAnimTop.cancel();
                        hotspotAnimTop = null;
                    }
                    if (hotspotAnimBottom != null) {
                        View arrowImageView = nudgeView.findViewById(R.id.iv_hotspot_bottom);
                        arrowImageView.clearAnimation();
                        hotspotAnimBottom.cancel();
                        hotspotAnimBottom = null;
                    }
                    nudgeView = null;
                }
                if (promptLayout != null)
                    promptLayout = null;
                // The loader is stopped and its callback dropped, so a late image result has
                // nothing to deliver to the released views. Its finish task is still posted.
                if (imageRenderer != null) {
                    TickerState loader = imageRenderer.loader;
                    if (loader != null) {
                        loader.callback = null;
                        loader.running = false;
                        loader.cancelled = true;
                        loader.loading = false;
                        Thread thread = loader.thread;
                        if (thread != null) {
                            thread.interrupt();
                            loader.thread = null;
                        }
                        loader.handler.post(loader.finishTask);
                        imageRenderer.loader = null;
                    }
                    imageRenderer = null;
                }
                // Dropping context and activity makes onLoadHtml and loadHtmlNudge return early
                // after dismissal.
                if (context != null) {
                    context = null;
                    activity = null;
                }

                // With a null dismiss type, as sent by handleError and dismissWithMessage,
                // onComplete is called. Otherwise the collected props go out through
                // onDataProcessed, with the HTML defaults added first.
                if (dismissListener == null) {
                } else if (dismissType == null || dismissed != null && dismissed) {
                    HSLLogger.d("onPromptDismiss: invoking onDialogError for " + promptId, LogGroup.PT);
                    dismissListener.onComplete(showNextNudge, this);
                } else {
                    HSLLogger.d("onPromptDismiss: invoking onDialogResult for " + promptId, LogGroup.PT);
                    addDiyActionDefaults(dismissEventProps);
                    dismissListener.onDataProcessed(dismissEventProps, analyticsProps, showNextNudge, this);
                }
            }
            dismissed = true;
        } catch (Throwable t) {
            HSLLogger.printStackTrace(t);
        }
    }

    /**
     * Reports a dismissal without tearing down the view. Unlike dismissPrompt, it sets
     * "time_spent" to 0 and "type" to an empty string, and adds the whole dismissType as a key
     * with value 0. dismissType must not be null: split would throw, and the error is only logged,
     * leaving dismissed unchanged.
     */
    public void notifyDismiss(String dismissType, String action, boolean showNextNudge) {
        try {
            mainHandler.removeCallbacks(selfDestructTask);
            if (dismissed != null && dismissed) {
                return;
            }
            HSLLogger.d("onPromptDismiss method invoked. " + promptId + " with timestamp " + createdTimestamp, LogGroup.PT);
            HSLLogger.d("onPromptDismiss method: show next nudge is " + showNextNudge + " for promptId " + promptId + " with timestamp " + createdTimestamp, LogGroup.PT);
            HSLLogger.d("onPromptDismiss method: dismissType is " + dismissType + " for prompt" + promptId + " with timestamp " + createdTimestamp, LogGroup.PT);
            dismissAction = action;
            if (dismissEventProps != null) {
                String[] properties = dismissType.split(",");
                dismissEventProps.remove("rotate");
                dismissEventProps.put(properties[0], "true");
                if (properties.length > 1) analyticsProps.put(properties[1], "true");
                dismissEventProps.put("action", action);
                dismissEventProps.put("type", "");
                dismissEventProps.put(dismissType, 0);
                dismissEventProps.put("time_spent", 0);
                analyticsProps.put("Time_spent_nudge", "" + timeSpent);
            }
            if (dismissListener != null) {
                if (!(dismissed != null && dismissed)) {
                    HSLLogger.d("onPromptDismiss method: invoking onDialogResult" + promptId + " with timestamp " + createdTimestamp, LogGroup.PT);
                    addDiyActionDefaults(dismissEventProps);
                    dismissListener.onDataProcessed(dismissEventProps, analyticsProps, showNextNudge, this);
                } else {
                    HSLLogger.d("onPromptDismiss method: invoking onDialogError" + promptId + " with timestamp " + createdTimestamp, LogGroup.PT);
                    dismissListener.onComplete(showNextNudge, this);
                }
            }
            dismissed = true;
        } catch (Throwable t) {
            HSLLogger.printStackTrace(t);
        }
    }

    /**
     * Saves every reported download, then reloads the page only when this prompt was waiting and
     * the file name matches its own zip.
     */
    public void onLoadHtml(ZipDownloadInfo zipDownloadInfo) {
        try {
            if (context == null) return;

            CacheFiles.saveZipDownloadInfo(context, zipDownloadInfo);
            if (htmlDownloading && blueprint.zipFileName.equals(zipDownloadInfo.fileName))
                loadHtmlNudge();
        } catch (Throwable t) {
            HSLLogger.e("Error in loading HTML nudge: " + t.getMessage());
        }
    }

    /**
     * Expands a collapsed hotspot when it is tapped, and does nothing once expanded or when
     * expandOnClick is off. The callout and the arrow facing the anchor are shown only if there is
     * content. Styling is then applied and the prompt is positioned again: native nudges go
     * through positionListener after the next layout, and HTML nudges are repositioned directly.
     */
    private void onHotspotClick(FrameLayout shadowContainer, ImageView topArrow, ImageView bottomArrow, View view) {
        if (hotspotState.expanded || !hotspotState.expandOnClick) return;

        if (blueprint.htmlNudge || shownElementCount > 0) {
            shadowContainer.setVisibility(View.VISIBLE);
            if (blueprint.placement == NavigationEvent.BOTTOM) {
                topArrow.setVisibility(View.VISIBLE);
            } else if (blueprint.placement == NavigationEvent.TOP) {
                bottomArrow.setVisibility(View.VISIBLE);
            }
        }

        hotspotState.expanded = true;
        applyStyling();
        if (!blueprint.htmlNudge) {
            nudgeView.getViewTreeObserver().addOnGlobalLayoutListener(positionListener);
            nudgeView.requestLayout();
        } else
            repositionPrompt();
    }

    /**
     * Places the beacon at hotspotX on every call. Size, opacity, drawable and pulse are set only
     * in the INIT phase. beaconScale defaults to 16 dp, and beaconOpacity is clamped to the range
     * 0 to 1.
     */
    public final void setupHotspot(ImageView imageView, Drawable drawable, PromptGeometry blueprint, PromptPhase status) {
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imageParams.leftMargin = blueprint.hotspotX;
        imageView.setLayoutParams(imageParams);
        if (status == PromptPhase.INIT) {
            int hotspotSize = blueprint.calloutProps.optInt("beaconScale", 16);
            float opacity = (float) blueprint.calloutProps.optDouble("beaconOpacity", 1.0);

            int sizeInPx = HSLUtils.dpToPx(hotspotSize);
            ViewGroup.LayoutParams layoutParam = imageView.getLayoutParams();
            layoutParam.width = sizeInPx;
            imageView.setLayoutParams(layoutParam);

            sizeInPx = HSLUtils.dpToPx(hotspotSize);
            layoutParam = imageView.getLayoutParams();
            layoutParam.height = sizeInPx;
            imageView.setLayoutParams(layoutParam);

            imageView.setAlpha(Math.min(1, Math.max(0, opacity)));

            imageView.setImageDrawable(drawable);
            if (blueprint.shape == PlaybackToggle.HOTSPOT_QUESTION || blueprint.shape == PlaybackToggle.HOTSPOT_STAR) {
                return; // No pulse animation for these styles
            }
            // The pulse fades to transparent and back every 625 ms without end. The animator is
            // stored in the matching field so dismissPrompt can cancel it.
            ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setDuration(625);
            animator.start();

            if (imageView.getId() == R.id.iv_hotspot_top) hotspotAnimTop = animator;
            else if (imageView.getId() == R.id.iv_hotspot_bottom) hotspotAnimBottom = animator;
        }
    }

    /**
     * Resets timeSpent. The constructor's call finds no "time_spent" and stores the current time
     * there. A later call on the same instance finds the key and clears isFirstShow, so inputs
     * that were already shown are not required again.
     */
    public final void initDismissEventProperties() {
        timeSpent = 0;
        HSLLogger.d("initializeDismissEventProperties for " + promptId + " with timestamp " + createdTimestamp + " promptForDismissEvent is " + dismissEventProps, LogGroup.PT);
        if (dismissEventProps.containsKey("time_spent"))
            isFirstShow = false;
        else {
            dismissEventProps.put("time_spent", "" + System.currentTimeMillis());
            analyticsProps.put("Time_spent_nudge", "" + System.currentTimeMillis());
        }
    }

    /**
     * Applies blur, rounded corners, border, background fill and shadow. For blur, it copies the
     * window's root view as a Base64 image, decodes it and shows a blurred bitmap on the backdrop;
     * any failure is only logged.
     */
    public final void applyStyling() {
        if (blurBackdrop) {
            ImageView blurView = nudgeView.findViewById(R.id.view_opaque);
            try {
                View view = ViewUtils.getWindow(activity).getDecorView().getRootView();
                String base64 = ViewUtils.captureBase64(view, view.getLeft(), view.getTop(), view.getWidth(), view.getHeight());
                byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                blurView.setImageBitmap(ViewUtils.blur(context, bitmap));
            } catch (Exception e) {
                HSLLogger.e(e.getMessage());
            }
        }

        FrameLayout promptMain = nudgeView.findViewById(R.id.prompt);
        boolean outlineApplied = false;
        ViewGroup promptContentView = blueprint.htmlNudge ? nudgeView.findViewById(R.id.web_view) : nudgeView.findViewById(R.id.prompt_content_view);

        // With no arrow corner, the content view is clipped to a rounded outline, so the fill
        // needs no corner radii of its own.
        if (ArrowCorner.NONE == blueprint.arrowCorner) {
            promptContentView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                    outline.setRoundRect(rect, cornerRadius);
                }
            });
            promptContentView.setClipToOutline(true);
            outlineApplied = true;
        }
        // Radii are given as x and y pairs for top-left, top-right, bottom-right and bottom-left,
        // with the arrow corner squared. The border's radii add borderThickness so its outer curve
        // wraps the content's: radius 24 and border 3 give 27.
        float[] radiiBorder = new float[]{
                (blueprint.arrowCorner == ArrowCorner.TOP_LEFT) ? 0 : (cornerRadius + borderThickness),
                (blueprint.arrowCorner == ArrowCorner.TOP_LEFT) ? 0 : (cornerRadius + borderThickness),

                (blueprint.arrowCorner == ArrowCorner.TOP_RIGHT) ? 0 : (cornerRadius + borderThickness),
                (blueprint.arrowCorner == ArrowCorner.TOP_RIGHT) ? 0 : (cornerRadius + borderThickness),

                (blueprint.arrowCorner == ArrowCorner.BOTTOM_RIGHT) ? 0 : (cornerRadius + borderThickness),
                (blueprint.arrowCorner == ArrowCorner.BOTTOM_RIGHT) ? 0 : (cornerRadius + borderThickness),

                (blueprint.arrowCorner == ArrowCorner.BOTTOM_LEFT) ? 0 : (cornerRadius + borderThickness),
                (blueprint.arrowCorner == ArrowCorner.BOTTOM_LEFT) ? 0 : (cornerRadius + borderThickness),
        };

        float[] radii = new float[]{
                (blueprint.arrowCorner == ArrowCorner.TOP_LEFT) ? 0 : (cornerRadius),
                (blueprint.arrowCorner == ArrowCorner.TOP_LEFT) ? 0 : (cornerRadius),

                (blueprint.arrowCorner == ArrowCorner.TOP_RIGHT) ? 0 : (cornerRadius),
                (blueprint.arrowCorner == ArrowCorner.TOP_RIGHT) ? 0 : (cornerRadius),

                (blueprint.arrowCorner == ArrowCorner.BOTTOM_RIGHT) ? 0 : (cornerRadius),
                (blueprint.arrowCorner == ArrowCorner.BOTTOM_RIGHT) ? 0 : (cornerRadius),

                (blueprint.arrowCorner == ArrowCorner.BOTTOM_LEFT) ? 0 : (cornerRadius),
                (blueprint.arrowCorner == ArrowCorner.BOTTOM_LEFT) ? 0 : (cornerRadius),
        };

        // Border
        GradientDrawable borderBackGround = new GradientDrawable();
        borderBackGround.setShape(GradientDrawable.RECTANGLE);
        borderBackGround.setStroke(borderThickness, borderColor);
        borderBackGround.setColor(Color.TRANSPARENT);
        if (cornerRadius > 0)
            borderBackGround.setCornerRadii(radiiBorder);
        promptMain.setBackground(borderBackGround);


        // Background & Background - Fill
        CoreJSONObject bgFillObject = this.promptJson.optJSONObject("prompt").optJSONObject("props").optJSONObject("bgFill");
        // These lookups expect "prompt" and "props" to be present, as initializePrompt does.
        String spacing = this.promptJson.optJSONObject("prompt").optJSONObject("props").optString("spacing");
        GradientDrawable promptContentBackground = new GradientDrawable();
        // bgFillType is "" when there is no bgFill, so no case matches and the content keeps its
        // layout background.
        switch (bgFillType) {
            case "solid":
                promptContentBackground.setShape(GradientDrawable.RECTANGLE);
                promptContentBackground.setColor(bgColor);
                if (!outlineApplied)
                    promptContentBackground.setCornerRadii(radii);
                promptContentView.setBackground(promptContentBackground);
                break;
            case "gradient":
                // Only linear gradients are drawn; any other gradientType leaves the background
                // unchanged.
                String gradientType = bgFillObject.optString("gradientType");
                int color1 = ViewUtils.optGradientColor(bgFillObject, "gradientColor1", bgColor);
                int color2 = ViewUtils.optGradientColor(bgFillObject, "gradientColor2", bgColor);
                // Linear
                if (gradientType.equals("linear")) {
                    promptContentBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    promptContentBackground.setColors(new int[]{color1, color2});
                    // Adding 270 converts the configured angle into GradientDrawable's
                    // orientation. 0 becomes 270 (BOTTOM_TOP), 90 becomes 0 (LEFT_RIGHT) and 180
                    // becomes 90 (TOP_BOTTOM). Angles that are not a multiple of 45 fall back to
                    // LEFT_RIGHT.
                    int angle = (bgFillObject.optInt("gradientAngle") + 270) % 360;
                    GradientDrawable.Orientation orientation;
                    switch (angle) {
                        case 0:
                        default:
                            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                            break;
                        case 45:
                            orientation = GradientDrawable.Orientation.TL_BR;
                            break;
                        case 90:
                            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                            break;
                        case 135:
                            orientation = GradientDrawable.Orientation.TR_BL;
                            break;
                        case 180:
                            orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                            break;
                        case 225:
                            orientation = GradientDrawable.Orientation.BR_TL;
                            break;
                        case 270:
                            orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                            break;
                        case 315:
                            orientation = GradientDrawable.Orientation.BL_TR;
                            break;
                    }
                    promptContentBackground.setOrientation(orientation);
                    if (!outlineApplied)
                        promptContentBackground.setCornerRadii(radii);
                    promptContentView.setBackground(promptContentBackground);
                }
                break;
            case "image":
                // Image fills are drawn by the image renderer, sized to the prompt width and
                // spacing.
                imageRenderer.render(nudgeView, bgFillObject, promptWidth, PromptImage.bgImage, spacing, blueprint.htmlNudge);
                break;
        }

        //Shadow
        View shadowView = nudgeView.findViewById(R.id.prompt_shadow);
        // The shadow uses the border radii so its corners follow the border. With showShadow off,
        // the shadow view is hidden.
        if (showShadow) {
            int padding = HSLUtils.dpToPx(2);
            Rect shadowPadding = new Rect();
            shadowPadding.left = padding;
            shadowPadding.right = padding;
            shadowPadding.top = padding;
            shadowPadding.bottom = padding;

            GradientDrawable shadowBackground = new GradientDrawable();
            shadowBackground.setColor(Color.parseColor("#10333333"));
            shadowBackground.getPadding(shadowPadding);
            if (cornerRadius > 0)
                shadowBackground.setCornerRadii(radiiBorder);
            shadowView.setBackground(shadowBackground);
        } else {
            shadowView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the button's actions.onClick list. The last "link" entry supplies a URL and its
     * object, and the last "signal" entry supplies an action. A JSON error is logged and keeps
     * whatever was read so far. The link is resolved once, at bind time.
     */
    public final void bindButtonClick(CoreJSONObject btnJson, View button, String actionType) {
        boolean isSubmitAction = "submit".equals(actionType);
        String linkUrl = null;
        CoreJSONObject actionLink = new CoreJSONObject();
        String signalAction = null;

        try {
            CoreJSONObject actionsBlock = btnJson.getJSONObject("actions");
            CoreJSONArray clickArray = actionsBlock.getJSONArray("onClick");
            final int count = clickArray == null ? 0 : clickArray.length();

            for (int i = 0; i < count; i++) {
                CoreJSONObject op = clickArray.getJSONObject(i);
                String opType = op.getString("type");
                if ("link".equals(opType)) {
                    linkUrl = op.getString("url");
                    actionLink = op;
                }
                if ("signal".equals(opType))
                    signalAction = op.getString("action");
            }
        } catch (CoreJSONException e) {
            HSLLogger.printStackTrace(e);
        }

        final String finalLinkUrl = CacheFiles.resolveLink(context, linkUrl, actionLink, sessionConfig);
        final String finalSignalAction = signalAction;
        // The click handler uses the values captured at bind time.
        button.setOnClickListener(view -> NudgePrompt.this.triggerAction(isSubmitAction, finalLinkUrl, finalSignalAction, actionType, view));
    }

    /**
     * A submit first runs email validation and stops if it fails, then writes the joined checkbox
     * selections over the multichoice value. Any other action removes every answered input from
     * both maps. Link and signal ids are recorded before the dismissal so that dismissPrompt can
     * add them.
     */
    private void triggerAction(boolean isSubmitAction, String linkUrl, String signalAction, String actionType, View button) {
        try {

            if (isSubmitAction) {
                // A failed email check leaves the prompt open with the error text shown.
                if (validateEmailInputs()) return;


                // Joins the selections with commas, such as "a,b,c". HashSet order is not fixed,
                // so the order can vary.
                List<String> list = new ArrayList<>(selectedChoices);
                int count = list.size();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    sb.append(list.get(i));
                    sb.append(i == (count - 1) ? "" : ",");
                }

                // With no checkbox selections, any radio value already stored is kept.
                if (count > 0) {
                    dismissEventProps.put("prompt_multichoice", sb.toString());
                    analyticsProps.put("Multichoice_value", sb.toString());
                }
            } else {
                // Non-submit actions report no answers.
                List<String> answers = new ArrayList<>(answeredInputs);
                int size = answers.size();
                for (int i = 0; i < size; i++) {
                    String[] splitPair = answers.get(i).split(",");
                    dismissEventProps.remove(splitPair[0]);
                    analyticsProps.remove(splitPair[1]);
                }
            }

            HSLLogger.d("triggerAction");

            recordAction(linkUrl, "link");
            recordAction(signalAction, "signal");
            // The button's tag becomes the dismiss type. The action is "submit" for submit buttons
            // and the button's actionType otherwise.
            recordAction((String) button.getTag(), isSubmitAction ? "submit" : actionType);
        } catch (Throwable t) {
            handleError(t, "BtnClick");
        }
    }

    /**
     * "link" and "signal" only store non-empty ids. Every other type dismisses the prompt with msg
     * as the dismiss type and the type as the action, so "generic" and unknown types pass their
     * own name.
     */
    public final void recordAction(String msg, String type) {

        switch (type) {
            case "submit":
                dismissPrompt(msg, "submit", true);
                break;
            case "signal":
                if (HSLUtils.isValueSet(msg))
                    signalId = msg;
                break;
            case "link":
                if (HSLUtils.isValueSet(msg))
                    linkId = msg;
                break;
            case "cancel":
                dismissPrompt(msg, "cancel", true);
                break;
            case "generic":
            default:
                dismissPrompt(msg, type, true);
                break;
        }
    }

    /**
     * Space the callout needs beside an HTML prompt when choosing a side: a hotspot's beacon size,
     * a spotlight's offset when offset arrows are used, 12 dp for a tooltip and 0 otherwise.
     * Native prompts always return 0.
     */
    public final int getCalloutHeight() {
        if (blueprint.htmlNudge) {
            CalloutType type = blueprint.type;
            int size;
            if (type == CalloutType.HOTSPOT) {
                size = blueprint.calloutProps.optInt("beaconScale", 16);
            } else {
                if (type == CalloutType.SPOTLIGHT && usesSpotlightOffset) {
                    return spotlightOffset;
                }
                if (type != CalloutType.TOOLTIP) {
                    return 0;
                }
                size = 12;
            }
            return HSLUtils.dpToPx(size);
        }
        return 0;
    }

    /**
     * 0 is a fully transparent colour, used when the app stays interactive or the backdrop is off.
     */
    public final int getBackdropColor() {
        if (!allowAppInteraction && showBackdrop) {
            return backdropColor;
        }
        return 0;
    }

    /**
     * Returns the system navigation bar height in dp, rounded; 144 px at density 3 gives 48. The
     * caller converts it back with dpToPx. A missing resource or any error gives 0.
     */
    public final float getNavigationBarHeight() {
        int height;
        try {
            float density = context.getResources().getDisplayMetrics().density;
            int identifier = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            height = Math.round(identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) / density : 0.0F);
        } catch (Throwable t) {
            HSLLogger.w("Error in fetching navigation_bar_height: " + t.getMessage(), LogGroup.PT);
            return 0.0F;
        }
        return height;
    }

    /**
     * Sizes and places the ripple container so it is centred on the anchor, then starts the ripple
     * once. An anchor at 100, 200 measuring 80 by 40 has its centre at 140, 220.
     */
    public final void startRipple(int mX, int mY, int mWidth, int mHeight) {

        int centreAnchorX = mX + (mWidth / 2);
        int centreAnchorY = mY + (mHeight / 2);
        int rippleHeight;
        int rippleWidth;
        // Ordinal 3 is the circular spotlight, ordinal 4 the rectangular one
        int shapeOrdinal = blueprint.shape.ordinal();
        if (shapeOrdinal == 3) {
            rippleWidth = ViewUtils.spotlightSize(mWidth, mHeight, HSLUtils.dpToPx(10), true);
            ripple = new BaseBinding(context, RippleShape.CIRCLE, (RelativeLayout) nudgeView.findViewById(R.id.rippleContainer), rippleWidth, rippleWidth);

            // Place the ripple container around the spotlight
            View rippleContainer = nudgeView.findViewById(R.id.rippleContainer);
            // The circle container is rippleWidth plus padding on each side, centred on the
            // anchor's centre.
            double rippleSize = rippleWidth;
            FrameLayout.LayoutParams rippleContainerParam = new FrameLayout.LayoutParams((int) Math.floor(BaseBinding.padding * 2.0F + rippleSize), (int) Math.floor(rippleSize + BaseBinding.padding * 2.0F));
            float halfSize = rippleWidth / 2.0F;
            rippleContainerParam.topMargin = (int) Math.floor(centreAnchorY - halfSize - BaseBinding.padding);
            rippleContainerParam.leftMargin = (int) Math.floor(centreAnchorX - halfSize - BaseBinding.padding);
            rippleContainer.setLayoutParams(rippleContainerParam);
        } else if (shapeOrdinal == 4) {
            rippleHeight = ViewUtils.spotlightSize(mWidth, mHeight, HSLUtils.dpToPx(10), false);
            // The rectangle ripple is the anchor width plus 10 dp on each side.
            rippleWidth = HSLUtils.dpToPx(10) * 2 + mWidth;
            ripple = new BaseBinding(context, RippleShape.RECTANGLE, (RelativeLayout) nudgeView.findViewById(R.id.rippleContainer), rippleWidth, rippleHeight);

            // Place the ripple container around the spotlight
            View rippleContainer = nudgeView.findViewById(R.id.rippleContainer);
            FrameLayout.LayoutParams rippleContainerParam = new FrameLayout.LayoutParams((int) Math.floor((double) rippleWidth + BaseBinding.padding * 2.0F), (int) Math.floor((double) rippleHeight + BaseBinding.padding * 2.0F));
            rippleContainerParam.topMargin = (int) Math.floor(centreAnchorY - (rippleHeight / 2.0F) - BaseBinding.padding);
            rippleContainerParam.leftMargin = (int) Math.floor(centreAnchorX - (rippleWidth / 2.0F) - BaseBinding.padding);
            rippleContainer.setLayoutParams(rippleContainerParam);
        }
        // Started only if it is not already running; dismissPrompt ends it.
        if (!ripple.running) {
            ripple.view.setVisibility(View.VISIBLE);
            ripple.animator.start();
            ripple.running = true;
        }
    }

    @Override
    public String getPromptId() {
        return promptId;
    }

    /**
     * Called once the prompt is shown on screen.
     */
    public static void showPrompt(NudgePrompt prompt) {
        // Runs once per prompt, guarded by shownOnScreen. It stamps shownTimestamp for the
        // time-on-screen count, writes one id into all four maps and tells the listener the prompt
        // is shown. AUTO preferred placement is then simply made visible; other placements are
        // repositioned, with a reveal listener added for native nudges.
        if (!prompt.shownOnScreen) {
            prompt.shownTimestamp = System.currentTimeMillis();
            prompt.shownOnScreen = true;
            // The same millisecond value serves as the id of this showing in every map.
            String caseId = Long.toString(System.currentTimeMillis());

            prompt.stringEventProps.put("prompt_unique_id_key", caseId);
            prompt.dismissEventProps.put("prompt_unique_id_key", caseId);
            prompt.outputProps.put("prompt_unique_id_key", caseId);
            prompt.analyticsProps.put("prompt_unique_id_key", caseId);

            prompt.dismissListener.onDataReceived(prompt.stringEventProps, prompt.outputProps, prompt);

            if (prompt.blueprint.preferredPlacement == NavigationEvent.AUTO)
                prompt.promptLayout.setVisibility(View.VISIBLE);
            else {
                if (!prompt.blueprint.htmlNudge) {
                    prompt.promptLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutRevealListener(prompt));
                }
                prompt.repositionPrompt();
            }

            HSLLogger.d(prompt.dismissEventProps == null ? "Prompt is not shown " : "Prompt is shown for:   " + prompt.dismissEventProps.get("hsl_data"), LogGroup.PT);
            HSLLogger.timed(EventTag.PROMPT_SHOWN, "Nudge " + prompt.promptId + " is finally on screen ");
        }
    }

    /**
     * Refreshes the anchor and repositions only when the anchor point has moved. An anchor that is
     * no longer visible dismisses the prompt as screen navigation, and any error dismisses through
     * the error path. updateAnchor runs outside the try, so its exceptions reach the caller.
     */
    @Override
    public void updatePromptPosition() {
        blueprint.updateAnchor();
        try {
            HSLLogger.d("Update Prompt position.", LogGroup.PT);
            if (!blueprint.isAnchorVisible()) {
                HSLLogger.d("Anchor point is not visible in updatePromptPosition", LogGroup.PT);
                dismissPrompt("prompt_screen_nav,Nudge_screen_nav", null, true);
                return;
            }
            // Compares against the last recorded anchor point; an unchanged point skips the
            // reposition.
            boolean anchorMoved = blueprint.anchorX != blueprint.lastAnchorX || blueprint.anchorY != blueprint.lastAnchorY;
            if (!anchorMoved) return;

            repositionPrompt();
        } catch (Throwable t) {
            HSLLogger.d("Exception caught in updatePromptPosition for promptid " + promptId, LogGroup.PT);
            HSLLogger.printStackTrace(t);
            dismissWithMessage("onPromptDismiss-> Failed on update.");
        }
    }

    /**
     * Errors passed here are logged with their tag and end the prompt with a null dismiss type,
     * which reports onComplete instead of answers.
     */
    public final void handleError(Throwable t, String errTag) {
        HSLLogger.printStackTrace(t);
        HSLLogger.w("onPromptError-> " + errTag + "  " + t.getMessage(), LogGroup.PT);
        dismissPrompt(null, null, true);
    }

    /**
     * HTML nudges always report "nudgeAction" and "nudgePayload", defaulting to an empty string
     * and an empty map. Values already set are kept.
     */
    public final void addDiyActionDefaults(HashMap<String, Object> props) {
        try {
            if (blueprint != null && blueprint.htmlNudge) {
                if (!props.containsKey("nudgeAction")) {
                    props.put("nudgeAction", "");
                }
                if (!props.containsKey("nudgePayload")) {
                    props.put("nudgePayload", new HashMap<>());
                }
            }
        } catch (Throwable t) {
            HSLLogger.printStackTraceMin(t, "Error in addDIYAction : " + t.getMessage());
        }
    }

    /**
     * A one-shot layout listener that removes itself before doing any work, so later layout passes
     * do not repeat it. positionNudge may dismiss the prompt and clear nudgeView, hence the check
     * after it. A collapsed hotspot is shown at once. Otherwise the next layout of promptLayout
     * runs initializePrompt again in the UPDATE phase, now with a measured height, and then shows
     * the prompt.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener positionListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                if (nudgeView != null) {
                    nudgeView.getViewTreeObserver().removeOnGlobalLayoutListener(NudgePrompt.this.positionListener);
                    positionNudge(PromptPhase.INIT);
                    if (nudgeView == null) return;
                    FrameLayout shadowContainer = nudgeView.findViewById(R.id.p_shadow_container);
                    if (blueprint.type == CalloutType.HOTSPOT && shadowContainer.getVisibility() == View.GONE) {
                        showPrompt(NudgePrompt.this);
                    } else {
                        promptLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                try {
                                    if (promptLayout != null) {
                                        promptLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        initializePrompt(promptJson, PromptPhase.UPDATE);
                                        showPrompt(NudgePrompt.this);
                                    }
                                } catch (Throwable t) {
                                    handleError(t, "Global2");
                                }
                            }
                        });
                    }
                }
            } catch (Throwable t) {
                handleError(t, "Global1");
            }
        }
    };

    /**
     * Inflates the layout, initialises size and position, renders each element present in the JSON
     * and hides the rest. It returns whether the prompt was created, together with the view.
     * attachActivity must have run first, because the renderers it creates are used here.
     */
    public Pair<Boolean, View> onCreateView(LayoutInflater inflater, ViewGroup container) {
        shownOnScreen = false;
        // FALSE rather than null marks the prompt as live for the dismissal methods.
        dismissed = Boolean.FALSE;
        HSLLogger.d("OnCreateView method invoked for prompt " + promptId + " with timestamp " + createdTimestamp, LogGroup.PT);
        if (context == null) {
            context = container.getContext();
        }
        if (promptJson != null && context != null) {
            (nudgeView = inflater.inflate(R.layout.evdezo_trigger_dialog, container, false))
                    .setTag(R.id.evdezo_nudge_view, Boolean.TRUE);
            promptLayout = nudgeView.findViewById(R.id.prompt_pnc);
            nudgeView.setVisibility(View.INVISIBLE);
            nudgeView.findViewById(R.id.prompt_main).setVisibility(View.INVISIBLE);
            // Default accent colour, later used to style radio buttons and checkboxes.
            accentColor = context.getResources().getColor(R.color.evdezo_blue_default);
            try {
                CoreJSONObject json = promptJson;
                boolean created;
                // initializePrompt returns false when the height or width is unusable or the
                // anchor is rejected; the prompt is then dismissed as invalid.
                if (json.has("prompt") && initializePrompt(json, PromptPhase.INIT)) {
                    applyPromptProps();
                    HSLLogger.d("OnCreateView method reached after initialize prompt.", LogGroup.PT);
                    // A fresh set for this build. It is passed to renderButton below, so the
                    // buttons share the same set that the answer handlers change.
                    pendingInputs = new HashSet<>();
                    // Each element counts toward shownElementCount only if its renderer reports
                    // success. Otherwise its view is hidden so it takes up no space.
                    if (json.has("img1") && imageRenderer.render(nudgeView, json.getJSONObject("img1"), promptWidth, PromptImage.img1,
                            promptJson.getJSONObject("prompt").getJSONObject("props").optString("spacing"), blueprint.isHtmlNudge())) {
                        shownElementCount++;
                    } else {
                        nudgeView.findViewById(R.id.img1).setVisibility(View.GONE);
                    }
                    if (json.has("img3") && imageRenderer.render(nudgeView, json.getJSONObject("img3"), promptWidth, PromptImage.img3,
                            promptJson.getJSONObject("prompt").getJSONObject("props").optString("spacing"), blueprint.isHtmlNudge())) {
                        shownElementCount++;
                    } else {
                        nudgeView.findViewById(R.id.frame_image_container_bottom).setVisibility(View.GONE);
                    }
                    if (json.has("bgFill")) {
                        imageRenderer.render(nudgeView, json.getJSONObject("bgFill"), promptWidth, PromptImage.bgImage,
                                promptJson.getJSONObject("prompt").getJSONObject("props").optString("spacing"), blueprint.isHtmlNudge());
                    }
                    if (json.has("label0") && labelRenderer.render(nudgeView, json.getJSONObject("label0"), PromptLabel.label0)) {
                        shownElementCount++;
                        // When label0 is shown, the inner content loses its top margin.
                        LinearLayout promptInner = nudgeView.findViewById(R.id.prompt_inner);
                        LinearLayout.LayoutParams innerParams = (LinearLayout.LayoutParams) promptInner.getLayoutParams();
                        innerParams.topMargin = 0;
                        promptInner.setLayoutParams(innerParams);
                    } else {
                        nudgeView.findViewById(R.id.label0).setVisibility(View.GONE);
                    }
                    if (json.has("label1") && labelRenderer.render(nudgeView, json.getJSONObject("label1"), PromptLabel.label1)) {
                        shownElementCount++;
                    } else {
                        nudgeView.findViewById(R.id.label1).setVisibility(View.GONE);
                    }
                    if (json.has("label2") && labelRenderer.render(nudgeView, json.getJSONObject("label2"), PromptLabel.label2)) {
                        shownElementCount++;
                    } else {
                        nudgeView.findViewById(R.id.label2).setVisibility(View.GONE);
                    }
                    if (json.has("label3") && labelRenderer.render(nudgeView, json.getJSONObject("label3"), PromptLabel.label3)) {
                        shownElementCount++;
                    } else {
                        nudgeView.findViewById(R.id.label3).setVisibility(View.GONE);
                    }
                    if (json.has("npsInputLabel")
                            && labelRenderer.render(nudgeView, json.getJSONObject("npsInputLabel"), PromptLabel.npsInputLabel)) {
                        shownElementCount++;
                    } else {
                        nudgeView.findViewById(R.id.npsInputLabel).setVisibility(View.GONE);
                    }
                    if (json.has("ratingInputLabel")
                            && labelRenderer.render(nudgeView, json.getJSONObject("ratingInputLabel"), PromptLabel.label5)) {
                        shownElementCount++;
                    } else {
                        nudgeView.findViewById(R.id.label5).setVisibility(View.GONE);
                    }
                    if (json.has("multiChoice") && setupChoices(nudgeView, json.getJSONObject("multiChoice"))) {
                        shownElementCount++;
                        // Multichoice becomes required only when no checkbox selection survives
                        // from an earlier build.
                        if (selectedChoices.isEmpty()) {
                            pendingInputs.add("prompt_multichoice");
                        }
                    } else {
                        nudgeView.findViewById(R.id.multichoice).setVisibility(View.GONE);
                    }
                    View ratingView = nudgeView.findViewById(R.id.rating_layout);
                    if (json.has("rating") && setupRating(nudgeView, json.getJSONObject("rating"))) {
                        shownElementCount++;
                        if (isFirstShow) {
                            pendingInputs.add("prompt_rating");
                        }
                    } else {
                        ratingView.setVisibility(View.GONE);
                    }
                    View npsView = nudgeView.findViewById(R.id.layout_nps);
                    if (json.has("nps") && setupNps(nudgeView, json.getJSONObject("nps"))) {
                        shownElementCount++;
                        if (isFirstShow) {
                            pendingInputs.add("prompt_nps");
                        }
                    } else {
                        npsView.setVisibility(View.GONE);
                    }
                    // Text inputs become required only when neither NPS nor rating is shown.
                    inputEnabled = npsView.getVisibility() != View.VISIBLE && ratingView.getVisibility() != View.VISIBLE;
                    if (json.has("input1") && setupInput(nudgeView, json.getJSONObject("input1"), PromptInput.input1)) {
                        shownElementCount++;
                        if (inputEnabled && isFirstShow) {
                            pendingInputs.add("prompt_input1,Input_text1");
                        }
                    } else {
                        nudgeView.findViewById(R.id.input1).setVisibility(View.GONE);
                        nudgeView.findViewById(R.id.input_err1).setVisibility(View.GONE);
                    }
                    if (json.has("input2") && setupInput(nudgeView, json.getJSONObject("input2"), PromptInput.input2)) {
                        shownElementCount++;
                        if (inputEnabled && isFirstShow) {
                            pendingInputs.add("prompt_input2,Input_text2");
                        }
                    } else {
                        nudgeView.findViewById(R.id.input2).setVisibility(View.GONE);
                        nudgeView.findViewById(R.id.input_err2).setVisibility(View.GONE);
                    }
                    if (json.has("h_card") && hCardRenderer.render(nudgeView, json.getJSONObject("h_card"), promptWidth, blueprint)) {
                        shownElementCount++;
                    } else {
                        nudgeView.findViewById(R.id.card_ha).setVisibility(View.GONE);
                    }
                    if (json.has("stepper")) {
                        buttonRenderer.renderStepper(nudgeView, json.getJSONObject("stepper"), promptWidth);
                        shownElementCount++;
                        buttonRenderer.setStepperShown(true);
                    } else {
                        nudgeView.findViewById(R.id.stepper).setVisibility(View.GONE);
                    }
                    // Buttons default to the "cancel" action type. Each rendered button has its
                    // click bound and is counted by the button renderer.
                    if (json.has("btn1")
                            && buttonRenderer.renderButton(nudgeView, json.getJSONObject("btn1"), 1, sessionConfig, borderThickness, promptWidth, bgColor, textViews, pendingInputs, analyticsProps)) {
                        bindButtonClick(json.getJSONObject("btn1"), nudgeView.findViewById(R.id.btn1),
                                json.getJSONObject("btn1").optJSONObject("props").optString("actionType", "cancel"));
                        shownElementCount++;
                        buttonRenderer.addButton();
                    } else {
                        nudgeView.findViewById(R.id.btn1).setVisibility(View.GONE);
                        nudgeView.findViewById(R.id.line_btn1).setVisibility(View.GONE);
                    }
                    if (json.has("btn2")
                            && buttonRenderer.renderButton(nudgeView, json.getJSONObject("btn2"), 2, sessionConfig, borderThickness, promptWidth, bgColor, textViews, pendingInputs, analyticsProps)) {
                        bindButtonClick(json.getJSONObject("btn2"), nudgeView.findViewById(R.id.btn2),
                                json.getJSONObject("btn2").optJSONObject("props").optString("actionType", "cancel"));
                        shownElementCount++;
                        buttonRenderer.addButton();
                    } else {
                        nudgeView.findViewById(R.id.btn2).setVisibility(View.GONE);
                        nudgeView.findViewById(R.id.line_btn1).setVisibility(View.GONE);
                    }
                    if (json.has("btn3")
                            && buttonRenderer.renderButton(nudgeView, json.getJSONObject("btn3"), 3, sessionConfig, borderThickness, promptWidth, bgColor, textViews, pendingInputs, analyticsProps)) {
                        bindButtonClick(json.getJSONObject("btn3"), nudgeView.findViewById(R.id.btn3),
                                json.getJSONObject("btn3").optJSONObject("props").optString("actionType", "cancel"));
                        shownElementCount++;
                        buttonRenderer.addButton();
                    } else {
                        nudgeView.findViewById(R.id.btn3).setVisibility(View.GONE);
                        nudgeView.findViewById(R.id.line_btn2).setVisibility(View.GONE);
                    }
                    // The close button uses "btnX-new" when present, otherwise "btnX". created is
                    // true whether or not it renders.
                    if (!json.has("btnX-new") && !json.has("btnX")) {
                        created = true;
                        nudgeView.findViewById(R.id.container_btnX).setVisibility(View.GONE);
                    } else {
                        CoreJSONObject closeJson = json.getJSONObject(!json.has("btnX-new") ? "btnX" : "btnX-new");
                        if (buttonRenderer.renderButton(nudgeView, closeJson, -1, sessionConfig, borderThickness, promptWidth, bgColor, textViews, pendingInputs, analyticsProps)) {
                            bindButtonClick(closeJson, nudgeView.findViewById(R.id.btnX),
                                    closeJson.optJSONObject("props").optString("actionType", "cancel"));
                            created = true;
                            shownElementCount++;
                        } else {
                            created = true;
                            nudgeView.findViewById(R.id.container_btnX).setVisibility(View.GONE);
                        }
                    }
                    // With no buttons, the row is hidden and its margin zeroed, so positionNudge
                    // reserves no space for it.
                    if (buttonRenderer.getButtonCount() == 0) {
                        nudgeView.findViewById(R.id.layout_bottom_btn).setVisibility(View.GONE);
                        bottomBtnLayoutMargin = 0;
                    }
                    // Styling is applied when there is something to show and the prompt is not a
                    // hidden hotspot. Otherwise hotspots and spotlights keep only their beacon or
                    // cut-out and hide the callout and arrows, while other types are dismissed as
                    // empty.
                    if ((blueprint.isHtmlNudge() || shownElementCount != 0)
                            && (blueprint.getType() != CalloutType.HOTSPOT || hotspotState == null || hotspotState.isVisible())) {
                        applyStyling();
                    } else {
                        HSLLogger.d("OnCreateView method reached where callout is not visible.", LogGroup.PT);
                        if (blueprint.getType() == CalloutType.HOTSPOT || blueprint.getType() == CalloutType.SPOTLIGHT) {
                            nudgeView.findViewById(R.id.p_shadow_container).setVisibility(View.GONE);
                            nudgeView.findViewById(R.id.iv_arrow_top).setVisibility(View.GONE);
                            nudgeView.findViewById(R.id.iv_arrow_bottom).setVisibility(View.GONE);
                            if (blueprint.getPlacement() == NavigationEvent.TOP && blueprint.getType() == CalloutType.HOTSPOT) {
                                // A hotspot above its anchor with no callout is pushed down by 12
                                // dp.
                                int originY = blueprint.getPromptY() + HSLUtils.dpToPx(12);
                                blueprint.setPromptY(originY);
                                HSLLogger.d("margin issue promptOriginY at 517 is " + originY);
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) promptLayout.getLayoutParams();
                                layoutParams.topMargin = originY;
                                promptLayout.setLayoutParams(layoutParams);
                            }
                        } else {
                            dismissWithMessage("onPromptDismiss->No elements to dismiss");
                            created = false;
                        }
                    }
                } else {
                    dismissWithMessage("onPromptDismiss-> Invalid prompt");
                    created = false;
                }
                // HTML nudges start loading now; native ones wait for the first layout through
                // positionListener.
                if (blueprint.isHtmlNudge()) {
                    initHtmlNudge();
                } else {
                    nudgeView.getViewTreeObserver().addOnGlobalLayoutListener(positionListener);
                }
                return Pair.create(created, nudgeView);
            } catch (Throwable t) {
                handleError(t, "CreateView");
            }
        } else {
            dismissWithMessage("onPromptDismiss-> No trigger json");
        }
        // Reached when creation threw, or when there was no JSON or context.
        return Pair.create(false, nudgeView);
    }

    /**
     * Keeps only the first activity; later calls do nothing. The hCard renderer shares the label
     * and image renderers.
     */
    public void attachActivity(Activity activity) {
        if (this.activity == null) {
            this.activity = activity;
            context = activity;
            LabelRenderer labels = labelRenderer = new LabelRenderer(activity, sessionConfig);
            ImageRenderer images = imageRenderer = new ImageRenderer(activity);
            hCardRenderer = new HCardRenderer(activity, labels, images);
            buttonRenderer = new ButtonRenderer(activity, promptJson);
        }
    }

    /**
     * Reads style and size from the props, then positions the prompt and applies spacing. It
     * returns false when maxHeight is not a non-zero percentage, when computePosition rejects the
     * anchor, or when the width or height is 0. Only a successful run posts the self-destruct
     * task.
     */
    public final boolean initializePrompt(CoreJSONObject json, PromptPhase status) {
        CoreJSONObject promptObject = json.optJSONObject("prompt");
        boolean laidOut = false;
        if (promptObject == null) {
            HSLLogger.d("could not retrieve prompt object");
            return false;
        }
        CoreJSONObject propsJson = promptObject.optJSONObject("props");
        // Opacities default to 1 and are folded into the colours; the backdrop defaults to 0.8
        // opacity.
        float bgOpacity = ViewUtils.optFloat(propsJson, "bgOpacity", 1.0F);
        float borderOpacity = ViewUtils.optFloat(propsJson, "borderOpacity", 1.0F);
        backdropColor = ViewUtils.optColorWithOpacity(propsJson, "backDropColor", ViewUtils.optFloat(propsJson, "backDropOpacity", 0.8F),
                1711276032);
        bgColor = ViewUtils.optColorWithOpacity(propsJson, "bgColor", bgOpacity, Color.parseColor("#FFFFFF"));
        CoreJSONObject bgFill = propsJson.optJSONObject("bgFill");
        bgFillType = bgFill != null ? bgFill.optString("type") : "";
        // The border defaults to the background colour, so it is invisible unless set.
        borderColor = ViewUtils.optColorWithOpacity(propsJson, "borderColor", borderOpacity, bgColor);
        borderThickness = HSLUtils.dpToPx(propsJson.optInt("borderThickness", 0));
        showShadow = propsJson.optBoolean("showShadow", true);
        cornerRadius = HSLUtils.dpToPx(propsJson.optInt("cornerRadius", 0));
        // Milliseconds for postDelayed; -1 means there is no timeout.
        int selfDestructTimeout = propsJson.optInt("selfDestructTimeout", -1);
        String maxHeight = propsJson.optString("maxHeight", "0%");
        int heightPercent;
        // maxHeight must end in "%". "60%" on a 2000 px screen gives 1200 px, while "600px" gives
        // 0 and fails the sizing. A non-numeric value before the "%" throws out of this method.
        if (maxHeight == null || '%' != maxHeight.charAt(maxHeight.length() - 1)) {
            heightPercent = 0;
        } else {
            heightPercent = Integer.parseInt(maxHeight.substring(0, maxHeight.length() - 1));
        }
        boolean sized;
        if (heightPercent == 0) {
            HSLLogger.w("onPromptInitialize-> height issue", LogGroup.PT);
            sized = false;
        } else {
            maxNudgeHeight = heightPercent == 100 ? blueprint.screen.height : heightPercent * blueprint.screen.height / 100;
            HSLLogger.d("Nudge max height = " + maxHeight + " = " + maxNudgeHeight);
            CoreJSONObject labelJson;
            PromptLabel label;
            // FOMO tags size themselves to their label: label4 inside h_card when present,
            // otherwise label1. Only the label1 case measures text; with h_card, the width comes
            // from the width props.
            if (blueprint.isFomoTag()) {
                if (json.has("h_card")) {
                    labelJson = json.optJSONObject("h_card").optJSONObject("props").optJSONObject("label4");
                } else {
                    labelJson = json.optJSONObject("label1");
                }
                if (json.has("h_card")) {
                    label = PromptLabel.label4;
                } else {
                    label = PromptLabel.label1;
                }
            } else {
                labelJson = json.optJSONObject("label1");
                label = PromptLabel.label1;
            }
            int width;
            boolean fullWidth;
            if (blueprint.isFomoTag() && label == PromptLabel.label1) {
                if (labelJson != null) {
                    int border = HSLUtils.dpToPx(propsJson.optInt("borderThickness", 0));
                    TextView labelView = new TextView(context);
                    labelView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    labelRenderer.applyStyle(labelView, labelJson, label);
                    labelView.measure(0, 0);
                    ViewGroup.MarginLayoutParams labelParams = (ViewGroup.MarginLayoutParams) labelView.getLayoutParams();
                    // The width is the label's measured width plus its side margins and a border
                    // on each side. It is capped at the screen width in portrait, or the screen
                    // height otherwise.
                    int measuredWidth = border * 2
                            + (labelView.getMeasuredWidth() + labelParams.leftMargin + labelParams.rightMargin);
                    int availableWidth = blueprint.screen.portrait ? blueprint.screen.width : blueprint.screen.height;
                    width = Math.min(measuredWidth, availableWidth);
                    HSLLogger.d("Calculating Prompt Width: Measured width of FOMO tag is: " + width);
                    fullWidth = width == availableWidth;
                } else {
                    HSLLogger.d("Calculating Prompt Width: labelJson is null");
                    fullWidth = false;
                    width = 0;
                }
            } else {
                // The width props give a value and a unit. Only "%" produces a width, taken as a
                // share of the portrait width: 90% of 1080 is ceil(972.0) = 972. A value of
                // exactly 100 means full width.
                CoreJSONObject widthJson = propsJson.optJSONObject("width");
                double widthValue = widthJson.optDouble("value", 0.0);
                if (widthValue == 0.0) {
                    HSLLogger.w("Calculating Prompt Width: 0 width", LogGroup.PT);
                }
                fullWidth = widthValue == 100.0;
                String unit = widthJson.optString("unit", "");
                if (unit.equals("%")) {
                    width = (int) Math.ceil((blueprint.screen.portrait ? blueprint.screen.width : blueprint.screen.height) * widthValue / 100.0);
                } else {
                    width = 0;
                }
                HSLLogger.d("Nudge max width = " + widthValue + unit + " = " + width);
            }
            widthIsFull = fullWidth;
            // Full width uses the screen width; anything else is capped at 1000 px.
            if (fullWidth) {
                width = blueprint.screen.width;
            }
            if (width > 1000 && !fullWidth) {
                width = 1000;
            }
            promptWidth = width;
            if (blueprint.htmlNudge && htmlHeight <= 0) {
                // Computed only once: width 972 at 50 percent gives 486 px.
                htmlHeight = width * blueprint.htmlHeightPercent / 100;
                HSLLogger.d("HTML nudge height = " + blueprint.htmlHeightPercent + "% = " + htmlHeight);
            }
            sized = true;
        }
        if (!sized) {
            return false;
        }
        FrameLayout shadowContainer = nudgeView.findViewById(R.id.p_shadow_container);
        FrameLayout promptFrame = nudgeView.findViewById(R.id.prompt);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) promptLayout.getLayoutParams();
        FrameLayout.LayoutParams promptParams = (FrameLayout.LayoutParams) promptFrame.getLayoutParams();
        // computePosition sets leftMargin, and through applyArrows topMargin, on layoutParams
        // before the spacing is applied.
        if (computePosition(layoutParams, propsJson, shadowContainer, status)) {
            String spacing = propsJson.optString("spacing");
            String btnSpacing = propsJson.optString("btnContainerSpacing");
            String template = propsJson.optString("prompt_template", "");
            // Default spacing is 24 dp on three sides with no top spacing, or 36 dp for the
            // important_information templates.
            int defaultSpacing = HSLUtils.dpToPx(24);
            if ("important_information".equals(template) || "important_information_2".equals(template)
                    || "important_information_3".equals(template)) {
                defaultSpacing = HSLUtils.dpToPx(36);
            }
            // spacing is "top right bottom left"
            String[] spaces = spacing.split(" ");
            int spacingTop = 0;
            int spacingRight = defaultSpacing;
            int spacingBottom = defaultSpacing;
            int spacingLeft = defaultSpacing;
            // Only exactly four values are used. If parsing fails part way, the values already
            // read are kept and only the left side returns to the default.
            if (spaces.length == 4) {
                try {
                    spacingTop = HSLUtils.dpToPx(Integer.parseInt(HSLUtils.getNumericValue(spaces[0])));
                    spacingRight = HSLUtils.dpToPx(Integer.parseInt(HSLUtils.getNumericValue(spaces[1])));
                    spacingBottom = HSLUtils.dpToPx(Integer.parseInt(HSLUtils.getNumericValue(spaces[2])));
                    spacingLeft = HSLUtils.dpToPx(Integer.parseInt(HSLUtils.getNumericValue(spaces[3])));
                } catch (Throwable t) {
                    HSLLogger.e("Some issue with spacing: ".concat(spacing));
                    spacingLeft = defaultSpacing;
                }
            }
            String[] btnSpaces = btnSpacing.split(" ");
            int btnTop = 0;
            int btnRight = defaultSpacing;
            int btnBottom = defaultSpacing;
            int btnLeft = defaultSpacing;
            // Button spacing follows the same four-value rule; on a parse error, the values
            // already read stay.
            if (btnSpaces.length == 4) {
                try {
                    btnTop = HSLUtils.dpToPx(Integer.parseInt(HSLUtils.getNumericValue(btnSpaces[0])));
                    btnRight = HSLUtils.dpToPx(Integer.parseInt(HSLUtils.getNumericValue(btnSpaces[1])));
                    btnBottom = HSLUtils.dpToPx(Integer.parseInt(HSLUtils.getNumericValue(btnSpaces[2])));
                    btnLeft = HSLUtils.dpToPx(Integer.parseInt(HSLUtils.getNumericValue(btnSpaces[3])));
                } catch (Throwable t) {
                    HSLLogger.e("Some issue with btnSpacing: ".concat(btnSpacing));
                }
            }
            if (layoutParams != null) {
                layoutParams.width = promptWidth;
                shadowContainer.setPadding(0, 0, 0, 0);
                promptParams.width = promptWidth;
                promptParams.leftMargin = 0;
                promptParams.rightMargin = 0;
                // HTML nudges use their fixed htmlHeight.
                promptParams.height = blueprint.htmlNudge ? htmlHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // With promptWidth 972, 72 px spacing on each side and a 3 px border, the content is
            // 972 - 144 - 3 = 825 px wide.
            contentWidth = promptWidth - (spacingLeft + spacingRight) - borderThickness;
            promptFrame.setPadding(borderThickness, borderThickness, borderThickness, borderThickness);
            if (promptWidth != 0 && maxNudgeHeight != 0) {
                // Plain prompts are placed by a two-letter code: vertical position first (T, M or
                // B), then horizontal (L, C or R). showAsBottomSheet forces "MC". Each case also
                // sets verticalAnchor for keyboard handling.
                if (blueprint.type == CalloutType.NONE && layoutParams != null) {
                    String position = propsJson.optString("position", "");
                    if (propsJson.optBoolean("showAsBottomSheet", false)) {
                        position = "MC";
                    }
                    int sideMargin;
                    // The side margin is 8 dp, or half the free space when the screen is narrower.
                    // With screen 1080, width 1070 and 24 px for 8 dp, there are 10 px free, so
                    // the margin becomes 5.
                    if (!widthIsFull) {
                        sideMargin = HSLUtils.dpToPx(8);
                        int freeWidth = blueprint.screen.width - promptWidth;
                        if (freeWidth < sideMargin * 2) {
                            sideMargin = freeWidth / 2;
                        }
                    } else {
                        sideMargin = 0;
                    }
                    int edgeMargin;
                    if (widthIsFull) {
                        edgeMargin = 0;
                    } else {
                        edgeMargin = HSLUtils.dpToPx(8);
                    }
                    int navBarHeight;
                    switch (position) {
                        case "BC":
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            // The navigation bar height is added when the visible frame is shorter
                            // than the display.
                            navBarHeight = isKeyboardVisible(activity) ? HSLUtils.dpToPx(getNavigationBarHeight()) : 0;
                            layoutParams.bottomMargin = edgeMargin + navBarHeight;
                            promptParams.bottomMargin = 0;
                            verticalAnchor = VerticalAnchor.BOTTOM;
                            break;
                        case "BL":
                            layoutParams.gravity = Gravity.BOTTOM;
                            layoutParams.leftMargin = sideMargin;
                            navBarHeight = isKeyboardVisible(activity) ? HSLUtils.dpToPx(getNavigationBarHeight()) : 0;
                            layoutParams.bottomMargin = edgeMargin + navBarHeight;
                            promptParams.bottomMargin = 0;
                            verticalAnchor = VerticalAnchor.BOTTOM;
                            break;
                        case "BR":
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                            layoutParams.rightMargin = sideMargin;
                            navBarHeight = isKeyboardVisible(activity) ? HSLUtils.dpToPx(getNavigationBarHeight()) : 0;
                            layoutParams.bottomMargin = edgeMargin + navBarHeight;
                            promptParams.bottomMargin = 0;
                            verticalAnchor = VerticalAnchor.BOTTOM;
                            break;
                        case "MC":
                            layoutParams.gravity = Gravity.CENTER;
                            verticalAnchor = VerticalAnchor.CENTER;
                            break;
                        case "ML":
                            layoutParams.gravity = Gravity.CENTER_VERTICAL;
                            layoutParams.leftMargin = sideMargin;
                            verticalAnchor = VerticalAnchor.CENTER;
                            break;
                        case "MR":
                            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                            layoutParams.rightMargin = sideMargin;
                            verticalAnchor = VerticalAnchor.CENTER;
                            break;
                        case "TC":
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            layoutParams.topMargin = edgeMargin;
                            promptParams.topMargin = 0;
                            verticalAnchor = VerticalAnchor.TOP;
                            break;
                        case "TL":
                            layoutParams.leftMargin = sideMargin;
                            layoutParams.topMargin = edgeMargin;
                            promptParams.topMargin = 0;
                            verticalAnchor = VerticalAnchor.TOP;
                            break;
                        case "TR":
                            layoutParams.gravity = Gravity.END;
                            layoutParams.rightMargin = sideMargin;
                            layoutParams.topMargin = edgeMargin;
                            promptParams.topMargin = 0;
                            verticalAnchor = VerticalAnchor.TOP;
                            break;
                        default:
                            layoutParams = null;
                            break;
                    }
                }
                promptLayout.setLayoutParams(layoutParams);
                promptFrame.setLayoutParams(promptParams);
                ((TextView) nudgeView.findViewById(R.id.label0)).setPadding(spacingLeft, spacingTop, spacingRight, 0);
                // The inner content takes all four spacing values as margins, while label0 above
                // takes only the side and top spacing, as padding.
                LinearLayout promptInner = nudgeView.findViewById(R.id.prompt_inner);
                LinearLayout.LayoutParams innerParams = (LinearLayout.LayoutParams) promptInner.getLayoutParams();
                innerParams.leftMargin = spacingLeft;
                innerParams.topMargin = spacingTop;
                innerParams.rightMargin = spacingRight;
                innerParams.bottomMargin = spacingBottom;
                promptInner.setLayoutParams(innerParams);
                LinearLayout bottomButtons = nudgeView.findViewById(R.id.layout_bottom_btn);
                FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) bottomButtons.getLayoutParams();
                bottomParams.leftMargin = btnLeft;
                bottomParams.topMargin = btnTop;
                bottomParams.rightMargin = btnRight;
                bottomParams.bottomMargin = btnBottom;
                bottomButtons.setLayoutParams(bottomParams);
                // Stored for positionNudge, which adds it to the content height.
                bottomBtnLayoutMargin = btnTop + btnBottom;
                HSLLogger.d("shadow issue bottomBtnLayoutMargin in initializePrompt is " + bottomBtnLayoutMargin);
                // btnGap sets the width of both spacer views between the buttons.
                int btnGap = HSLUtils.dpToPx(Integer.parseInt(HSLUtils.getNumericValue(propsJson.optString("btnGap",
                        "16px"))));
                View lineBtn1 = nudgeView.findViewById(R.id.line_btn1);
                ViewGroup.LayoutParams lineParams1 = lineBtn1.getLayoutParams();
                lineParams1.width = btnGap;
                lineBtn1.setLayoutParams(lineParams1);
                View lineBtn2 = nudgeView.findViewById(R.id.line_btn2);
                ViewGroup.LayoutParams lineParams2 = lineBtn2.getLayoutParams();
                lineParams2.width = btnGap;
                lineBtn2.setLayoutParams(lineParams2);
                laidOut = true;
            } else {
                HSLLogger.w("onPromptInitialize-> nudge height or width issue", LogGroup.PT);
                laidOut = false;
            }
        }
        if (!laidOut) {
            return false;
        }
        // Posted on every successful call, including the UPDATE run from positionListener.
        // dismissPrompt removes every pending post of this task.
        if (selfDestructTimeout != -1) {
            mainHandler.postDelayed(selfDestructTask, selfDestructTimeout);
        }
        return true;
    }

    /**
     * Works out which side of the anchor the prompt goes on, along with its x, its y and the
     * arrow's x, and stores them in blueprint. Plain prompts skip all of this and return true. It
     * returns false after dismissing when blueprint is null, and returns false when the anchor
     * point is too close to a screen edge for the arrow.
     */
    public final boolean computePosition(FrameLayout.LayoutParams layoutParams, CoreJSONObject propsJson, FrameLayout shadowContainer, PromptPhase status) {

        if (blueprint == null) {
            dismissWithMessage("onPromptInitialize-> nudge blue print null");
            return false;
        }

        if (blueprint.type != CalloutType.NONE) {

            // mHeight holds the anchor's width and mMaxy holds its height; mWidth is the prompt
            // width.
            int mWidth = promptWidth;
            AnchorAlign dialogAlign = AnchorAlign.TOP_CENTER;
            ArrowAttach arrowAttach = ArrowAttach.ALIGN_WITH_VIEW;
            if (blueprint.type == CalloutType.TAG) {
                dialogAlign = blueprint.tagAlign;
                arrowAttach = blueprint.arrowAttach;
            }
            // Fixed sizes in pixels: a 12 dp arrow and tip, a 2 dp stroke and 8 dp of screen
            // padding.
            int arrowHeight = HSLUtils.dpToPx(12);
            int tipHeight = HSLUtils.dpToPx(12);
            int strokeHeight = HSLUtils.dpToPx(2);
            int constantPadding = HSLUtils.dpToPx(8);
            // Length of the spotlight arrow including its paddings
            if (blueprint.type == CalloutType.SPOTLIGHT) {
                int arrowTip;
                int arrowBody;
                if (blueprint.shape == PlaybackToggle.SPOTLIGHT_CIRCLE) {
                    arrowTip = HSLUtils.dpToPx(10);
                    arrowBody = 30;
                } else {
                    arrowTip = HSLUtils.dpToPx(15);
                    arrowBody = 40;
                }
                int arrowLength = HSLUtils.dpToPx(arrowBody) + arrowTip;
                int paddedLength = HSLUtils.dpToPx(10) + arrowLength;
                spotlightOffset = HSLUtils.dpToPx(10) + paddedLength;
            }

            int mX = blueprint.anchorLeft;
            int mHeight = blueprint.anchorWidth;
            int mMaxy = blueprint.anchorHeight;
            int anchorPointX = blueprint.anchorX;
            int anchorPointY = blueprint.anchorY;
            PartnerProductSizeViewModel quadrant = blueprint.quadrant;
            HSLLogger.d("The anchor point position quadrant is " + quadrant);

            NavigationEvent navigationEvent;
            // Tags take their side from tagAlign's row: BOTTOM_* goes below, MIDDLE_* uses AUTO,
            // and the rest go above.
            if (blueprint.type == CalloutType.TAG) {
                if (dialogAlign == AnchorAlign.BOTTOM_CENTER || dialogAlign == AnchorAlign.BOTTOM_LEFT ||
                        dialogAlign == AnchorAlign.BOTTOM_RIGHT) {
                    navigationEvent = NavigationEvent.BOTTOM;
                } else if ((dialogAlign == AnchorAlign.MIDDLE_CENTER || dialogAlign == AnchorAlign.MIDDLE_LEFT
                        || dialogAlign == AnchorAlign.MIDDLE_RIGHT)) {
                    navigationEvent = NavigationEvent.AUTO;
                } else {
                    navigationEvent = NavigationEvent.TOP;
                }
            } else {
                // Native prompts use their current laid-out height, which is 0 before the first
                // layout.
                int promptHeight = blueprint.htmlNudge ? htmlHeight : nudgeView.findViewById(R.id.prompt_pnc).getHeight();
                int anchorHeight = blueprint.anchorHeight;
                int anchorTop = blueprint.anchorTop;

                // Ordinal 0 goes above when anchorY exceeds the callout plus prompt height,
                // otherwise below. Ordinal 1 goes below when that height fits under the screen,
                // otherwise above. Other preferences follow the quadrant: top quadrants go below,
                // the others above. After a flip, the anchor point is mirrored to the opposite
                // edge; with anchorTop 250, height 100 and anchorY 260, it becomes 340.
                int placementOrdinal = blueprint.preferredPlacement.ordinal();
                if (placementOrdinal == 0) {
                    navigationEvent = anchorPointY > getCalloutHeight() + promptHeight ? NavigationEvent.TOP : NavigationEvent.BOTTOM;
                    if (navigationEvent == NavigationEvent.BOTTOM) {
                        anchorPointY = reflectValue(anchorTop, anchorHeight + anchorTop, anchorPointY);
                    }
                } else if (placementOrdinal == 1) {
                    int screenHeight = blueprint.screen.height;
                    navigationEvent = getCalloutHeight() + promptHeight + anchorPointY < screenHeight ? NavigationEvent.BOTTOM : NavigationEvent.TOP;
                    if (navigationEvent == NavigationEvent.TOP) {
                        anchorPointY = reflectValue(anchorTop, anchorHeight + anchorTop, anchorPointY);
                    }
                } else if (quadrant != PartnerProductSizeViewModel.TOP_LEFT && quadrant != PartnerProductSizeViewModel.TOP_RIGHT) {
                    navigationEvent = NavigationEvent.TOP;
                } else {
                    navigationEvent = NavigationEvent.BOTTOM;
                }
            }

            int mOffsetTop;
            // Distance from the anchor point to the prompt. A spotlight adds half its height (the
            // larger side for a circle), 10 dp of padding and spotlightOffset, plus 2 dp when
            // above. A hotspot adds half its beacon plus the tip, a tooltip adds the tip, and tags
            // add nothing.
            if (blueprint.type == CalloutType.SPOTLIGHT) {
                int tempPadding = HSLUtils.dpToPx(10);
                int spotlightHeight = blueprint.shape == PlaybackToggle.SPOTLIGHT_CIRCLE ? Math.max(blueprint.anchorWidth, mMaxy) : mMaxy;
                int halfSpotlight = spotlightHeight / 2;
                if (navigationEvent == NavigationEvent.TOP) {
                    mOffsetTop = HSLUtils.dpToPx(2) + (halfSpotlight + tempPadding + spotlightOffset);
                } else {
                    mOffsetTop = tempPadding + (halfSpotlight + spotlightOffset);
                }
            } else if (blueprint.type == CalloutType.HOTSPOT) {
                mOffsetTop = HSLUtils.dpToPx(blueprint.calloutProps.optInt("beaconScale", 16)) / 2 + tipHeight;
            } else if (blueprint.type == CalloutType.TOOLTIP) {
                mOffsetTop = tipHeight;
            } else {
                mOffsetTop = 0;
            }

            HSLLogger.d("margin issue yOffset is " + mOffsetTop);

            int contentY = navigationEvent == NavigationEvent.BOTTOM ? anchorPointY + mOffsetTop : anchorPointY - mOffsetTop;

            // blueprint.placement here still holds the value from the previous call, because it is
            // assigned further down.
            if (blueprint.placement == NavigationEvent.TOP && blueprint.type == CalloutType.HOTSPOT) {
                if (hotspotState.expandOnClick && !hotspotState.expanded && hotspotState.clickable) {
                    contentY += tipHeight;
                }
            }

            // The default x is 8 dp from the left edge, or half the free space if that is less
            // than 16 dp. Non-tag prompts are centred on the anchor point when both halves fit;
            // near the right edge they sit 8 dp from the right. On a 1080 px screen with width 972
            // and 24 px of padding, anchor 540 gives 54, and anchor 1000 gives 108 - 24 = 84.
            int halfWidth = mWidth / 2;
            int screenWidth = blueprint.screen.width;
            int tempX = screenWidth - mWidth;
            int screenX = tempX >= (2 * constantPadding) ? constantPadding : tempX / 2;

            int coordX1 = mHeight / 2 + mX;
            // Tags align to the anchor. Centre alignment centres on the anchor's centre. Right
            // alignment: INSIDE_VIEW ends at the anchor's right edge, OUTSIDE_VIEW starts there if
            // it fits or else sits flush right, and the rest centre on that edge. Left alignment:
            // INSIDE_VIEW starts at the left edge, ALIGN_WITH_VIEW centres on it, and OUTSIDE_VIEW
            // ends at it, clamped to 0.
            if (blueprint.type == CalloutType.TAG) {
                int extraMarginRequiredForAnchorInDp = HSLUtils.dpToPx(0.0F);
                int tagScreenWidth = blueprint.screen.width;
                double leftRightBoundDif = tagScreenWidth - coordX1;

                if (dialogAlign != AnchorAlign.TOP_LEFT && dialogAlign != AnchorAlign.MIDDLE_LEFT && dialogAlign != AnchorAlign.BOTTOM_LEFT) {
                    if (dialogAlign != AnchorAlign.TOP_RIGHT && dialogAlign != AnchorAlign.BOTTOM_RIGHT && dialogAlign != AnchorAlign.MIDDLE_RIGHT) {
                        if (coordX1 >= halfWidth && leftRightBoundDif >= halfWidth) {
                            screenX = coordX1 - halfWidth;
                        } else if (coordX1 >= halfWidth) {
                            screenX = tagScreenWidth - mWidth - screenX;
                        }
                    } else if (arrowAttach == ArrowAttach.INSIDE_VIEW) {
                        screenX = mX + mHeight - mWidth - extraMarginRequiredForAnchorInDp;
                    } else {
                        int anchorRight = mX + mHeight;
                        if (arrowAttach == ArrowAttach.OUTSIDE_VIEW) {
                            if (anchorRight + mWidth + extraMarginRequiredForAnchorInDp <= tagScreenWidth) {
                                screenX = anchorRight + extraMarginRequiredForAnchorInDp;
                            } else {
                                screenX = tagScreenWidth - mWidth;
                            }
                        } else if (anchorRight + halfWidth <= tagScreenWidth) {
                            screenX = anchorRight - halfWidth;
                        } else {
                            screenX = tagScreenWidth - mWidth;
                        }
                    }
                } else if (arrowAttach != ArrowAttach.INSIDE_VIEW) {
                    screenX = Math.max(arrowAttach == ArrowAttach.ALIGN_WITH_VIEW ? mX - halfWidth : mX - mWidth - extraMarginRequiredForAnchorInDp, 0);
                } else {
                    screenX = mX + extraMarginRequiredForAnchorInDp;
                }
            } else if (anchorPointX >= halfWidth && (double) (screenWidth - anchorPointX) >= halfWidth) {
                screenX = anchorPointX - halfWidth;
            } else if (anchorPointX >= halfWidth) {
                screenX = tempX - screenX;
            }

            // The prompt's y is clamped to stay 8 dp inside the top and bottom screen edges.
            int maxY = blueprint.screen.height - constantPadding;
            if (contentY < constantPadding)
                contentY = constantPadding;
            else if (contentY > maxY)
                contentY = maxY;
            HSLLogger.d("margin issue promptOriginY is " + contentY);

            // Offset that centres the beacon on the arrow; at density 3, a 16 dp beacon gives (36
            // - 48) / 2 = -6 px.
            int delta = (arrowHeight - HSLUtils.dpToPx(blueprint.calloutProps.optInt("beaconScale", 16))) / 2;
            int halfArrow = arrowHeight / 2;
            // The anchor point needs room for half the arrow, the stroke and the padding: 18 + 6 +
            // 24 = 48 px at density 3, so an anchor at x 30 fails. Tags need no such room.
            int extraMargin = strokeHeight + constantPadding + halfArrow;
            if (blueprint.type == CalloutType.TAG) extraMargin = 0;

            int maxArrowX = blueprint.screen.width - extraMargin;
            if (anchorPointX < extraMargin) {
                HSLLogger.d("Failed in getPromptPosition method because anchorPointX is less then extra Margin.");
                return false;
            } else if (anchorPointX > maxArrowX) {
                HSLLogger.d("Failed in getPromptPosition method because anchorPointX is greater then max arrow X.");
                return false;
            }

            // The arrow x is relative to the prompt's left edge; spotlight arrows are centred in
            // the prompt instead.
            int arrowLeft = anchorPointX - halfArrow - screenX;
            if (blueprint.type == CalloutType.SPOTLIGHT)
                arrowLeft = promptWidth / 2 - HSLUtils.dpToPx(12) / 2;

            blueprint.placement = navigationEvent;
            blueprint.arrowX = arrowLeft;
            blueprint.hotspotX = arrowLeft + delta;
            blueprint.promptX = screenX;
            blueprint.promptY = contentY;

            // Square the prompt corner that the arrow is too close to
            ArrowCorner arrowCorner = ArrowCorner.NONE;
            // For example, 40 px between the anchor and the prompt's left edge, an 18 px half
            // arrow and a 36 px radius give 40 < 54, so a prompt placed below squares its TOP_LEFT
            // corner.
            if (blueprint.type == CalloutType.TOOLTIP || blueprint.type == CalloutType.SPOTLIGHT) {
                int leftSpace = anchorPointX - screenX;
                int rightSpace = promptWidth + screenX - anchorPointX;
                if (Math.min(leftSpace, rightSpace) < halfArrow + cornerRadius) {
                    arrowCorner = leftSpace < rightSpace
                            ? navigationEvent == NavigationEvent.TOP ? ArrowCorner.BOTTOM_LEFT : ArrowCorner.TOP_LEFT
                            : navigationEvent == NavigationEvent.TOP ? ArrowCorner.BOTTOM_RIGHT : ArrowCorner.TOP_RIGHT;
                }
            }
            blueprint.arrowCorner = arrowCorner;

            // Only leftMargin is set here. applyArrows sets topMargin for placements below the
            // anchor, and positionNudge sets the final top.
            layoutParams.leftMargin = blueprint.promptX;
            applyArrows(layoutParams, borderThickness, borderColor, propsJson, shadowContainer, status);
        }
        return true;
    }

    /**
     * Sets up the hotspot beacons and places both arrows at arrowX. It shows the arrow and beacon
     * on the anchor side, hides the others and draws the arrow images. Placements below the anchor
     * also get their top margin here, offset by the arrow or beacon that sits above the content.
     */
    public final void applyArrows(FrameLayout.LayoutParams layoutParams, int strokeWidth, int strokeColor, CoreJSONObject propsJson, FrameLayout shadowContainer, PromptPhase status) {

        ImageView arrowUp = nudgeView.findViewById(R.id.iv_arrow_top);
        ImageView arrowDown = nudgeView.findViewById(R.id.iv_arrow_bottom);
        ImageView hotspotUp = nudgeView.findViewById(R.id.iv_hotspot_top);
        ImageView hotspotDown = nudgeView.findViewById(R.id.iv_hotspot_bottom);

        Drawable hotspotDrawable = null;
        if (hotspotState == null) {
            hotspotState = new HotspotState(propsJson);
        }
        View.OnClickListener onClickListener = view -> NudgePrompt.this.onHotspotClick(shadowContainer, arrowUp, arrowDown, view);

        // The beacon drawable is tinted with the callout colour, which defaults to the background
        // colour; the star shape forces the "hotspot_star" image.
        if (blueprint.type == CalloutType.HOTSPOT && blueprint.calloutProps != null) {
            int hotspotColor = ViewUtils.optColor(blueprint.calloutProps, "color", bgColor);
            String imageName = blueprint.calloutProps.optString("style");
            if (blueprint.shape == PlaybackToggle.HOTSPOT_STAR)
                imageName = "hotspot_star";

            Drawable drawable = ViewUtils.tintedDrawable(context.getResources(), DrawableIds.getId(imageName), hotspotColor);
            setupHotspot(hotspotUp, drawable, blueprint, status);
            setupHotspot(hotspotDown, drawable, blueprint, status);
            hotspotDrawable = drawable;
        }

        int positionAdjust = HSLUtils.dpToPx(2);
        // Both arrows overlap the border by its width plus 2 dp (4 dp for the lower arrow), so no
        // gap shows between the arrow and the body.
        RelativeLayout.LayoutParams offsetParams = (RelativeLayout.LayoutParams) arrowUp.getLayoutParams();
        offsetParams.leftMargin = blueprint.arrowX;
        offsetParams.bottomMargin = -strokeWidth - positionAdjust;
        arrowUp.setLayoutParams(offsetParams);

        offsetParams = (RelativeLayout.LayoutParams) arrowDown.getLayoutParams();
        offsetParams.leftMargin = blueprint.arrowX;
        offsetParams.topMargin = ((-strokeWidth) - (2 * positionAdjust));
        arrowDown.setLayoutParams(offsetParams);


        HashMap<String, Object> stylesMap = new HashMap<>();
        HashMap<String, Object> arrowsMap = new HashMap<>();
        // A collapsed hotspot shows its callout only when showCallout is set.
        if (blueprint.type == CalloutType.HOTSPOT && !hotspotState.expanded) {
            shadowContainer.setVisibility(hotspotState.showCallout ? View.VISIBLE : View.GONE);
        }

        if (blueprint.placement == NavigationEvent.BOTTOM) {
            if (blueprint.type == CalloutType.HOTSPOT) {
                int beaconSize = blueprint.calloutProps.optInt("beaconScale", 16);
                // The layout starts above promptY by the 12 dp arrow plus the beacon, so the
                // content itself lands on promptY.
                layoutParams.topMargin = (blueprint.promptY) - HSLUtils.dpToPx(12) - HSLUtils.dpToPx(beaconSize);
            } else if (blueprint.type == CalloutType.TOOLTIP) {
                layoutParams.topMargin = blueprint.promptY - HSLUtils.dpToPx(12);
            } else if (blueprint.type == CalloutType.SPOTLIGHT) {
                // For a spotlight, the layout moves up by spotlightOffset less 10 dp, or less 20
                // dp without offset arrows.
                int padding = HSLUtils.dpToPx(10);
                int offsetTop = blueprint.promptY;
                offsetTop -= spotlightOffset;
                offsetTop += padding;
                if (!usesSpotlightOffset)
                    offsetTop += padding;
                layoutParams.topMargin = offsetTop;
            }

            if (hotspotDrawable == null)
                hotspotUp.setVisibility(View.GONE);
            else {
                hotspotUp.setVisibility(View.VISIBLE);
                if (!hotspotState.expanded && hotspotState.clickable) {
                    hotspotUp.setOnClickListener(onClickListener);
                }
            }

            // Arrows appear only when there is content or during INIT. A hotspot shows its arrow
            // only if its callout is shown or it is expanded.
            if (blueprint.htmlNudge || shownElementCount > 0 || status == PromptPhase.INIT) {
                if (blueprint.type == CalloutType.HOTSPOT) {
                    if (hotspotState.showCallout || hotspotState.expanded) {
                        arrowUp.setVisibility(View.VISIBLE);
                    }
                } else if (blueprint.type == CalloutType.SPOTLIGHT || blueprint.type == CalloutType.TOOLTIP) {
                    arrowUp.setVisibility(View.VISIBLE);
                }
            }
            arrowDown.setVisibility(View.GONE);
            hotspotDown.setVisibility(View.GONE);
        } else {
            if (hotspotDrawable == null)
                hotspotDown.setVisibility(View.GONE);
            else {
                hotspotDown.setVisibility(View.VISIBLE);
                if (!hotspotState.expanded && hotspotState.clickable) {
                    hotspotDown.setOnClickListener(onClickListener);
                }
            }

            if (blueprint.htmlNudge || shownElementCount > 0 || status == PromptPhase.INIT) {
                if (blueprint.type == CalloutType.HOTSPOT) {
                    if (hotspotState.showCallout || hotspotState.expanded) {
                        arrowDown.setVisibility(View.VISIBLE);
                    }
                } else if (blueprint.type == CalloutType.SPOTLIGHT || blueprint.type == CalloutType.TOOLTIP) {
                    arrowDown.setVisibility(View.VISIBLE);
                }
            }
            arrowUp.setVisibility(View.GONE);
            hotspotUp.setVisibility(View.GONE);
        }

        if (blueprint.type == CalloutType.SPOTLIGHT) {
            // Without offset arrows, the spotlight shows no arrow at all.
            if (usesSpotlightOffset) {
                arrowsMap.put("SPOTLIGHT_ARROW_COLOR", arrowColor);
                arrowsMap.put("SPOTLIGHT_POINTER_TYPE", pointerType);
                arrowsMap.put("SPOTLIGHT_ARROW_CIRCLE_SCALE", 12);
                // -------------- STYLING OF SPOTLIGHT ARROW -------------
                int bodyLength;
                if (blueprint.shape == PlaybackToggle.SPOTLIGHT_CIRCLE) {
                    stylesMap.put("ARROW_BASE_WIDTH", HSLUtils.dpToPx(12));
                    stylesMap.put("ARROW_TIP_HEIGHT", HSLUtils.dpToPx(10));
                    bodyLength = 30;
                } else {
                    stylesMap.put("ARROW_BASE_WIDTH", HSLUtils.dpToPx(12));
                    stylesMap.put("ARROW_TIP_HEIGHT", HSLUtils.dpToPx(15));
                    bodyLength = 40;
                }
                stylesMap.put("ARROW_BODY_HEIGHT", HSLUtils.dpToPx(bodyLength));
                stylesMap.put("ARROW_BODY_WIDTH", HSLUtils.dpToPx(3));
                stylesMap.put("ARROW_TOP_PADDING", HSLUtils.dpToPx(10));
                stylesMap.put("ARROW_BOTTOM_PADDING", HSLUtils.dpToPx(10));
                Resources resources = context.getResources();
                int baseWidth = (int) stylesMap.get("ARROW_BASE_WIDTH");
                int tipHeight = (int) stylesMap.get("ARROW_TIP_HEIGHT");
                int bodyHeight = (int) stylesMap.get("ARROW_BODY_HEIGHT");
                int bodyWidth = (int) stylesMap.get("ARROW_BODY_WIDTH");
                int topPadding = (int) stylesMap.get("ARROW_TOP_PADDING");
                int bottomPadding = (int) stylesMap.get("ARROW_BOTTOM_PADDING");
                int arrowColor = (int) arrowsMap.get("SPOTLIGHT_ARROW_COLOR");
                int arrowHeadRadius = (int) arrowsMap.get("SPOTLIGHT_ARROW_CIRCLE_SCALE");
                String pointerType = String.valueOf(arrowsMap.get("SPOTLIGHT_POINTER_TYPE"));
                int tipAndBody = tipHeight + bodyHeight;
                // At density 3, a circle spotlight arrow is 36 px wide and 30 + 90 + 30 + 30 = 180
                // px tall.
                int totalArrowHeight = tipAndBody + bottomPadding + topPadding;

                // top
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) arrowUp.getLayoutParams();
                params2.width = baseWidth;
                params2.height = totalArrowHeight;
                arrowUp.setLayoutParams(params2);
                Paint paintForStroke = new Paint();
                paintForStroke.setColor(arrowColor);
                paintForStroke.setAntiAlias(true);

                Bitmap bitmapTop = Bitmap.createBitmap(baseWidth, totalArrowHeight, Bitmap.Config.ARGB_8888);
                Canvas topCanvas = new Canvas(bitmapTop);
                Path topPath = new Path();
                int halfBase = baseWidth / 2;
                int halfBody = bodyWidth / 2;
                float bodyLeft = halfBase - halfBody;
                float bodyRight = halfBody + halfBase;
                // The top arrow points up. Its body runs from baseY (150 px in the example) up to
                // shoulderY at 60, and an "arrow" head reaches tipY at 30. "circle" puts a dot of
                // radius 12 px, not scaled by density, above the shoulder. Any other pointer type
                // draws just the bar.
                float baseY = tipAndBody + topPadding;
                float arrowLeft = halfBase - halfBase;
                float arrowRight = halfBase + halfBase;
                float shoulderY = totalArrowHeight - bodyHeight - bottomPadding;
                float centreX = halfBase;
                float tipY = topPadding;
                if (pointerType.equalsIgnoreCase("circle")) {
                    topPath.moveTo(bodyLeft, baseY);
                    topPath.lineTo(bodyLeft, shoulderY);
                    topPath.lineTo(bodyRight, shoulderY);
                    topPath.lineTo(bodyRight, baseY);
                    topPath.lineTo(bodyLeft, baseY);
                    float tipRadius = arrowHeadRadius;
                    topPath.addCircle(centreX, shoulderY - tipRadius, tipRadius, Path.Direction.CW);
                } else if (pointerType.equalsIgnoreCase("arrow")) {
                    topPath.moveTo(bodyLeft, baseY);
                    topPath.lineTo(bodyLeft, shoulderY);
                    topPath.lineTo(arrowLeft, shoulderY);
                    topPath.lineTo(centreX, tipY);
                    topPath.lineTo(arrowRight, shoulderY);
                    topPath.lineTo(bodyRight, shoulderY);
                    topPath.lineTo(bodyRight, baseY);
                    topPath.lineTo(bodyLeft, baseY);
                } else {
                    topPath.moveTo(bodyLeft, baseY);
                    topPath.lineTo(bodyLeft, shoulderY);
                    topPath.lineTo(bodyRight, shoulderY);
                    topPath.lineTo(bodyRight, baseY);
                    topPath.lineTo(bodyLeft, baseY);
                }
                topPath.close();
                topCanvas.drawPath(topPath, paintForStroke);
                // The pivot is at the base, next to the prompt, so the rotation in positionNudge
                // swings the tip around that end.
                arrowUp.setPivotX(centreX);
                arrowUp.setPivotY(baseY);
                arrowUp.setImageDrawable(new BitmapDrawable(resources, bitmapTop));

                //bottom
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrowDown.getLayoutParams();
                params.width = baseWidth;
                params.height = totalArrowHeight;
                arrowDown.setLayoutParams(params);
                Paint paintForStroke2 = new Paint();
                paintForStroke2.setColor(arrowColor);
                paintForStroke2.setAntiAlias(true);
                Bitmap bitmapBottom = Bitmap.createBitmap(baseWidth, totalArrowHeight, Bitmap.Config.ARGB_8888);
                Canvas bottomCanvas = new Canvas(bitmapBottom);
                Path bottomPath = new Path();
                // The bottom arrow mirrors the top one: the bar runs from 30 down to 120, the tip
                // reaches 150, and the pivot sits at the top end, 30.
                int tailLength = bottomPadding + bodyHeight;
                float tailY1 = tailLength;
                float tipY2 = tailLength + tipHeight;
                float tailY2 = bottomPadding;
                if (pointerType.equalsIgnoreCase("circle")) {
                    bottomPath.moveTo(bodyRight, tailY2);
                    bottomPath.lineTo(bodyRight, tailY1);
                    bottomPath.lineTo(bodyLeft, tailY1);
                    bottomPath.lineTo(bodyLeft, tailY2);
                    bottomPath.lineTo(bodyRight, tailY2);
                    float tipRadius = arrowHeadRadius;
                    bottomPath.addCircle(centreX, tailY1 + tipRadius, tipRadius, Path.Direction.CW);
                } else if (pointerType.equalsIgnoreCase("arrow")) {
                    bottomPath.moveTo(bodyRight, tailY2);
                    bottomPath.lineTo(bodyRight, tailY1);
                    bottomPath.lineTo(arrowRight, tailY1);
                    bottomPath.lineTo(centreX, tipY2);
                    bottomPath.lineTo(arrowLeft, tailY1);
                    bottomPath.lineTo(bodyLeft, tailY1);
                    bottomPath.lineTo(bodyLeft, tailY2);
                    bottomPath.lineTo(bodyRight, tailY2);
                } else {
                    bottomPath.moveTo(bodyRight, tailY2);
                    bottomPath.lineTo(bodyRight, tailY1);
                    bottomPath.lineTo(bodyLeft, tailY1);
                    bottomPath.lineTo(bodyLeft, tailY2);
                    bottomPath.lineTo(bodyRight, tailY2);
                }
                bottomPath.close();
                bottomCanvas.drawPath(bottomPath, paintForStroke2);
                arrowDown.setPivotX(centreX);
                arrowDown.setPivotY(tailY2);
                arrowDown.setImageDrawable(new BitmapDrawable(resources, bitmapBottom));
            } else {
                arrowUp.setVisibility(View.GONE);
                arrowDown.setVisibility(View.GONE);
            }
        } else {
            // Other callouts use a 12 dp arrow drawn with the background colour and the border
            // stroke, so it matches the prompt body.
            int arrowWidth = HSLUtils.dpToPx(12);
            int arrowHeight = HSLUtils.dpToPx(12);
            if (arrowUp.getVisibility() == View.VISIBLE) {
                Bitmap bitmap = Bitmap.createBitmap(arrowWidth, arrowHeight, Bitmap.Config.ARGB_8888);
                arrowDrawer.draw(context.getResources(), arrowUp, bgColor, true, strokeWidth, strokeColor, bitmap);
            }

            if (arrowDown.getVisibility() == View.VISIBLE) {
                Bitmap bitmap = Bitmap.createBitmap(arrowWidth, arrowHeight, Bitmap.Config.ARGB_8888);
                arrowDrawer.draw(context.getResources(), arrowDown, bgColor, false, strokeWidth, strokeColor, bitmap);
            }
        }
    }

    /**
     * Builds radio buttons or checkboxes from "options", a JSON array stored as a string; any
     * other selectionType hides the group. A four-value optionSpacing replaces the default 8 dp
     * top and bottom margins. The first item drops its top margin and the last item drops its
     * bottom margin.
     */
    public final boolean setupChoices(View view, CoreJSONObject contentJson) {
        CoreJSONObject propsJson = contentJson.optJSONObject("props");
        String type = propsJson.optString("selectionType");
        if (!"checkbox".equals(type) && !"radio".equals(type)) return false;

        final boolean isCheck = "checkbox".equals(type);
        CoreJSONArray choiceArray = new CoreJSONArray(propsJson.getString("options"));
        final int count = choiceArray.length();
        String space = propsJson.optString("optionSpacing");
        int margin = HSLUtils.dpToPx(8);
        int marginLeft = 0;
        int marginTop = margin;
        int marginRight = 0;
        int marginBottom = margin;
        String[] spaces = space.split(" ");
        if (spaces.length == 4) {
            marginTop = MiscUtils.parseDpValue(spaces[0]);
            marginRight = MiscUtils.parseDpValue(spaces[1]);
            marginBottom = MiscUtils.parseDpValue(spaces[2]);
            marginLeft = MiscUtils.parseDpValue(spaces[3]);
        }
        LinearLayout.LayoutParams firstItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        firstItem.leftMargin = marginLeft;
        firstItem.rightMargin = marginRight;
        firstItem.bottomMargin = marginBottom;
        firstItem.topMargin = 0;

        LinearLayout.LayoutParams middleItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        middleItem.leftMargin = marginLeft;
        middleItem.rightMargin = marginRight;
        middleItem.bottomMargin = marginBottom;
        middleItem.topMargin = marginTop;

        LinearLayout.LayoutParams lastItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lastItem.leftMargin = marginLeft;
        lastItem.rightMargin = marginRight;
        lastItem.bottomMargin = 0;
        lastItem.topMargin = marginTop;

        int btnPadding = Color.parseColor("#808080");
        int labelGap = HSLUtils.dpToPx(Integer.parseInt(HSLUtils.getNumericValue(propsJson.optString("labelGap", "16px"))));
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.multichoice);
        boolean hasNonEmptyValue = false;
        for (int i = 0; i < count; i++) {
            // The choice group is shown if at least one item could be set up
            if (!setupChoiceItem(radioGroup, propsJson, choiceArray, i, btnPadding, isCheck, labelGap, i == 0 ? firstItem : i == count - 1 ? lastItem : middleItem) && !hasNonEmptyValue) {
                hasNonEmptyValue = false;
            } else {
                hasNonEmptyValue = true;
            }
        }
        if (!hasNonEmptyValue) return false;
        int margin_2 = HSLUtils.dpToPx(24);
        SpacingHelper.getInstance().applyMargins(propsJson, radioGroup, 0, margin_2, 0, 0);
        return true;
    }

    /**
     * Creates one choice view with the option's text styling. It returns false if styling fails,
     * and true for an option with no value, which adds nothing. Radio buttons restore their state
     * from resultValues and checkboxes from selectedChoices. The listener is attached after
     * restoring, so the restore is not recorded as a new answer.
     */
    public final boolean setupChoiceItem(RadioGroup radioGroup, CoreJSONObject propsJson, CoreJSONArray choiceArray, int i, int btnPadding, boolean isCheck, int labelGap, LinearLayout.LayoutParams itemParams) {

        CoreJSONObject item = new CoreJSONObject(choiceArray.optString(i));

        String value = item.optString("value");
        String savedValue = resultValues.get("prompt_multichoice");
        if (!HSLUtils.isValueSet(value)) return true;

        if (!isCheck) {
            RadioButton radioItem = new RadioButton(context);
            ViewUtils.styleButton(radioItem, true, btnPadding, accentColor);
            if (!CacheFiles.applyTextProps(context, radioItem, propsJson, false, ElementKind.MULTICHOICE, item, sessionConfig))
                return false;

            radioItem.setTag(value);
            radioGroup.addView(radioItem);

            if (value.equals(savedValue)) {
                radioItem.setChecked(true);
            }
            radioItem.setLayoutParams(itemParams);
            radioItem.setPadding(labelGap, 0, 0, 0);
            radioItem.setOnCheckedChangeListener(this::onRadioChecked);

        } else {

            CheckBox checkBox = new CheckBox(context);
            ViewUtils.styleButton(checkBox, false, btnPadding, accentColor);
            if (!CacheFiles.applyTextProps(context, checkBox, propsJson, false, ElementKind.MULTICHOICE, item, sessionConfig))
                return false;

            checkBox.setTag(value);
            if (selectedChoices.contains(value))
                checkBox.setChecked(true);
            checkBox.setLayoutParams(itemParams);
            checkBox.setPadding(labelGap, 0, 0, 0);
            radioGroup.addView(checkBox);
            checkBox.setOnCheckedChangeListener(this::onCheckboxChanged);
        }
        return true;
    }

    /**
     * Sets up input1 or input2: it tags the input with its "dismissKey,analyticsKey" pair,
     * registers a keyboard watcher, styles it and applies its type and length limit. A text
     * watcher keeps both answer maps, answeredInputs and pendingInputs in step with the text.
     * Returns false for other inputs or when text styling fails.
     */
    public final boolean setupInput(View view, CoreJSONObject contentJson, PromptInput inputType) {
        EditText editText;
        TextView errorTextView;
        CoreJSONObject propsJson = contentJson.optJSONObject("props");
        int margin;

        if (inputType == PromptInput.input1) {
            editText = view.findViewById(R.id.input1);
            errorTextView = view.findViewById(R.id.input_err1);
            editText.setTag("prompt_input1,Input_text1");
            margin = HSLUtils.dpToPx(24);
        } else if (inputType == PromptInput.input2) {
            editText = view.findViewById(R.id.input2);
            errorTextView = view.findViewById(R.id.input_err2);
            editText.setTag("prompt_input2,Input_text2");
            margin = HSLUtils.dpToPx(8);
        } else return false;

        // Each input registers its own watcher; keyboardListener ends up pointing at the last one.
        keyboardListener = new KeyboardHeightWatcher(activity, this, editText);
        view.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        inputKeyboardListeners.add(keyboardListener);
        errorTextView.setTextSize(12f);
        editTexts.add(editText);

        int inputHintColor = Color.parseColor("#808080");

        String placeHolder = propsJson.optString("hint");
        int hintColor = ViewUtils.optColor(propsJson, "hintColor", inputHintColor);
        if (!CacheFiles.applyTextProps(context, editText, propsJson, false, ElementKind.TEXT, null, sessionConfig))
            return false;
        String type = propsJson.optString("type", "text");
        int charCount;
        int numLines;
        // charCount defaults to 100, or 300 for multi-line text, and is applied with setMaxEms
        // and as a length limit.
        charCount = propsJson.optInt("charCount", 100);
        numLines = propsJson.optInt("numLines", 1);
        editText.setHint(placeHolder);
        editText.setHintTextColor(hintColor);
        // "number" and "tel" both use the phone keyboard; unknown types keep the default input
        // type.
        switch (type) {
            case "text":
                editText.setMaxLines(numLines);
                if (numLines > 1)
                    charCount = propsJson.optInt("charCount", 300);
                break;
            case "number":
            case "tel":
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                editText.setMaxLines(1);
                break;
            case "email":
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                editText.setMaxLines(1);
                break;
            case "password":
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText.setMaxLines(1);
                break;
            default:
                break;
        }
        editText.setMaxEms(charCount);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(charCount)});
        Drawable background = editText.getBackground();
        // The underline is tinted grey.
        DrawableCompat.setTint(background, inputHintColor);
        editText.setBackground(background);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                try {
                    String tag = (String) editText.getTag();

                    // Clear any validation error while the user types
                    errorTextView.setText("");
                    errorTextView.setVisibility(View.GONE);

                    // Clearing the text removes the answer from both maps and from answeredInputs,
                    // and makes the input required again if text inputs are required. Any text
                    // stores the answer and marks it as answered.
                    if (TextUtils.isEmpty(sequence)) {
                        String[] propInfo = tag.split(",");
                        dismissEventProps.remove(propInfo[0]);
                        analyticsProps.remove(propInfo[1]);
                        answeredInputs.remove(tag);
                        if (inputEnabled)
                            pendingInputs.add(tag);
                    } else {
                        String[] propInfo = tag.split(",");
                        dismissEventProps.put(propInfo[0], sequence.toString());
                        analyticsProps.put(propInfo[1], sequence.toString());
                        answeredInputs.add(tag);
                        pendingInputs.remove(tag);
                    }
                    updateButtonsEnabled();
                } catch (Exception exception) {
                    HSLLogger.printStackTrace(exception);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setPadding(HSLUtils.dpToPx(4), 0, HSLUtils.dpToPx(4), HSLUtils.dpToPx(16));
        errorTextView.setPadding(HSLUtils.dpToPx(4), 0, HSLUtils.dpToPx(4), 0);
        errorTextView.setVisibility(View.GONE);
        SpacingHelper.getInstance().applyMargins(propsJson, editText, 0, margin, 0, 0);
        editText.setOnEditorActionListener(this::isSubmitKey);
        return true;
    }

    /**
     * Returns true, and shows the error text, at the first email input that is empty or fails the
     * pattern. The error view is chosen by the last character of the tag. The pattern needs
     * dot-separated parts of letters, digits, "_" or "-", one "@", a domain and a final suffix of
     * 2 to 4 letters, so a value with no dot after the "@" fails. Inputs checked earlier have
     * their errors hidden.
     */
    public final boolean validateEmailInputs() {
        final int count = editTexts.size();
        for (int i = 0; i < count; i++) {

            EditText editor = editTexts.get(i);
            String input = editor.getTag().toString();
            TextView errorTextView = input.endsWith("1") ? nudgeView.findViewById(R.id.input_err1) : input.endsWith("2") ? nudgeView.findViewById(R.id.input_err2) : null;

            if (editor.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
                String email = editor.getText().toString();
                boolean hasError = !HSLUtils.isValueSet(email) || !Pattern.compile("^[_a-zA-Z0-9-]+(\\.[_a-zA-Z0-9-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z]{2,4})$").matcher(email).matches();
                if (hasError) {
                    if (errorTextView != null) {
                        errorTextView.setText(context.getResources().getString(R.string.err_hsl_email));
                        errorTextView.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
            }

            if (errorTextView != null) errorTextView.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * The tag is the option value. Selections live in the static set, and an empty set makes
     * multichoice required again.
     */
    private void onCheckboxChanged(CompoundButton checkbox, boolean isChecked) {
        try {
            String tag = (String) checkbox.getTag();
            if (isChecked)
                selectedChoices.add(tag);
            else
                selectedChoices.remove(tag);
            if (selectedChoices.isEmpty())
                pendingInputs.add("prompt_multichoice");
            else
                pendingInputs.remove("prompt_multichoice");
            updateButtonsEnabled();
        } catch (Throwable t) {
            handleError(t, "Check");
        }
    }

    /**
     * Builds 3 to 7 star images from the "ratingImg" drawable, using its "_f" variant for the
     * selected state. A missing image name or a zero selected colour returns false. Items are
     * sized to fit contentWidth and restored from the saved rating.
     */
    public final boolean setupRating(View view, CoreJSONObject propsJson) {
        CoreJSONObject props = propsJson.optJSONObject("props");
        String name = props.optString("ratingImg");
        if (!HSLUtils.isValueSet(name)) return false;
        int maxCount = props.optInt("maxCount");
        if (maxCount < 3) maxCount = 3;
        if (maxCount > 7) maxCount = 7;
        final int count = maxCount;
        int color = ViewUtils.optColor(props, "selectedColor", 0);
        if (color == 0) return false;
        LinearLayout ratingLayout = view.findViewById(R.id.rating_layout);
        final ImageView[] ratingItems = new ImageView[count];
        LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        ratingParams.gravity = Gravity.CENTER;
        ratingLayout.setLayoutParams(ratingParams);
        int gap = HSLUtils.dpToPx(Integer.parseInt(HSLUtils.getNumericValue(props.optString("gap", "4px"))));
        int availableWidth = contentWidth;
        // contentWidth 600, 5 items, gap 8 gives 120 - 16 = 104 px per item.
        int itemWidth = availableWidth / count - (2 * gap);
        int itemSize = HSLUtils.dpToPx(32);
        int itemHeight;
        String dimension = props.optString("dimension", "32px 32px");
        String[] dims = dimension.split(" ");
        // A two-value dimension sets the width and height; anything else keeps a 32 dp square.
        if (dims.length == 2) {
            itemSize = MiscUtils.parseDpValue(dims[0]);
            itemHeight = MiscUtils.parseDpValue(dims[1]);
        } else {
            itemHeight = itemSize;
        }
        // With 104 px slots and a 96 px size, the items are 96 wide; with a 150 px size they
        // shrink to 104 by 104.
        if (itemSize > itemWidth) {
            // Shrink items that do not fit into contentWidth
            itemHeight = itemWidth;
        } else {
            itemWidth = itemSize;
        }

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        layoutParams.gravity = Gravity.CENTER;

        String savedValue = resultValues.get("prompt_rating");
        // The saved value is one-based, so a saved "3" selects items 0 to 2.
        int ratingPosition = savedValue == null ? -1 : Integer.parseInt(savedValue);

        for (int i = 0; i < count; i++) {
            final ImageView item = new ImageView(context);
            // Image view with states
            StateListDrawable selector = new StateListDrawable();
            Drawable selectedStar = ViewUtils.tintedDrawable(context.getResources(), DrawableIds.getId(name + "_f"), color);
            selector.addState(new int[]{android.R.attr.state_selected}, selectedStar);
            Drawable unselectedStar = ViewUtils.tintedDrawable(context.getResources(), DrawableIds.getId(name), color);
            selector.addState(new int[0], unselectedStar);
            item.setImageDrawable(selector);
            // Click listener + tag to identify click
            item.setTag(i);
            item.setPadding(gap, 0, gap, 0);
            item.setLayoutParams(layoutParams);
            if (ratingPosition > i) item.setSelected(true);
            // All items share the array, so a tap can update every star.
            item.setOnClickListener(v -> handleRatingClick(count, ratingItems, v));
            ratingLayout.addView(item);
            ratingItems[i] = item;
        }
        int margin = HSLUtils.dpToPx(24);
        SpacingHelper.getInstance().applyMargins(props, ratingLayout, 0, margin, 0, 0);
        return true;
    }

    /**
     * Builds NPS choices 0 to maxNumber - 1, and a maxNumber outside 3 to 11 becomes 11. "click"
     * uses radio buttons with selected and unselected box backgrounds. "slide" uses a seek bar
     * above disabled number labels. Any other type returns false.
     */
    public final boolean setupNps(View view, CoreJSONObject propsJson) {
        CoreJSONObject props = propsJson.optJSONObject("props");
        String type = props.optString("npsType", "");
        boolean isClick = "click".equals(type);
        int maxCount = props.optInt("maxNumber");
        String leftText = props.optString("leftText", "");
        String rightText = props.optString("rightText", "");
        int selectedNumberDefault = Color.parseColor("#757575");
        int greyDefault = Color.parseColor("#757575");
        int blueDefault = Color.parseColor("#038BC8");
        int unselectedSliderDefault = Color.parseColor("#B3757575");
        int selectedSliderDefault = Color.parseColor("#B3038BC8");

        int textColor = ViewUtils.optColor(props, "helpTextColor", greyDefault);
        int numberColors = ViewUtils.optColor(props, "selectedNumberColor", selectedNumberDefault);
        int textColor1 = ViewUtils.optColor(props, "unselectedNumberColor", greyDefault);
        ColorStateList colorForText = new ColorStateList(new int[][]{{android.R.attr.state_checked}, new int[0]}, new int[]{numberColors, textColor1});
        RadioGroup linearLayout = view.findViewById(R.id.nps_click);
        SeekBar seekBar = view.findViewById(R.id.nps_seek_bar);
        TextView leftTextView = view.findViewById(R.id.nps_left);
        TextView rightTextView = view.findViewById(R.id.nps_right);

        if (maxCount < 3 || maxCount > 11) {
            maxCount = 11;
        }
        CacheFiles.setStyledText(context, leftTextView, props, leftText, 12, "fontSizeLabel");
        CacheFiles.setStyledText(context, rightTextView, props, rightText, 12, "fontSizeLabel");

        leftTextView.setTextColor(textColor);
        rightTextView.setTextColor(textColor);

        // Each cell is contentWidth divided by the count, for example 825 / 11 = 75 px. Cells are
        // drawn twice 0.5 dp narrower, and 10 dp taller than that width.
        int width = contentWidth / maxCount;
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        RelativeLayout npsLayout = view.findViewById(R.id.layout_nps);
        npsLayout.setLayoutParams(contentParams);

        LinearLayout.LayoutParams npsParams = new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        npsParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(npsParams);

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width - HSLUtils.dpToPx(0.5f) * 2, HSLUtils.dpToPx(10) + width);
        layoutParams.gravity = Gravity.CENTER;

        // Selected item
        String savedValue = resultValues.get("prompt_nps");
        // A saved NPS value restores the checked number.
        int npsPosition = savedValue == null ? -1 : Integer.parseInt(savedValue);

        if (isClick) {
            int selectedBoxColor = ViewUtils.optColor(props, "selectedBoxColor", blueDefault);
            int borderBoxColor = ViewUtils.optColor(props, "borderBoxColor", greyDefault);

            GradientDrawable selectedBackground = new GradientDrawable();
            GradientDrawable unselectedBackground = new GradientDrawable();

            //Selected
            selectedBackground.setShape(GradientDrawable.RECTANGLE);
            selectedBackground.setColor(selectedBoxColor);
            selectedBackground.setStroke(0, 0);//No border
            //Deselected
            unselectedBackground.setShape(GradientDrawable.RECTANGLE);
            unselectedBackground.setColor(ContextCompat.getColor(context, R.color.evdezo_transparent));
            unselectedBackground.setStroke(HSLUtils.dpToPx(0.5f), borderBoxColor);

            seekBar.setVisibility(View.GONE);

            for (int i = 0; i < maxCount; i++) {
                final RadioButton item = new RadioButton(context);
                item.setTextColor(colorForText);
                CacheFiles.setStyledText(context, item, props, "" + i, 14, null);
                item.setButtonDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.evdezo_transparent)));
                item.setLayoutParams(layoutParams);
                item.setBackground(unselectedBackground);
                item.setGravity(Gravity.CENTER);
                item.setTag("" + i);
                linearLayout.addView(item);
                if (npsPosition == i)
                    item.setChecked(true);
                // The listener is attached after restoring, so the restored check is not recorded
                // again.
                item.setOnCheckedChangeListener((btn, checked) -> onNpsChecked(selectedBackground, unselectedBackground, btn, checked));
            }
        } else {
            if (!"slide".equals(type)) return false;
            int sliderColor = ViewUtils.optColor(props, "sliderCircleColor", blueDefault);
            int sliderHeight = HSLUtils.dpToPx(Integer.parseInt(HSLUtils.getNumericValue(props.optString("height", "20px"))));
            GradientDrawable sliderCircle = new GradientDrawable();
            sliderCircle.setColor(sliderColor);
            sliderCircle.setSize(sliderHeight, sliderHeight);
            sliderCircle.setShape(GradientDrawable.OVAL);

            seekBar.setThumb(sliderCircle);

            float sliderOpacity = ViewUtils.optFloat(props, "sliderOpacity", 0.7f);
            int unselectedSliderColor = ViewUtils.optColorWithOpacity(props, "unselectedSliderColor", sliderOpacity, unselectedSliderDefault);
            int selectedSliderColor = ViewUtils.optColorWithOpacity(props, "selectedSliderColor", sliderOpacity, selectedSliderDefault);

            LayerDrawable bar = (LayerDrawable) context.getResources().getDrawable(R.drawable.evdezo_custom_seekbar);
            GradientDrawable background = (GradientDrawable) bar.findDrawableByLayerId(R.id.item_bg);
            background.setColor(unselectedSliderColor);
            bar.setDrawableByLayerId(R.id.item_bg, background);
            Drawable progress = (ScaleDrawable) bar.findDrawableByLayerId(R.id.item_prog);
            progress.setColorFilter(selectedSliderColor, PorterDuff.Mode.SRC);
            bar.setDrawableByLayerId(R.id.item_prog, progress);
            seekBar.setProgressDrawable(bar);

            // The slider starts from dismissEventProps, or from 0, and runs from 0 to maxCount -
            // 1. setProgress runs before the listener is attached, so restoring does not record an
            // answer.
            Object progressObject = dismissEventProps.get("prompt_nps");
            int progressInt = progressObject == null ? 0 : Integer.parseInt(progressObject.toString());
            seekBar.setMax(maxCount - 1);
            seekBar.setProgress(progressInt);

            // Step buttons
            final RadioButton[] stepItems = new RadioButton[maxCount];

            for (int i = 0; i < maxCount; i++) {
                final RadioButton item = new RadioButton(context);
                item.setTextColor(colorForText);

                CacheFiles.setStyledText(context, item, props, "" + i, 14, null);

                item.setButtonDrawable(R.color.evdezo_transparent);
                item.setLayoutParams(layoutParams);
                item.setBackgroundColor(ContextCompat.getColor(context, R.color.evdezo_transparent));
                item.setGravity(Gravity.CENTER);
                item.setEnabled(false);
                stepItems[i] = item;
                linearLayout.addView(item);
                if (npsPosition == i)
                    item.setChecked(true);
            }

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        // The seek bar's range matches stepItems, so progress indexes it directly.
                        stepItems[progress].setChecked(true);
                        resultValues.put("prompt_nps", "" + progress);
                        dismissEventProps.put("prompt_nps", "" + progress);
                        analyticsProps.put("NPS_Value", "" + progress);
                        answeredInputs.add("prompt_nps,NPS_Value");
                        pendingInputs.remove("prompt_nps");
                        updateButtonsEnabled();
                    } catch (Throwable t) {
                        handleError(t, "Seek");
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        int margin = HSLUtils.dpToPx(24);
        SpacingHelper.getInstance().applyMargins(props, npsLayout, 0, margin, 0, 0);
        View hintLayout = view.findViewById(R.id.layout_nps_hint);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hintLayout.getLayoutParams();
        // The hint row sits 4 dp below, with no other margins.
        params.topMargin = HSLUtils.dpToPx(4);
        params.bottomMargin = 0;
        params.leftMargin = 0;
        params.rightMargin = 0;
        hintLayout.setLayoutParams(params);

        return true;
    }

    /**
     * Buttons are enabled only when no required input is pending, and every view in textViews
     * takes the same state.
     */
    public final void updateButtonsEnabled() {
        final boolean isEnabled = pendingInputs.size() == 0;
        final int count = textViews.size();
        for (int i = 0; i < count; i++) {
            TextView button = textViews.get(i);
            button.setEnabled(isEnabled);
        }
    }
}
