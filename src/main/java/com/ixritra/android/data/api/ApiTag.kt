/*
 * Declares an empty interface with no members, usable as a marker type.
 */
package com.ixritra.android.data.api

interface ApiTag
