package g.c.weltera

import androidx.fragment.app.Fragment
import com.app.core.navigation.view.viewholder.MenuItemInflater
import com.app.core.navigation.view.viewholder.MenuItemInflaters
import com.app.screen.ScreenComponent
import g.c.weltera.model.WelteRaRepository
import app.weltera.WelteRaFragment

/**
 * Exposes component for web surveys page
 */

interface WelteRaComponent : ScreenComponent {

    /**
     * Exposes [WebSurvey] repository
     */
    fun getRepository(): WelteRaRepository

    /**
     * Exposes config of component
     */
    fun getConfig(): WelteRaConfig = WelteRaConfig()

    /**
     * Each call builds a new fragment instance, so callers must not expect a shared one.
     */
    override fun getFragment(): Fragment = WelteRaFragment()

    override fun getMenuItem(): MenuItemInflater = MenuItemInflaters.DEFAULT

    /**
     * Has no default body, so every implementation must supply its own path.
     */
    override fun getPath(): String

    /**
     * Empty companion so extensions can be declared on WelteRaComponent.Companion.
     */
    companion object

}
