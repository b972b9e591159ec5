/*
 * Supplies the Cast framework with the receiver application id used when building its options, and
 * registers no extra session providers.
 */
package com.example.spokentochtnuis_niebert

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

/**
 * Biedt de Google Cast SDK opties aan.
 */
class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val receiverAppId = "CC1AD845" 

        return CastOptions.Builder()
            .setReceiverApplicationId(receiverAppId)
            .build()
    }

    /**
     * Returning null means no session providers are added beyond the framework's own.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }
}
