package app.share.feature.preview

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.share.data.ShareData
import app.share2.ShareComponent
import com.selbero.azimov.R
import com.selbero.azimov.util.AdvertisingUtils
import com.selbero.azimov.util.Logger
import core.product.Product

/**
 * The share preview: the card that is about to be shared, with a button that opens the share sheet
 * for it. The card, the texts and the intent come from the share module's [ShareComponent].
 */
class ShareDialog : DialogFragment() {

    /** Set by [show]; a dialog recreated by the system has none and closes at once. */
    private var data: ShareData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (data == null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val component = Product.getInstance().getAppComponent(ShareComponent::class)
        val data = data
        val card = data?.let { component.createShareCard(context).render(it) as? Bitmap }
        val preview = ImageView(context).apply {
            adjustViewBounds = true
            val padding = AdvertisingUtils.dpToPx(16)
            setPadding(padding, padding, padding, padding)
            setImageBitmap(card)
        }
        return AlertDialog.Builder(context)
            .setView(preview)
            .setPositiveButton(component.createShareStyle().getShareSubject()) { _, _ ->
                if (data != null) {
                    // The card is shared as an image, or the link as text when there is no card.
                    val intent = component.createShareDialog().createIntent(data, card ?: data.payload)
                    if (intent != null) {
                        startActivity(intent)
                    } else {
                        Logger.warn(TAG, "No share intent for ${data.title}")
                    }
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        private const val TAG = "ShareDialog"

        /**
         * Shows the preview of the data over the activity of the fragment manager.
         */
        fun show(fragmentManager: FragmentManager, data: ShareData) {
            ShareDialog().also { it.data = data }.show(fragmentManager, TAG)
        }
    }
}
