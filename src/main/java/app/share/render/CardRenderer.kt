/*
 * Draws a share card into an ARGB_8888 bitmap: a rounded, bordered card with a cropped thumbnail
 * at top left, the first item's text and the info text beside it, and the title and subtitle
 * stacked below. render measures the title and subtitle first, because the bitmap height comes
 * from their heights. One TextPaint and one RectF are reused for every block, so each block resets
 * the paint and moves the rect before drawing.
 */
package app.share.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import app.share.data.ShareData
import app.share3.ShareMessages
import kotlin.math.abs

class CardRenderer(
    context: Context,
    private val cardColor: Int,
    private val borderColor: Int,
    private val thumbnailColor: Int,
    private val titleColor: Int,
    private val subtitleColor: Int,
    private val infoColor: Int,
    private val shadowColor: Int,
    private val semantics: ShareMessages,
) : ShareRenderer {
    /**
     * Reused by each drawThumbnail call; setScale there replaces whatever transform the matrix
     * held before.
     */
    private val thumbMatrix: Matrix = Matrix()

    private val typeFaceNormal = Typeface.DEFAULT

    private val typeFaceBold = Typeface.DEFAULT_BOLD

    private val cardPaint: Paint =
        Paint().apply {
            isAntiAlias = true
            color = cardColor
            style = Paint.Style.FILL
        }

    private val borderPaint =
        Paint().apply {
            isAntiAlias = true
            color = borderColor
            style = Paint.Style.STROKE
            strokeWidth = BORDER_STROKE_WIDTH
        }

    private val thumbnailPaint =
        Paint().apply {
            isAntiAlias = true
            color = thumbnailColor
            style = Paint.Style.FILL
        }

    private val textPaint: TextPaint =
        TextPaint().apply {
            isAntiAlias = true
            isSubpixelText = true
            typeface = typeFaceNormal
        }

    companion object {
        private const val THUMB_SIZE = 208f
        private const val THUMB_GAP = 240f
        private const val CARD_ROUND = 17f
        private const val THUMB_ROUND = 24f
        private const val BORDER_STROKE_WIDTH = 3f
        private const val THUMB_SHADOW_BLUR = 16f
        private const val PADDING = 64f
        private const val TEXT_SIZE_TITLE = 60f
        private const val TEXT_SIZE_SECONDARY = 44f
        private const val SUBTITLE_MAX_LINES = 3
    }

    override fun render(data: ShareData): Any {
        val title = data.title
        val subtitle =
            semantics.getShareSubtitle(data.summary?.text)
        textPaint.run {
            textSize = TEXT_SIZE_TITLE
            typeface = typeFaceBold
            color = titleColor
        }
        // Both layouts are built up front so their heights can size the bitmap. The title wraps to
        // at most three lines, the same cap as the subtitle, and ends in an ellipsis when longer.
        val titleStaticLayout =
            StaticLayout.Builder
                .obtain(title, 0, title.length, textPaint, 952)
                .setMaxLines(SUBTITLE_MAX_LINES)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build()
        textPaint.run {
            textSize = TEXT_SIZE_SECONDARY
            typeface = typeFaceNormal
            color = infoColor
        }
        val subTitleStaticLayout =
            StaticLayout.Builder
                .obtain(subtitle, 0, subtitle.length, textPaint, 1080)
                .setMaxLines(SUBTITLE_MAX_LINES)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build()
        // The title starts at y 312 (304 plus the 8 top margin), then the subtitle, then PADDING
        // and 8 more. For example, heights of 150 and 100 give 150+304+100+64+8 = 626, and the
        // bitmap is 8 taller, 634.
        val cardBottom =
            titleStaticLayout.height + 304f + subTitleStaticLayout.height + PADDING + 8f
        val bitmap =
            Bitmap.createBitmap(
                1096,
                (cardBottom + 8f).toInt(),
                Bitmap.Config.ARGB_8888,
            )
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT)
        // The card spans x 8 to 1088 in a 1096-wide bitmap, leaving 8 on each side, the same
        // margin the bitmap adds below cardBottom.
        val rect =
            RectF().apply {
                left = 8f
                top = 8f
                right = 1088f
                bottom = cardBottom
            }
        val path =
            Path().apply {
                addRoundRect(rect, CARD_ROUND, CARD_ROUND, Path.Direction.CW)
            }
        canvas.drawPath(path, cardPaint)
        canvas.drawPath(path, borderPaint)
        // Reuses the card rect: insetting by PADDING gives the thumbnail square from 72 to 280 on
        // both axes.
        rect.let {
            it.left += PADDING
            it.top += PADDING
            it.right = it.left + THUMB_SIZE
            it.bottom = it.top + THUMB_SIZE
            // The shadow applies to the rounded backing shape drawn in drawThumbnail, not to the
            // bitmap, which is drawn with no paint.
            thumbnailPaint.setShadowLayer(THUMB_SHADOW_BLUR, 0f, 4f, shadowColor)
            drawThumbnail(
                canvas,
                data.thumbnail,
                thumbnailPaint,
                rect,
                THUMB_SIZE,
            )
            // Moves the rect to the text column right of the thumbnail: x 312 to 1088, top 84.
            // Bottom 72 is above top, so drawText skips centering and draws from the top.
            it.right = 1088f
            it.left += THUMB_GAP
            it.top += 12f
            it.bottom = 72f
        }
        textPaint.run {
            this.textSize = 48f
            this.color = subtitleColor
            typeface = typeFaceBold
        }
        // Items must hold at least one entry of type ShareDataItem, or the index or the cast
        // throws. A null text draws as empty, in up to two lines with an ellipsis.
        val textHeight1 =
            drawText(
                canvas,
                rect,
                textPaint,
                (data.items[0] as ShareData.ShareDataItem).text ?: "",
                2,
            )
        // The info line starts 12 below the drawn height; setting bottom equal to top again turns
        // centering off.
        rect.let {
            it.top += textHeight1 + 12f
            it.bottom = it.top
        }
        textPaint.run {
            this.textSize = TEXT_SIZE_SECONDARY
            typeface = typeFaceNormal
            color = infoColor
        }
        drawText(canvas, rect, textPaint, data.info?.text ?: "")
        rect.let {
            it.left = 72f
            it.right = 1088f
            it.top = 312f
            it.bottom = titleStaticLayout.height + 312f
        }
        // A StaticLayout draws with the TextPaint it was built from, and that paint has changed
        // since. The title settings are therefore restored before drawing, and the subtitle
        // settings likewise below.
        textPaint.run {
            this.textSize = TEXT_SIZE_TITLE
            typeface = typeFaceBold
            color = titleColor
        }
        val titleSave = canvas.save()
        canvas.translate(rect.left, rect.top)
        try {
            titleStaticLayout.draw(canvas)
        } finally {
            canvas.restoreToCount(titleSave)
        }
        rect.let {
            it.top = titleStaticLayout.height + 312f
            it.bottom = it.top
        }
        textPaint.run {
            this.textSize = TEXT_SIZE_SECONDARY
            typeface = typeFaceNormal
            color = infoColor
        }
        val subtitleSave = canvas.save()
        canvas.translate(rect.left, rect.top)
        try {
            subTitleStaticLayout.draw(canvas)
        } finally {
            canvas.restoreToCount(subtitleSave)
        }
        return bitmap
    }

    // Center-crops the thumbnail into a rounded square of thumbSize
    private fun drawThumbnail(
        canvas: Canvas,
        thumbnail: Bitmap,
        paint: Paint,
        rect: RectF,
        thumbSize: Float,
    ) {
        val thumbWidth = thumbnail.width.toFloat()
        val thumbHeight = thumbnail.height.toFloat()
        val scale: Float
        val dx: Float
        val dy: Float
        // This equals width > height, since thumbSize is positive. Wide images are scaled to the
        // square's height and centered horizontally, others to its width and centered vertically.
        // For example, a 400x200 image at 208 gives scale 1.04, a scaled width of 416 and dx -104.
        if (thumbWidth * thumbSize > thumbHeight * thumbSize) {
            scale = thumbSize / thumbHeight
            dx = (thumbSize - thumbWidth * scale) * 0.5f
            dy = 0f
        } else {
            scale = thumbSize / thumbWidth
            dx = 0f
            dy = (thumbSize - thumbHeight * scale) * 0.5f
        }
        thumbMatrix.setScale(scale, scale)
        thumbMatrix.postTranslate(dx + rect.left, dy + rect.top)
        val path =
            Path().apply {
                addRoundRect(rect, THUMB_ROUND, THUMB_ROUND, Path.Direction.CW)
            }
        // The backing shape is drawn with the shadow paint before clipping, so its shadow lies
        // outside the clip and the bitmap is drawn over the fill inside it.
        canvas.drawPath(path, paint)
        val save = canvas.save()
        canvas.clipPath(path)
        try {
            canvas.drawBitmap(thumbnail, thumbMatrix, null)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    // Draws the text at the rect's left edge, vertically centered when the rect has a height
    private fun drawText(
        cvs: Canvas,
        rectF: RectF,
        textPaint: TextPaint,
        text: String,
        lines: Int = 1,
    ): Int {
        val textWidth = abs(rectF.right - rectF.left).toInt()
        val stLayout =
            StaticLayout.Builder
                .obtain(text, 0, text.length, textPaint, textWidth)
                .setMaxLines(lines)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build()

        val x = rectF.left
        var y = rectF.top
        // Centers only when bottom is below top; both callers here set bottom at or above top, so
        // their text starts at rect.top.
        if (rectF.top < rectF.bottom) {
            y += ((rectF.bottom - rectF.top) - stLayout.height) / 2
        }
        val save = cvs.save()
        cvs.translate(x, y)
        try {
            stLayout.draw(cvs)
        } finally {
            cvs.restoreToCount(save)
        }
        return stLayout.height
    }
}
