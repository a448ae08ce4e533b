package app.search;

import android.content.Context;
import android.content.Intent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.Observer;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixritra.android.BaseActivity;
import com.ixritra.android.R;
import com.ixritra.android.module.photopicker.PhotoPickerActivity;
import com.ixritra.android.page.discover.DiscoverActivity;
import com.ixritra.android.page.main.MainActivity;
import com.ixritra.android.page.products.TemplateListActivity;
import com.ixritra.android.page.search.SearchActivity;
import com.ixritra.android.page.vouchers.VoucherListFragment;
import com.ixritra.android.page.vouchers.VouchersActivity;
import com.ixritra.android.page.vouchers.VouchersViewModel;
import com.ixritra.android.page.webproduct.WebProductActivity;
import com.yellowmessenger.ymchat.YmMovableFloatingActionButton;

/* Only the branches kept out of the build below use these:
import databinding.VouchersBinding;
*/

import chatbot.ChatBotFragment;
import chatbot.MessageUtils;

import chatcore.ChatSession;

import app.base.BaseFragment;

import app.voucher.VoucherAction;
import app.voucher.VoucherNavigation;
import app.voucher.VoucherProductsFragment;
import app.voucher.VouchersFragment;

import kotlin.jvm.internal.Intrinsics;

/* Only the branches kept out of the build below use these:
import drawables.ContextCompatHelper;
*/

import java.util.HashMap;
import java.util.Locale;

/**
 * kind 0 handles SearchActivity results, kind 1 handles VoucherListFragment results, and any other
 * kind handles a ChatBotFragment permission result. onChanged always treats target as
 * VouchersActivity.
 */
public final class ResultCallback implements ActivityResultCallback, Observer {
   // Selects which owner and handler this callback serves.
   public final int kind;
   public final Object target;

   public ResultCallback(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onActivityResult(Object result) {
      Object target = this.target;
      // Only the speech branch sets this.
      String language = null;
      switch(kind) {
      /* Kept out of the build: no caller uses it, and it needs members that do not stand here.
      case 0: {
         SearchActivity activity = (SearchActivity)target;
         ActivityResult activityResult = (ActivityResult)result;
         int flags = SearchActivity.DEFAULT_FLAGS10;
         Intrinsics.checkNotNullParameter(activity, "this$0");
         // -1 is RESULT_OK.
         if (activityResult.getResultCode() == -1) {
            SearchViewModel viewModel = activity.viewModel;
            // Accessing viewModel before it is assigned throws instead of returning null.
            if (viewModel == null) {
               Intrinsics.throwUninitializedPropertyAccessException("viewModel");
               throw null;
            }
            // Any OK result reloads the search. Other result codes are ignored.
            viewModel.dispatch(SearchViewModel.Action.Reload.INSTANCE);
         }
         return;
      }
      case 1: {
         VoucherListFragment fragment = (VoucherListFragment)target;
         ActivityResult activityResult = (ActivityResult)result;
         int marker = VoucherListFragment.INIT_MARKER;
         Intrinsics.checkNotNullParameter(fragment, "this$0");
         // OK applies the voucher selected at the time the result arrives. Any other code, cancel
         // included, shows the not-applied dialog.
         if (activityResult.getResultCode() == -1) {
            VouchersViewModel vouchersViewModel = fragment.vouchersViewModel;
            if (vouchersViewModel == null) {
               Intrinsics.throwUninitializedPropertyAccessException("vouchersViewModel");
               throw null;
            }
            vouchersViewModel.dispatch(new VoucherAction.ApplyVoucher(vouchersViewModel.selectedVoucher));
         } else {
            BaseFragment.showMessageDialog(fragment, fragment.getString(R.string.mobile_verification_voucher_not_applied_title),
                  fragment.getString(R.string.mobile_verification_voucher_not_applied_description), false, null,
                  null, false, null, null, 476);
         }
         return;
      }
      default: {
         ChatBotFragment fragment = (ChatBotFragment)target;
         // Unboxing throws NullPointerException if result is null.
         boolean granted = (Boolean)result;
         int marker = ChatBotFragment.INIT_MARKER;
         Intrinsics.checkNotNullParameter(fragment, "this$0");
         // A null or empty requestedPermission leaves everything unchanged.
         if (!TextUtils.isEmpty(fragment.requestedPermission)) {
            if (Intrinsics.areEqual(fragment.requestedPermission, "android.permission.CAMERA")) {
               if (granted) {
                  fragment.startCamera();
               } else {
                  // A denial clears the pending request. The message is shown only while the
                  // fragment has a context, because requireContext throws otherwise.
                  fragment.clearPendingRequest();
                  if (fragment.getContext() != null) {
                     Context context = fragment.requireContext();
                     View parentLayout = fragment.parentLayout;
                     if (parentLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("parentLayout");
                        throw null;
                     }
                     MessageUtils.showMessage(context, parentLayout, fragment.getString(R.string.ym_message_camera_permission));
                  }
               }
            } else if (Intrinsics.areEqual(fragment.requestedPermission, "android.permission.ACCESS_FINE_LOCATION")) {
               // The grant path returns early only when both callback and origin are present.
               // Otherwise control falls through to the denial path, which shows the location
               // message even after a grant.
               if (granted) {
                  GeolocationPermissions.Callback callback = fragment.geolocationCallback;
                  if (callback != null) {
                     String origin = fragment.geolocationOrigin;
                     if (origin != null) {
                        callback.invoke(origin, true, false);
                        fragment.geolocationCallback = null;
                        fragment.geolocationOrigin = null;
                        return;
                     }
                  }
               }
               GeolocationPermissions.Callback callback = fragment.geolocationCallback;
               if (callback != null) {
                  String origin = fragment.geolocationOrigin;
                  if (origin != null) {
                     // The second false asks the WebView not to retain the decision.
                     callback.invoke(origin, false, false);
                  }
               }
               // Callback and origin are always cleared after this path so a later result cannot
               // answer the same request twice.
               fragment.geolocationCallback = null;
               fragment.geolocationOrigin = null;
               if (fragment.getContext() != null) {
                  Context context = fragment.requireContext();
                  View parentLayout = fragment.parentLayout;
                  if (parentLayout == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("parentLayout");
                     throw null;
                  }
                  MessageUtils.showMessage(context, parentLayout, fragment.getString(R.string.ym_message_location_permission));
               }
            } else if (Intrinsics.areEqual(fragment.requestedPermission, "android.permission.RECORD_AUDIO")) {
               // Each granted result toggles voice input on or off.
               if (granted) {
                  if (fragment.getContext() != null) {
                     View parentLayout = fragment.parentLayout;
                     if (parentLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("parentLayout");
                        throw null;
                     }
                     View voiceAreaView = parentLayout.findViewById(R.id.voiceArea);
                     Intrinsics.checkNotNullExpressionValue(voiceAreaView, "parentLayout.findViewByI\u2026veLayout>(R.id.voiceArea)");
                     View voiceArea = (RelativeLayout) voiceAreaView;
                     View buttonLayout = fragment.parentLayout;
                     if (buttonLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("parentLayout");
                        throw null;
                     }
                     View buttonView = buttonLayout.findViewById(R.id.floatingActionButton);
                     Intrinsics.checkNotNullExpressionValue(buttonView, "parentLayout.findViewByI\u2026.id.floatingActionButton)");
                     FloatingActionButton button = (YmMovableFloatingActionButton) buttonView;
                     View transcriptionLayout = fragment.parentLayout;
                     if (transcriptionLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("parentLayout");
                        throw null;
                     }
                     View transcriptionView = transcriptionLayout.findViewById(R.id.speechTranscription);
                     Intrinsics.checkNotNullExpressionValue(transcriptionView, "parentLayout.findViewByI\u2026R.id.speechTranscription)");
                     TextView transcription = (TextView) transcriptionView;
                     // 4 is INVISIBLE, 0 is VISIBLE.
                     if (voiceArea.getVisibility() == 4) {
                        transcription.setText(R.string.ym_msg_listening);
                        voiceArea.setVisibility(0);
                        if (fragment.getContext() != null) {
                           Context context = fragment.requireContext();
                           Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                           Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                           HashMap<String, Object> payload = ChatSession.getInstance().config.payload;
                           if (payload != null) {
                              // A configured defaultLanguage wins. Otherwise the device locale
                              // string is used, e.g. "en_US".
                              language = (String) payload.get("defaultLanguage");
                           }
                           if (language == null) {
                              language = Locale.getDefault().toString();
                           }
                           intent.putExtra("android.speech.extra.LANGUAGE", language);
                           intent.putExtra("android.speech.extra.LANGUAGE_PREFERENCE", language);
                           // The same language value fills all three language extras.
                           intent.putExtra("android.speech.extra.ONLY_RETURN_LANGUAGE_PREFERENCE", language);
                           intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                           intent.putExtra("android.speech.extra.PARTIAL_RESULTS", true);
                           // Partial results are requested, with at most five final results.
                           intent.putExtra("android.speech.extra.MAX_RESULTS", 5);
                           intent.putExtra("calling_package", context.getPackageName());
                           SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(context);
                           // A new recognizer is created on every start. It is kept on the
                           // fragment so the hide branch can stop it.
                           fragment.speechRecognizer = recognizer;
                           ChatBotFragment.SpeechListener listener = fragment.new SpeechListener();
                           Intrinsics.checkNotNull(recognizer);
                           recognizer.setRecognitionListener(listener);
                           SpeechRecognizer speechRecognizer = fragment.speechRecognizer;
                           Intrinsics.checkNotNull(speechRecognizer);
                           speechRecognizer.startListening(intent);
                        }
                        // The back icon marks that voice input is active, and the else branch
                        // restores the mic icon.
                        button.setImageDrawable(ContextCompatHelper.getDrawable(fragment.requireContext(),
                              R.drawable.ic_back_button_ym));
                     } else {
                        voiceArea.setVisibility(4);
                        button.setImageDrawable(ContextCompatHelper.getDrawable(fragment.requireContext(), R.drawable.ic_mic_ym_small));
                        SpeechRecognizer speechRecognizer = fragment.speechRecognizer;
                        if (speechRecognizer != null) {
                           // If no recognizer was ever started, the voice area is only hidden.
                           speechRecognizer.stopListening();
                        }
                     }
                  }
               } else {
                  // requireContext throws IllegalStateException when the fragment is not attached.
                  Context context = fragment.requireContext();
                  View parentLayout = fragment.parentLayout;
                  if (parentLayout == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("parentLayout");
                     throw null;
                  }
                  MessageUtils.showMessage(context, parentLayout, fragment.getString(R.string.ym_message_mic_permission));
               }
            } else {
               // Any other permission only clears the pending request.
               fragment.clearPendingRequest();
            }
         }
         return;
      }
      */
      }
   }

   @Override
   public final void onChanged(Object value) {
      /* Kept out of the build: written for another version of VoucherNavigation, whose destinations do not stand here.
      VouchersActivity activity = (VouchersActivity)this.target;
      VoucherNavigation navigation = (VoucherNavigation)value;
      int marker = VouchersActivity.INIT_MARKER;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      // Data-carrying destinations are matched by type and singleton destinations by equality. A
      // navigation value that matches none does nothing.
      if (navigation instanceof VoucherNavigation.OpenTemplateList) {
         int templateMarker = TemplateListActivity.INIT_MARKER;
         VoucherNavigation.OpenTemplateList openTemplates = (VoucherNavigation.OpenTemplateList)navigation;
         activity.startActivity(TemplateListActivity.Companion.createIntent(activity, openTemplates.productId, openTemplates.categoryId, null, 8));
      } else if (navigation instanceof VoucherNavigation.OpenPhotoPicker) {
         int pickerMarker = PhotoPickerActivity.INIT_MARKER;
         VoucherNavigation.OpenPhotoPicker openPicker = (VoucherNavigation.OpenPhotoPicker)navigation;
         activity.startActivity(PhotoPickerActivity.Companion.createIntent(activity, openPicker.productId, openPicker.categoryId, null, null, null, 120));
      } else if (navigation instanceof VoucherNavigation.OpenWebProduct) {
         int webMarker = WebProductActivity.INIT_MARKER;
         VoucherNavigation.OpenWebProduct openWeb = (VoucherNavigation.OpenWebProduct)navigation;
         activity.startActivity(WebProductActivity.Companion.createIntent(activity, openWeb.productId, openWeb.categoryId, false, openWeb.url, openWeb.title, 8));
      } else if (Intrinsics.areEqual(navigation, VoucherNavigation.OpenMain.INSTANCE)) {
         int mainMarker = MainActivity.INIT_MARKER;
         activity.startActivity(MainActivity.Companion.createIntent(activity, null, 0, false, null, 26));
      } else if (Intrinsics.areEqual(navigation, VoucherNavigation.ShowVoucherProducts.INSTANCE)) {
         VouchersBinding binding = activity.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }
         // The fragments go into the container identified by the binding's root view, under the
         // tag "voucher_products_tag".
         BaseActivity.showFragment(activity, ((FragmentContainerView) binding.rootView).getId(), new VoucherProductsFragment(), new VouchersFragment(), "voucher_products_tag", 0,
               32);
      } else if (navigation instanceof VoucherNavigation.OpenDiscover) {
         Intent intent = new Intent(activity, DiscoverActivity.class);
         // The group id extra is set explicitly to null rather than omitted.
         intent.putExtra("extra_deep_link_group_id", (String) null);
         activity.startActivity(intent);
      }
      */
      // The view model hands each navigation once, wrapped in an Event; a handled one is null here.
      VouchersActivity vouchersActivity = (VouchersActivity)this.target;
      Object next = ((VouchersViewModel.Event<?>)value).getContentIfNotHandled();
      if (next instanceof VoucherNavigation.NavigateToTemplateActivity) {
         VoucherNavigation.NavigateToTemplateActivity toTemplates = (VoucherNavigation.NavigateToTemplateActivity)next;
         vouchersActivity.startActivity(TemplateListActivity.IntentFactory.createIntent(vouchersActivity, toTemplates.getProductFamily(), toTemplates.getVoucherCode(), null));
      } else if (next instanceof VoucherNavigation.NavigateToPhotoPickerActivity) {
         VoucherNavigation.NavigateToPhotoPickerActivity toPicker = (VoucherNavigation.NavigateToPhotoPickerActivity)next;
         vouchersActivity.startActivity(PhotoPickerActivity.IntentFactory.createIntent(vouchersActivity, toPicker.getProductFamily(), toPicker.getVoucherCode(), null, null, false, false));
      } else if (next instanceof VoucherNavigation.NavigateToWebProductActivity) {
         VoucherNavigation.NavigateToWebProductActivity toWeb = (VoucherNavigation.NavigateToWebProductActivity)next;
         vouchersActivity.startActivity(WebProductActivity.Companion.createIntent(vouchersActivity, toWeb.getActionUrl(), toWeb.getDisplayName(), false, null, toWeb.getVoucherCode()));
      } else if (next == VoucherNavigation.ShowHome.INSTANCE) {
         vouchersActivity.startActivity(MainActivity.IntentFactory.createIntent(vouchersActivity, null, 0, false, null, true));
      } else if (next == VoucherNavigation.ShowTerms.INSTANCE) {
         // The voucher's products, which the view model posts next, are shown over the voucher list.
         vouchersActivity.replaceFragment(R.id.voucherFrameContainer, new VouchersFragment(), new VoucherProductsFragment(), "voucher_products_tag", 0);
      } else if (next == VoucherNavigation.ShowPhotoPicker.INSTANCE) {
         Intent intent = new Intent(vouchersActivity, DiscoverActivity.class);
         intent.putExtra("extra_deep_link_group_id", (String) null);
         vouchersActivity.startActivity(intent);
      }
   }
}
