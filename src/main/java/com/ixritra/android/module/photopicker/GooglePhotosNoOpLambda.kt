package com.ixritra.android.module.photopicker

/**
 * Empty callback passed to getGooglePhotos when no follow-up action is wanted.
 */
internal val googlePhotosNoOpLambda: () -> Unit = {}
