package com.ixritra.android.data.api

/**
 * This is a dummy class.
 */
class ApiPlaceholder
