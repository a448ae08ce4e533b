package com.ixritra.android.page.accountsettings

import app.di2.SelectedPhotosComponent
import app.session.SessionProvider

// The repositories that AccountSettingsViewModel takes from the session scope. The scope that
// ServiceLocator.provideSessionComponent hands out is always a SelectedPhotosComponent, whose
// AppComponent builds them.
private val SessionProvider.appComponent get() = (this as SelectedPhotosComponent).appComponent

internal fun SessionProvider.getUserRepository() = appComponent.userRepositoryProvider.get()

internal fun SessionProvider.getDeviceRepository() = appComponent.deviceRepositoryProvider.get()

internal fun SessionProvider.getSocialMediaAuthRepository() = appComponent.socialMediaAuthRepositoryProvider.get()

internal fun SessionProvider.getAnalyticsManager() = appComponent.analyticsManagerProvider.get()
