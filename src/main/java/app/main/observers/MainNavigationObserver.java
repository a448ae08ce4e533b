/*
 * Updates the bottom navigation's free prints entry and routes page navigation events from the
 * main screen. Mode 0 reads FreePrintsState values and sets or removes the free prints badge, or
 * hides the free prints menu item. Any other mode reads PageNavigationEvent values and then
 * selects a tab, starts an activity or outside intent, or opens Freshchat conversations. The whole
 * of onChanged runs in a try block whose catch rethrows any Throwable unchanged through
 * sneakyThrow.
 */
package app.main.observers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.Observer;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.badge.BadgeDrawable;
import com.ixritra.android.BuildConfig;
import com.ixritra.android.R;
import com.ixritra.android.data.model.FreePrints;
import com.ixritra.android.data.repository.UserRepository;
import com.ixritra.android.module.photopicker.PhotoPickerActivity;
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity;
import com.ixritra.android.page.appsettings.AppSettingsActivity;
import com.ixritra.android.page.cart.cartlist.CartActivity;
import com.ixritra.android.page.chat.ChatWebActivity;
import com.ixritra.android.page.discover.DiscoverActivity;
import com.ixritra.android.page.main.MainActivity;
import com.ixritra.android.page.newarrivals.NewArrivalsActivity;
import com.ixritra.android.page.products.ProductsDetailActivity;
import com.ixritra.android.page.search.SearchActivity;
import com.ixritra.android.page.settings.SessionViewModel;

import app.databinding.MainNavigationBinding;

import java.util.Arrays;
import java.util.HashMap;

public final class MainNavigationObserver implements Observer<Object> {
    /**
     * Picks the branch in onChanged: 0 handles the free prints state and any other value handles
     * navigation events.
     */
    public final int mode;

    public final MainActivity activity;

    public MainNavigationObserver(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        try {
            MainActivity mainActivity = activity;
            switch (mode) {
                case 0: {
                    // Another type throws ClassCastException here. A null state takes the else
                    // branch and hides the menu item.
                    FreePrintsState state = (FreePrintsState) o;
                    MainNavigationBinding binding = mainActivity.binding;
                    // Any state that does not show the free prints features, including a null
                    // one, hides the free prints menu item.
                    if (state instanceof FreePrintsState.ShowFreePrintsFeatures) {
                        FreePrintsState.ShowFreePrintsFeatures available = (FreePrintsState.ShowFreePrintsFeatures) state;
                        // The free prints tab is at position 1; with no tab there, nothing changes.
                        Integer menuItemId = mainActivity.pagerAdapter.getPositionToTabId().get(1);
                        if (menuItemId != null) {
                            if (available.isLoggedIn()) {
                                FreePrints freePrints = available.getFreePrints();
                                // A missing FreePrints or a null balance counts as 0, so no badge
                                // is shown; a badge that already exists is removed.
                                Integer freePrintsBalance = freePrints != null ? freePrints.getFreePrintsBalance() : null;
                                int balance = freePrintsBalance != null ? freePrintsBalance : 0;
                                if (balance > 0) {
                                    // Shows the free prints balance on the badge with a 10px
                                    // offset.
                                    BadgeDrawable badge = binding.bottomNav.getOrCreateBadge(menuItemId);
                                    // Example: a balance of 5 sets the badge number to 5, with
                                    // both offsets at 10.
                                    badge.setNumber(balance);
                                    badge.setHorizontalOffset(10);
                                    badge.setVerticalOffset(10);
                                } else {
                                    binding.bottomNav.removeBadge(menuItemId);
                                }
                            } else {
                                // Signed out, the badge is removed whatever the balance is.
                                binding.bottomNav.removeBadge(menuItemId);
                            }
                        }
                    } else {
                        // The item is hidden, not removed from the menu. No code shown here makes
                        // it visible again.
                        binding.bottomNav.getMenu().findItem(R.id.free_prints).setVisible(false);
                    }
                    return;
                }
                default: {
                    // Singleton events are compared by identity against their INSTANCE, and events
                    // that carry data are matched with instanceof. A value that is not a
                    // PageNavigationEvent throws ClassCastException.
                    PageNavigationEvent it = (PageNavigationEvent) o;

                    if (it == PageNavigationEvent.DefaultPageNavigation.NavigateToCheckoutPage.INSTANCE) {
                        // The tab mapping is checkout to tab 0, onboarding to 1, login to 2 and
                        // sign-up to 3.
                        mainActivity.selectTab(0);
                    } else if (it == PageNavigationEvent.DefaultPageNavigation.NavigateToLoginPage.INSTANCE) {
                        mainActivity.selectTab(2);
                    } else if (it == PageNavigationEvent.DefaultPageNavigation.NavigateToSignUpPage.INSTANCE) {
                        mainActivity.selectTab(3);
                    } else if (it == PageNavigationEvent.DefaultPageNavigation.NavigateToOnboardingPage.INSTANCE) {
                        mainActivity.selectTab(1);
                    } else if (it == PageNavigationEvent.NavigateToAddressPage.INSTANCE) {

                        // User Support

                        Intent intent = new Intent(Intent.ACTION_SENDTO);

                        // The version text is built from BuildConfig. The body format below gets it
                        // as its only argument, so that format may reference one placeholder at
                        // most, or String.format throws MissingFormatArgumentException.
                        String versionFormat = mainActivity.getString(R.string.profile_app_version);
                        // Both the version name and the version code are passed. String.format
                        // ignores arguments beyond the placeholders the format uses.
                        String version = String.format(versionFormat, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);

                        // With ACTION_SENDTO, the mailto scheme limits the choice to apps that can
                        // send email to that address.
                        intent.setData(Uri.fromParts("mailto", "support@mail.example", null));

                        String bodyFormat = mainActivity.getString(R.string.profile_email_body);
                        // Arrays.copyOf builds a one-element array, so the body format sees the
                        // version text as its first argument.
                        String body = String.format(bodyFormat, Arrays.copyOf(new Object[]{version}, 1));

                        intent.putExtra(Intent.EXTRA_TEXT, body);

                        // Wrapping the intent in a chooser shows the app picker with the support
                        // text as its title, instead of using a default app.
                        Intent shareIntent = Intent.createChooser(intent, mainActivity.getString(R.string.order_contact_support_team));
                        mainActivity.startActivity(shareIntent);

                    } else if (it == PageNavigationEvent.NavigateToCartPage.INSTANCE) {

                        Intent browserIntent = new Intent();
                        browserIntent.setAction(Intent.ACTION_VIEW);
                        // ACTION_VIEW with this address hands the link to an app that handles such
                        // links. If no app handles it, startActivity throws
                        // ActivityNotFoundException, which the catch rethrows.
                        browserIntent.setData(Uri.parse("http://link.example/app"));
                        mainActivity.startActivity(browserIntent);

                    } else if (it == PageNavigationEvent.NavigateToOrdersPage.INSTANCE) {
                        // Chat page

                        mainActivity.startActivity(new Intent(mainActivity, ChatWebActivity.class));

                    } else if (it == PageNavigationEvent.NavigateToPaymentPage.INSTANCE) {

                        // Both strings are lowercased so the match ignores case. The address is a
                        // constant without browser=external, so the in-app SimpleWebViewActivity
                        // branch is the one that runs.
                        String url = "https://apps.site.example/devs/ja/app/";
                        String targetUrlMode = "browser=external";
                        if (url.toLowerCase().contains(targetUrlMode.toLowerCase())) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mainActivity.startActivity(browserIntent);
                        } else {
                            Intent simpleWebView = new Intent(mainActivity, SimpleWebViewActivity.class);
                            simpleWebView.putExtra("extra_url", url);
                            mainActivity.startActivity(simpleWebView);
                        }
                    } else {
                        if (it instanceof PageNavigationEvent.NavigateToProductDetailPage) {

                            // The menu id and family id come from the event, and the other three
                            // arguments are null.
                            Intent intent = ProductsDetailActivity.IntentBuilder.createIntent(
                                    mainActivity, ((PageNavigationEvent.NavigateToProductDetailPage) it).getProductMenuId(),
                                    null,
                                    ((PageNavigationEvent.NavigateToProductDetailPage) it).getProductFamilyId(), null, null);
                            mainActivity.startActivity(intent);

                        } else if (it instanceof PageNavigationEvent.NavigateToPhotoPickerPage) {

                            // Only the product family comes from the event. The other arguments
                            // are null or false.
                            Intent intent = PhotoPickerActivity.IntentFactory.createIntent(mainActivity, ((PageNavigationEvent.NavigateToPhotoPickerPage) it).getProductFamily(), null, null, null, false, false);
                            mainActivity.startActivity(intent);

                        } else if (it instanceof PageNavigationEvent.NavigateToDiscoverPage) {
                            // Discover

                            String groupCode = ((PageNavigationEvent.NavigateToDiscoverPage) it).getGroupCode();
                            Intent bundle = new Intent(mainActivity, DiscoverActivity.class);
                            bundle.putExtra("extra_deep_link_group_id", groupCode);
                            mainActivity.startActivity(bundle);

                        } else if (it instanceof PageNavigationEvent.NavigateToAboutPage) {

                            // new Arrivals Activity

                            mainActivity.startActivity(new Intent(mainActivity, NewArrivalsActivity.class));

                        } else if (it instanceof PageNavigationEvent.NavigateToHomePage) {
                            // App Setting

                            mainActivity.startActivity(new Intent(mainActivity, AppSettingsActivity.class));

                        } else if (it instanceof PageNavigationEvent.NavigateToSearchPage) {
                            // Checkout cart

                            Intent intent = CartActivity.Navigator.createIntent(mainActivity, mainActivity.mainDeeplink, null);
                            // The activity's mainDeeplink goes into the cart intent, and the third
                            // argument is null.
                            mainActivity.startActivity(intent);
                        } else if (it instanceof PageNavigationEvent.NavigateToWishlistPage) {
                            // Search Activity
                            mainActivity.startActivity(new Intent(mainActivity, SearchActivity.class));
                            // Zero for both the enter and exit animations turns off the
                            // transition, so the search screen appears at once.
                            mainActivity.overridePendingTransition(0, 0);
                        } else if (!(it instanceof PageNavigationEvent.NavigateToSettingsPage)
                                && it instanceof PageNavigationEvent.NavigateToPreviewPage) {

                            // Only NavigateToPreviewPage reaches this branch.
                            // NavigateToSettingsPage and any other unmatched event do nothing.
                            SessionViewModel sessionViewModel = mainActivity.mainViewModel;

                            UserRepository userRepository = sessionViewModel.getUserRepository();
                            // Freshchat gets the application context, not the activity.
                            Context context = mainActivity.getApplicationContext();

                            String userStore = userRepository.getSharedPreferenceManager().getStore();
                            String userCountry = userRepository.getSharedPreferenceManager().getCountryDisplayName();

                            HashMap<String, String> userProperty = new HashMap<>();

                            // A null store or country is left out of the map rather than stored as
                            // null. If both are null, an empty map is sent.
                            if (userStore != null) {
                                userProperty.put("store", userStore);
                            }
                            if (userCountry != null) {
                                userProperty.put("user_country", userCountry);
                            }

                            // The user properties are set before the conversations screen opens,
                            // so they are already in place when it shows.
                            Freshchat.getInstance(context).setUserProperties(userProperty);

                            Freshchat.showConversations(context);
                        }
                    }
                    return;
                }
            }
        } catch (Throwable throwable) {
            // The same Throwable is rethrown, not wrapped. An ActivityNotFoundException from
            // startActivity, for example, reaches the caller as it is.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown unchanged, and
        // Java requires no throws clause for it. The RuntimeException return type only lets
        // callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
