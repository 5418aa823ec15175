package app.proxy.registrations

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.analytics.FavoriteStatusHandler
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.objecttype.FavoriteStatus
import com.selbero.azimov.view.FavoriteView

// Treats registration statuses 2 and 3 as favorited; any other value is handled by the base class.
class ProxyFavoriteStatusHandler(dataObject: DataObject) : FavoriteStatusHandler(dataObject) {
    /**
     * Status 2 is the value ProxyRegistrationApi reads as pending, so pending registrations still
     * show as favorited.
     */
    override fun getFavoriteStatusFromInt(intStatus: Int): FavoriteStatus {
        return when(intStatus){
            // Statuses 2 and 3 both count as favorited
            2, 3 -> FavoriteStatus.FAVORITED
            else -> super.getFavoriteStatusFromInt(intStatus)
        }
    }

    /**
     * Returns the proxy listener so removing a pending registration gets the confirmation dialog.
     */
    override fun createClickListener(activity: FragmentActivity, view: FavoriteView): View.OnClickListener? {
        return ProxyRegistrationClickListener(this, activity, view)
    }
}
