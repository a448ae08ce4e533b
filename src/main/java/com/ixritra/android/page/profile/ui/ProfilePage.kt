/*
 * Builds the profile screen in Jetpack Compose from state objects and click callbacks, keeping no
 * state of its own except the scroll position. ProfilePage is the entry point. It branches on
 * ProfileState: a logged-in user gets their details, the free prints and shipping credits cards,
 * the account rows and an optional refer-and-earn section, while a logged-out user gets a log-in
 * button. The help, share and about sections then appear for every state, followed by a log-out
 * button for logged-in users only and the app version at the bottom. The top, square and bottom
 * corner shapes are shared so that each run of stacked rows draws as one rounded card. Every
 * callback is passed straight through to the row or button that fires it.
 */
package com.ixritra.android.page.profile.ui

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixritra.android.R
import com.ixritra.android.data.model.GlobalBelnoMexSummary
import com.ixritra.android.page.freeprints.FreePrintsCardView
import com.ixritra.android.page.profile.globalshippingcredits.ui.GlobalShippingCreditsCardView
import app.main.observers.ResultEvent
import app.main.observers.FreePrintsState
import state.ProfileState
import state.ReferEarnState
import app.cart.events.BelnoMexState
import theme.PrimaryTextColor
import theme.SecondaryTextColor
import theme.TertiaryTextColor

/**
 * Has zero corner radius and is used for middle rows of a group, so neighbouring rows meet with
 * straight edges.
 */
val squareCornerShape = RoundedCornerShape(0.dp)
/**
 * The four arguments run top-start, top-end, bottom-end, bottom-start. Only the top corners are
 * rounded, which makes this the shape for the first row of a group.
 */
val topCornerShape = RoundedCornerShape(8.dp, 8.dp, 0.dp, 0.dp)
/**
 * Rounds only the bottom corners and is used for the last row of a group. With the two shapes
 * above, a three-row group such as About (top, square, bottom) draws as one card with 8dp outer
 * corners.
 */
val bottomCornerShape = RoundedCornerShape(0.dp, 0.dp, 8.dp, 8.dp)
/**
 * Rounds all four corners by 8dp, the same radius as the inline RoundedCornerShape(8.dp) values
 * used below for single cards.
 */
val ProfilePageDefaultShape = RoundedCornerShape(8.dp)
val cardShape: RoundedCornerShape = ProfilePageDefaultShape


/**
 * Emits a heading, a gap and three rows without a layout wrapper of its own. The children stack
 * vertically only because ProfilePage calls it inside a Column. The three shape parameters shadow
 * the top-level values of the same names, so inside this function only the passed-in shapes are
 * used.
 */
@Composable
fun AboutUsSection(
    AboutUsItemClick: () -> Unit,
    TermsOfUseItemClick: () -> Unit,
    PrivacyPolicyItemClick: () -> Unit,
    topCornerShape: RoundedCornerShape,
    squareCornerShape: RoundedCornerShape,
    bottomCornerShape: RoundedCornerShape,
) {

    Text(
        text = stringResource(id = R.string.profile_about),
        style = MaterialTheme.typography.body1.copy(color = SecondaryTextColor),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
    )
    // Vertical padding applies to both top and bottom, so this empty Spacer is 4dp + 4dp = 8dp
    // tall.
    Spacer(modifier = Modifier.padding(vertical = 4.dp))

    ProfileCardItem(
        stringResource = stringResource(id = R.string.profile_about_us),
        shape = topCornerShape,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .semantics {
                // UI tests find rows by these semantic test tags. Renaming a tag breaks those
                // lookups without any compile error.
                testTag = "profile_about_us_clicked"
            },
        onCardClick = AboutUsItemClick,
    )

    ProfileCardItem(
        stringResource = stringResource(id = R.string.profile_terms_of_use),
        shape = squareCornerShape,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .semantics {
                testTag = "profile_terms_of_use_clicked"
            },
        onCardClick = TermsOfUseItemClick,
    )
    ProfileCardItem(
        stringResource = stringResource(id = R.string.profile_privacy_policy),
        shape = bottomCornerShape,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .semantics {
                testTag = "profile_privacy_policy_clicked"
            },
        onCardClick = PrivacyPolicyItemClick,
    )
}

/**
 * Unlike AboutUsSection, this wraps its content in its own Column, so it stacks correctly in any
 * parent. chatState only decides which composable draws the chat row; both variants fire the same
 * onChatButtonClick.
 */
@Composable
fun NeedHelpSection(
    onFAQItemClick: () -> Unit,
    onEmailUsItemClick: () -> Unit,
    chatState: ResultEvent,
    onChatButtonClick: () -> Unit,
) {

    Column {
        Text(
            text = stringResource(id = R.string.profile_need_help),
            style = MaterialTheme.typography.body1.copy(color = SecondaryTextColor),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
        )
        Spacer(modifier = Modifier.padding(vertical = 4.dp))

        // A ResetResultState draws chatCardItem, which also receives the state itself. Any other
        // ResultEvent falls to the plain ProfileCardItem. The two branches carry different test
        // tags, so a test must expect the tag that matches the current chat state.
        when (chatState) {
            is ResultEvent.ResetResultState -> {
                chatCardItem(
                    text = stringResource(id = R.string.button_chat_with_us),
                    shape = topCornerShape,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .semantics {
                            testTag = "profile_line_chat_clicked"
                        },
                    onCardClick = onChatButtonClick,
                    chatViewState = chatState
                )
            }

            else -> {
                // The chat row keeps topCornerShape in both branches, so the FAQ and email rows
                // below still close the group into one rounded block.
                ProfileCardItem(
                    stringResource = stringResource(id = R.string.button_chat_with_us),
                    shape = topCornerShape,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .semantics {
                            testTag = "profile_chat_clicked"
                        },
                    onCardClick = onChatButtonClick
                )
            }
        }

        // FAQ is the square middle row and Email Us the rounded bottom row of the help group.
        ProfileCardItem(
            stringResource = stringResource(id = R.string.profile_faq),
            shape = squareCornerShape,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 0.dp)
                .semantics {
                    testTag = "profile_FAQ_clicked"
                },
            onCardClick = onFAQItemClick
        )
        ProfileCardItem(
            stringResource = stringResource(id = R.string.profile_email_us),
            shape = bottomCornerShape,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 0.dp)
                .semantics {
                    testTag = "profile_email_us_clicked"
                },
            onCardClick = onEmailUsItemClick
        )
    }
}

/**
 * Draws the avatar, name, email and phone for a logged-in user. LoggedOut produces nothing here,
 * and ProfilePage only calls this for LoggedIn anyway.
 */
@Composable
fun ProfileDetailsSection(userState: ProfileState) {
    when (userState) {
        is ProfileState.LoggedIn -> {
            val user = userState.user
            // Declared without a value. Kotlin refuses any read before assignment, and the
            // assignment a few lines below satisfies that before fullName is used.
            var fullName: String
            // A null user or email turns into the literal text "null" here, since toString() on a
            // null reference returns "null"; a user with no phone number gets an empty line.
            val email = userState.user?.email.toString()
            val phone = userState.phoneNumber.orEmpty()
            val firstName = user?.firstName
            val lastName = user?.lastName
            // Only builds the assignment when both names are present; it is never invoked
            firstName?.let { first ->
                lastName?.let { last ->
                    { fullName = "$first $last" }
                }
            }
            // Builds the name from string templates, so a space always separates the two parts
            // whatever they hold.
            fullName = "${user?.firstName} ${user?.lastName}"
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 24.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // ContentScale.Inside shrinks the icon if it exceeds its bounds but never enlarges
                // it.
                Image(
                    painter = painterResource(id = R.drawable.ic_profile),
                    contentDescription = "Profile image",
                    contentScale = ContentScale.Inside
                )
                Column {

                    // The name line is left out only when the built string is blank. For example,
                    // a first and last name that are both empty strings give " ", which is blank,
                    // so only email and phone are shown.
                    if (fullName.isNotBlank()) {
                        Text(
                            text = fullName,
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 1.dp),
                            fontWeight = FontWeight.W900,
                            style = MaterialTheme.typography.h6.copy(color = PrimaryTextColor)
                        )
                    }

                    // Email and phone are drawn unconditionally, in caption style, under the
                    // optional name.
                    Text(
                        text = email,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 1.dp),
                        style = MaterialTheme.typography.caption.copy(color = SecondaryTextColor),
                    )
                    Text(
                        text = phone,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 1.dp),
                        style = MaterialTheme.typography.caption.copy(color = SecondaryTextColor),
                    )
                }
            }
        }

        ProfileState.LoggedOut -> {

        }
    }
}

/**
 * Like AboutUsSection, this has no wrapper and relies on the caller's Column for stacking. With a
 * single row it uses a card rounded on all four corners.
 */
@Composable
fun TellAFriendSection(
    OnShareAppLinkClick: () -> Unit,
) {
    Text(
        text = stringResource(id = R.string.profile_tell_a_friend),
        style = MaterialTheme.typography.body1.copy(color = SecondaryTextColor),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
    )
    Spacer(modifier = Modifier.padding(vertical = 4.dp))

    ProfileCardItem(
        stringResource = stringResource(id = R.string.profile_share_button_label),
        shape = RoundedCornerShape(8.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .semantics {
                testTag = "profile_share_app_clicked"
            },
        onCardClick = OnShareAppLinkClick
    )
}

/**
 * Centers the given version text in a full-width row. The text is shown exactly as passed. The
 * trailing Spacer adds 10dp + 10dp = 20dp below it.
 */
@Composable
fun appVersionSection(
    appVersion: String
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = appVersion,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            fontSize = 14.sp,
            style = MaterialTheme.typography.body1.copy(color = TertiaryTextColor)
        )
    }
    Spacer(modifier = Modifier.padding(vertical = 10.dp))
}

/**
 * A white full-width button whose elevation is 6dp at rest, 8dp while pressed and 0dp when
 * disabled. Its horizontal inset is 8dp.
 */
@Composable
fun logInSection(
    logInButtonClick: () -> Unit,
) {
    Button(
        onClick = { logInButtonClick.invoke() },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 24.dp)
            .semantics {
                testTag = "profile_log_in_clicked"
            },
        shape = RoundedCornerShape(8.dp),
        elevation = ButtonDefaults.elevation(
            defaultElevation = 6.dp,
            pressedElevation = 8.dp,
            disabledElevation = 0.dp
        ),
        colors = ButtonDefaults.buttonColors(backgroundColor = Color.White)
    ) {
        Text(text = stringResource(id = R.string.profile_log_in))
    }
}


/**
 * Styled like the log-in button but inset 16dp horizontally, the same inset the profile rows use.
 */
@Composable
fun logOutSection(
    logOutButtonClick: () -> Unit,
) {
    Button(
        onClick = { logOutButtonClick.invoke() },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 24.dp)
            .semantics {
                testTag = "profile_log_out_clicked"
            },
        shape = RoundedCornerShape(8.dp),
        elevation = ButtonDefaults.elevation(
            defaultElevation = 6.dp,
            pressedElevation = 8.dp,
            disabledElevation = 0.dp
        ),
        colors = ButtonDefaults.buttonColors(backgroundColor = Color.White)
    ) {
        Text(text = stringResource(id = R.string.profile_log_out))
    }
}

/**
 * The suppressed lint check is the one Material reports when a Scaffold content lambda does not
 * use its padding argument, as the lambda below does. freePrintsState defaults to FreePrintsHide
 * and may also be null.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun ProfilePage(
    profileState: ProfileState,
    belnoMexState: BelnoMexState,
    referEarnState: ReferEarnState,
    chatState: ResultEvent,
    onShippingCreditsClick: (GlobalBelnoMexSummary) -> Unit,
    onProjectsItemClick: () -> Unit,
    onOrdersItemClick: () -> Unit,
    onGenderItemClick: () -> Unit,
    onDOBItemClick: () -> Unit,
    onAddressBookClick: () -> Unit,
    onVouchersClick: () -> Unit,
    onAccountSettingsClick: () -> Unit,
    onFAQItemClicked: () -> Unit,
    onEmailUsItemClick: () -> Unit,
    stopAndClearQueueClick: () -> Unit,
    restartQueueServicesClick: () -> Unit,
    testCleverTapInboxClick: () -> Unit,
    changeCountryClick: () -> Unit,
    testImageEditorClick: () -> Unit,
    forceLogoutClick: () -> Unit,
    logOutButtonClick: () -> Unit,
    referEarnSectionClick: () -> Unit,
    aboutUsItemClick: () -> Unit,
    termsOfUseItemClick: () -> Unit,
    privacyPolicyItemClick: () -> Unit,
    logInButtonClick: () -> Unit,
    onAppShareLinkClick: () -> Unit,
    onChatButtonClick: () -> Unit,
    appVersion: String,
    freePrintsState: FreePrintsState? = FreePrintsState.FreePrintsHide,
    goToFreePrintsHomePage: () -> Unit,
    freePrintCount: Int,
) {

    // rememberScrollState keeps the scroll position across recompositions. Handing it to
    // verticalScroll lets the column scroll when its content is taller than the screen.
    val scrollState = rememberScrollState()
    Scaffold {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxSize()
                .verticalScroll(scrollState),
        ) {

            // Only the block up to the help section depends on the login state. A ProfileState
            // other than LoggedIn or LoggedOut draws nothing here, yet the sections after this
            // when still appear.
            when (profileState) {
                is ProfileState.LoggedIn -> {
                    ProfileDetailsSection(profileState)
                    // The free prints card is shown only when the feature is enabled
                    freePrintsState?.let { state ->
                        if (state is FreePrintsState.ShowFreePrintsFeatures) {
                            // The count is shown as its decimal string, e.g. 3 becomes "3". The
                            // card takes the top shape so it joins the shipping credits card drawn
                            // under it.
                            FreePrintsCardView(
                                freePrintCount.toString(),
                                topCornerShape,
                                goToFreePrintsHomePage = {
                                    goToFreePrintsHomePage.invoke()
                                }
                            )
                            // The bottom shape closes the two-card block that starts with the free
                            // prints card above.
                            GlobalShippingCreditsCardView(
                                belnoMexState,
                                onShippingCreditsClick,
                                bottomCornerShape
                            )
                        } else {
                            // Any non-null state other than ShowFreePrintsFeatures gets a fully
                            // rounded shipping credits card. The elvis fallback below runs only
                            // when freePrintsState is null, because the if/else inside let ends in
                            // a composable call returning Unit, which is never null.
                            GlobalShippingCreditsCardView(
                                belnoMexState,
                                onShippingCreditsClick,
                                RoundedCornerShape(8.dp)
                            )
                        }
                    } ?: GlobalShippingCreditsCardView(
                        belnoMexState,
                        onShippingCreditsClick,
                        RoundedCornerShape(8.dp)
                    )
                    // These 10dp Spacers give 20dp gaps between card groups.
                    Spacer(modifier = Modifier.padding(vertical = 10.dp))
                    Text(
                        text = stringResource(id = R.string.profile_account_info),
                        style = MaterialTheme.typography.body1.copy(color = SecondaryTextColor),
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                    )
                    Spacer(modifier = Modifier.padding(vertical = 4.dp))
                    // Gender and date of birth form a two-row group: top shape then bottom shape.
                    ProfileCardItem(
                        stringResource = stringResource(id = R.string.profile_gender),
                        shape = topCornerShape,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .semantics {
                                testTag = "profile_gender_clicked"
                            },
                        onCardClick = onGenderItemClick
                    )
                    ProfileCardItem(
                        stringResource = stringResource(id = R.string.profile_dob),
                        shape = bottomCornerShape,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .semantics {
                                testTag = "profile_dob_clicked"
                            },
                        onCardClick = onDOBItemClick
                    )
                    Spacer(modifier = Modifier.padding(vertical = 10.dp))
                    // Projects, orders, address book, vouchers and account settings form one
                    // five-row group. It opens with the top shape, uses square shapes in the
                    // middle and closes with the bottom shape.
                    ProfileCardItem(
                        stringResource = stringResource(id = R.string.main_projects),
                        shape = topCornerShape,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .semantics {
                                testTag = "profile_projects_clicked"
                            },
                        onCardClick = onProjectsItemClick
                    )
                    ProfileCardItem(
                        stringResource = stringResource(id = R.string.main_orders),
                        shape = squareCornerShape,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .semantics {
                                testTag = "profile_orders_clicked"
                            },
                        onCardClick = onOrdersItemClick
                    )
                    ProfileCardItem(
                        stringResource = stringResource(id = R.string.address_address_book),
                        shape = squareCornerShape,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 0.dp)
                            .semantics {
                                testTag = "profile_address_book_clicked"
                            },
                        onCardClick = onAddressBookClick
                    )
                    ProfileCardItem(
                        stringResource = stringResource(id = R.string.profile_vouchers),
                        shape = squareCornerShape,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 0.dp)
                            .semantics {
                                testTag = "profile_vouchers_clicked"
                            },
                        onCardClick = onVouchersClick
                    )
                    ProfileCardItem(
                        stringResource = stringResource(id = R.string.account_settings_title),
                        shape = bottomCornerShape,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 0.dp)
                            .semantics {
                                testTag = "profile_account_settings_clicked"
                            },
                        onCardClick = onAccountSettingsClick
                    )
                    // The refer-and-earn section and its trailing gap appear only for
                    // ReferEarnState.Enabled. For any other state, the help section follows the
                    // account group with no Spacer between them.
                    if (referEarnState is ReferEarnState.Enabled) {
                        ReferEarnSection(
                            onClick = referEarnSectionClick
                        )
                        Spacer(modifier = Modifier.padding(vertical = 10.dp))
                    }
                }

                is ProfileState.LoggedOut -> {
                    // A logged-out user sees only the log-in button in this slot: no details,
                    // cards or account rows.
                    logInSection(
                        logInButtonClick = logInButtonClick
                    )
                }

                else -> {

                }
            }
            // From here on, the help, share and about sections are drawn for every profile state.
            NeedHelpSection(
                onFAQItemClick = onFAQItemClicked,
                onEmailUsItemClick = onEmailUsItemClick,
                chatState = chatState,
                onChatButtonClick = onChatButtonClick
            )
            Spacer(modifier = Modifier.padding(vertical = 10.dp))
            TellAFriendSection(OnShareAppLinkClick = onAppShareLinkClick)
            Spacer(modifier = Modifier.padding(vertical = 10.dp))

            // Arguments are positional, so their order must match AboutUsSection's parameters: the
            // three click callbacks first, then the top, square and bottom shapes. Swapping two
            // shapes would put the rounded corners on the wrong rows.
            AboutUsSection(
                aboutUsItemClick,
                termsOfUseItemClick,
                privacyPolicyItemClick,
                topCornerShape,
                squareCornerShape,
                bottomCornerShape,
            )
            Spacer(modifier = Modifier.padding(vertical = 10.dp))

            // The log-out button is added only for LoggedIn. Every other state adds nothing here.
            when (profileState) {

                is ProfileState.LoggedIn -> logOutSection(
                    logOutButtonClick = logOutButtonClick
                )

                else -> {}
            }

            // The version text is the last item, followed by a final 20dp gap at the bottom of the
            // scrollable column.
            appVersionSection(appVersion = appVersion)
            Spacer(modifier = Modifier.padding(vertical = 10.dp))
        }
    }
}
