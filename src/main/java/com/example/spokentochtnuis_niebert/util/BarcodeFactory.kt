package com.example.spokentochtnuis_niebert.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix

/**
 * Maakt de streepjescode en QR-code van het ticket (de groeps-id) en geeft het ticketsignaal.
 */
object BarcodeFactory {

    // Code 128 streepjescode, bijvoorbeeld 800x250 pixels; null als de tekst niet te coderen is.
    fun createBarcode(text: String, width: Int, height: Int): ImageBitmap? =
        encode(text, BarcodeFormat.CODE_128, width, height)

    // Vierkante QR-code van size x size pixels; null als de tekst niet te coderen is.
    fun createQRCode(text: String, size: Int): ImageBitmap? =
        encode(text, BarcodeFormat.QR_CODE, size, size)

    private fun encode(text: String, format: BarcodeFormat, width: Int, height: Int): ImageBitmap? {
        return try {
            val matrix: BitMatrix = MultiFormatWriter().encode(text, format, width, height)
            val pixels = IntArray(matrix.width * matrix.height) { i ->
                if (matrix.get(i % matrix.width, i / matrix.width)) android.graphics.Color.BLACK else android.graphics.Color.WHITE
            }
            Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888).asImageBitmap()
        } catch (e: Exception) {
            null
        }
    }

    // Zelfde signaal als bij het inchecken op de route: één trilling van 500 ms (vanaf API 26).
    fun triggerNotificationEffects(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
                } else {
                    @Suppress("DEPRECATION")
                    context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                }
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
            } catch (e: Exception) {
                // Trillen is optioneel; fouten worden genegeerd
            }
        }
    }
}
