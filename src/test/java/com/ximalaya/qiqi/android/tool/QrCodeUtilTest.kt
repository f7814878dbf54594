/*
 * Round-trips text through ZXing's QRCodeWriter and QrCodeUtil's reader. toBinaryBitmap turns a
 * bitmap into the decoder's input, and decodeQrCode returns the encoded text or throws
 * NotFoundException when there is none.
 */
package com.ximalaya.qiqi.android.tool

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.NotFoundException
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QrCodeUtilTest {

    private fun bitmapOf(text: String): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        // Each cell of the 200×200 bit matrix becomes one pixel, black where it is set and white
        // where it is not.
        for (x in 0 until 200) for (y in 0 until 200) {
            bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        }
        return bitmap
    }

    @Test
    fun readsTheCodeInABitmap() {
        val text = "level-code:AB12"
        // The text read back must equal the text encoded, with nothing lost in the bitmap step.
        assertEquals(text, QrCodeUtil.decodeQrCode(QrCodeUtil.toBinaryBitmap(bitmapOf(text))))
    }

    @Test(expected = NotFoundException::class)
    fun aBlankBitmapHasNoCode() {
        // An all-white 120×120 bitmap holds no code, so decoding must throw.
        val blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
        blank.eraseColor(Color.WHITE)
        QrCodeUtil.decodeQrCode(QrCodeUtil.toBinaryBitmap(blank))
    }
}
