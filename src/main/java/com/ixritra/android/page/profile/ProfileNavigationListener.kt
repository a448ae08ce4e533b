/*
 * Sends the profile page's settings request to the inbox launcher with the held context;
 * dismissing does nothing.
 */
package com.ixritra.android.page.profile

import android.content.Context
import navigation.NavigationListener
import app.support.CleverTapInboxLauncher as InboxLauncher

class ProfileNavigationListener(private val context: Context) : NavigationListener {
  override fun openSettings(): Unit = InboxLauncher.openInbox(context)

  override fun onDismiss() {}
}
