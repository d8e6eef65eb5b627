/*
 * Turns drawables into bitmaps and crops bitmaps to a circle, as extension functions on Drawable
 * and Bitmap.
 */
package cc.pridalio.hduin.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/** The drawable as a bitmap of its own size (a bitmap drawable gives its bitmap). */
fun Drawable.toBitmap(): Bitmap {
    // The drawable's own bitmap is returned, not a copy, so drawing on it changes the drawable.
    if (this is BitmapDrawable) return bitmap
    val bitmap = Bitmap.createBitmap(Math.max(intrinsicWidth, 1), Math.max(intrinsicHeight, 1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}

/** A copy cut to the largest circle centred in the bitmap. */
fun Bitmap.toRoundBitmap(): Bitmap {
    val size = Math.min(width, height)
    val round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(round)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    // For 200 by 100 the size is 100 and the bitmap is drawn at -50, 0, so its middle 100 columns
    // fill the square; SRC_IN keeps them only where the circle was painted.
    canvas.drawBitmap(this, (size - width) / 2f, (size - height) / 2f, paint)
    return round
}
