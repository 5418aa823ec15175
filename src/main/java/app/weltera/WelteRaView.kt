package app.weltera

import android.graphics.drawable.Drawable
import core.mvp.MvpView

/** The web surveys screen, as [WelteRaPresenter] drives it. */
interface WelteRaView : MvpView {

    /** Shows one page per view model (a tab of surveys, or its empty state). */
    fun setData(viewModels: List<WelteRaViewModel>)

    fun showLoading()

    fun showContent()

    /** The error state; its button retries. */
    fun showError(picture: Drawable?, title: String?, subtitle: String?, buttonText: String?)

    /** Asks the user to sign in; its button starts the sign-in. */
    fun showLogin(picture: Drawable?, title: String?, subtitle: String?, buttonText: String?)
}
