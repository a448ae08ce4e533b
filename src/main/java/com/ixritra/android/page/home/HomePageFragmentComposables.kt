/*
 * Aliases homePageRefreshContent, so both names refer to the same composable lambda.
 */
package com.ixritra.android.page.home

internal val homePageFragmentLambda = homePageRefreshContent
