/*
 * Declares the mutable, nullable fields that every home page component exposes, while subclasses
 * supply the storage.
 */
package com.ixritra.android.data.model

abstract class HomePageComponentData {
    abstract var code: String?
    abstract var isActive: Boolean?
    abstract var description: String?
    abstract var pageComponent: String?
    abstract var title: String?
    abstract var timeToEnd: String?
    abstract var timeToLive: String?
}
