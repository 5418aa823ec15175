package core.data

import core.AppComponent
import core.data.repository.LoginLinkRepository
import java.util.function.Supplier

/** The app's data repositories, as the screens' presenters take them. */
class DataComponent : AppComponent {

    private val loginLinks by lazy { LoginLinkRepository() }

    /** The repository of the link to open once a passwordless sign-in is done. */
    fun loginLinkRepository(): Supplier<LoginLinkRepository> = Supplier { loginLinks }
}
