package com.ixritra.android

/** The fragment base the slide editors' pages name: the app's fragment base, without a view binding. */
typealias BaseFragment = app.base.BaseFragment<androidx.viewbinding.ViewBinding?>
