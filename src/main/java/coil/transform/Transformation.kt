/*
 * Defines a bitmap transformation as a string key plus a suspending transform that takes a b pool,
 * an input bitmap and a target size.
 */
package coil.transform

import android.graphics.Bitmap
import coil.g.b
import coil.size.Size

interface Transformation {

    fun key(): String

    suspend fun transform(pool: b, input: Bitmap, size: Size): Bitmap
}
