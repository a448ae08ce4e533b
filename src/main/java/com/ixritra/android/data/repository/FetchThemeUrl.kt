/*
 * Forwards a theme URL to projectApi.fetchUrl and returns its result unchanged.
 */
package com.ixritra.android.data.repository

suspend fun ProjectEditingRepository.fetchThemeUrl(url: String) = projectApi.fetchUrl(url)
