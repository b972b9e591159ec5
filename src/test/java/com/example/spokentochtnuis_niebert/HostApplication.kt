package com.example.spokentochtnuis_niebert

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import com.russhwolf.settings.Settings
import org.robolectric.Robolectric

/**
 * The application Robolectric runs (robolectric.properties): it starts the content providers that the manifest
 * declares, as Android does when the app's process starts and Robolectric does not (FirebaseApp's start-up,
 * androidx.startup for Settings(), the Compose resources' context). Each test then starts with no saved session, as a
 * freshly installed app does (Settings() keeps the first test's context for the whole run).
 */
class HostApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
        }
        Settings().clear()
    }
}
