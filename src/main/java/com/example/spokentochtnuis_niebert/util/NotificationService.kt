package com.example.spokentochtnuis_niebert.util

/**
 * Het signaal waarmee een vraagpunt wordt gemeld; stopNotification beëindigt het weer.
 */
interface NotificationService {
    fun stopNotification()
}
