/*
 * Carries out an Invoked share action. It fetches the object's share data off the main thread,
 * then either shows a preview dialog or starts a share intent. It then reports the resulting
 * action through the callback. Every helper comes from the injected ShareComponent, and all of
 * them except config are created lazily on first use.
 */
package app.share.action.view

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.actions.api.ActionTakeOverRender
import app.share.action.data.ShareActionModel
import app.share.action.data.ShareActionModel.ShareActionState
import com.selbero.azimov.R
import app.share2.ShareComponent
import app.share.feature.preview.ShareDialog
import com.selbero.azimov.util.message.Snackbars
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareActionTakeOverRender constructor(
    private val context: Context,
    private val shareComponent: ShareComponent
) : ActionTakeOverRender<ShareActionModel> {

  /**
   * Read only for the preview and image-with-text switches.
   */
  private val config = shareComponent.createShareUploader()

  private val exporter by lazy { shareComponent.createShareRepository() }

  private val factory by lazy { shareComponent.createShareDialog() }

  private val renderer by lazy { shareComponent.createShareCard(context) }

  override fun canRender(action: ShareActionModel): Boolean {
    return action.state == ShareActionState.Invoked
  }

  override fun render(activity: Activity, action: ShareActionModel, callback: (ShareActionModel) -> Unit) {
    // A new scope is made for each render. SupervisorJob stops one failing child from cancelling
    // it, and the scope cancels itself once the work is done.
    val co = CoroutineScope(Dispatchers.Default + SupervisorJob())
    co.launch {
      val data = exporter.getShareData(action.objectIdentifier)
      // Without share data, a message is shown on the main thread and the action drops to Empty.
      // Note that the callback runs on the Default dispatcher, not on Main.
      if (data == null) {
        withContext(Dispatchers.Main) {
          Snackbars.appDefault().setTextResource(R.string.action_preview_empty).show2()
        }
        callback(action.copy(state = ShareActionState.Empty))
      } else {
        // Without the preview dialog, share directly through an intent
        if (activity !is FragmentActivity || !config.isSharePreviewEnabled() || !config.isSessionImageWithTextEnabled()) {
          // For example, with image-with-text on, the rendered card becomes the payload; with it
          // off, data.payload is used as it is.
          val payload = if (config.isSessionImageWithTextEnabled()) renderer.render(data) else data.payload
          val intent = factory.createIntent(data, payload)
          withContext(Dispatchers.Main) {
            if (intent != null) {
              activity.startActivity(intent)
            } else {
              Snackbars.appDefault().setTextResource(R.string.action_preview_error).show2()
            }
          }
        } else {
          withContext(Dispatchers.Main) { ShareDialog.show(activity.supportFragmentManager, data) }
        }
        // The action is passed back unchanged, still Invoked, whether an intent, an error message
        // or the dialog was shown.
        callback(action)
      }
      co.cancel()
    }
  }
}
