package com.ixritra.android

import app.di.ServiceLocator

/**
 * The application Robolectric builds for each test in place of PBApplication (its "Test" name). Each test
 * gets a new Application, so ServiceLocator's components, which the app builds once per process, are
 * dropped first: a test never sees the preferences or repositories of the one before it.
 */
class TestPBApplication : PBApplication() {
    override fun onCreate() {
        ServiceLocator::class.java.declaredFields.filter { !java.lang.reflect.Modifier.isFinal(it.modifiers) }.forEach {
            it.isAccessible = true
            it.set(ServiceLocator, null)
        }
        io.evdezo.events2.EvdezoSdk.instance = null // the nudge module too, started once per process
        super.onCreate()
    }
}
