/*
 * Compose calls dispose when the DisposableEffect leaves composition or restarts. At that point
 * this result stops the notification of the given NotificationService.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import com.example.spokentochtnuis_niebert.util.NotificationService

class ParticipantQuestionPreviewDisposable(
    private val notificationService: NotificationService
) : DisposableEffectResult {
    override fun dispose() {
        notificationService.stopNotification()
    }
}
