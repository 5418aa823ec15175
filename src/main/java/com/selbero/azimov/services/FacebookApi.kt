/*
 * Wraps Facebook SDK login, profile reading and sharing behind one lazily created shared instance.
 * The constructor sets up the callback manager and the token and profile trackers only if the SDK
 * is already initialized. Otherwise those stay null, and the null-safe tracker calls do nothing.
 * login registers a callback on the shared LoginManager and opens FacebookDialogActivity, whose
 * result must come back through onActivityResult for that callback to fire. Every token change and
 * every successful login stores whether public_profile is granted, which getProfile reads. The
 * profile, picture and share calls throw FacebookLoginRequiredException unless a non-expired
 * current token exists.
 */
package com.selbero.azimov.services

import android.app.Activity
import android.content.Intent
import android.util.Pair
import app.config.AppConfig
import app.config.ErrorMessages
import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdkNotInitializedException
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.selbero.azimov.Controller
import com.selbero.azimov.FacebookDialogActivity
import com.selbero.azimov.R
import com.selbero.azimov.exceptions.FacebookLoginRequiredException
import com.selbero.azimov.contract.BooleanCallback as OnFinishListener
import com.selbero.azimov.interfaces.OnFinishResultListener
import com.selbero.azimov.interfaces.OnSocialNetworkProfileListener
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.PrefsGlobal
import com.selbero.azimov.model.ShareDataBuilder
import com.selbero.azimov.util.AdvertisingUtils
import com.selbero.azimov.util.AppStatus
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.ShareUtils

class FacebookApi {

    companion object {

        private var instance: FacebookApi? = null

        @JvmStatic
        val sharedInstance: FacebookApi
            get() {
                // Created on first access, so every caller shares the same callback manager and
                // trackers.
                if(instance == null) {
                    instance = FacebookApi()
                }
                return instance!!
            }

    }

    //region members
    private var callbackManager: CallbackManager? = null
    private var accessTokenTracker: AccessTokenTracker? = null
    private var profileTracker: ProfileTracker? = null
    /**
     * Edge length in pixels for the square small profile picture. It runs before init, so
     * Controller's context must already be available when the instance is first built.
     */
    private val THUMB_SIZE = getDimension2(R.dimen.detail_thumb_bg)
    private val DETAIL_SIZE = getDimension2(R.dimen.detail_wide_picture_bg_width)
    //endregion

    //region public methods
    init {

        // When the SDK is not initialized, all three fields end up null, and login later passes a
        // null callback manager to registerCallback.
        if(FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(AppStatus.getFacebookAppId())
            FacebookSdk.fullyInitialize()

            callbackManager = CallbackManager.Factory.create()
            // On each token change, the new token becomes the SDK's current token and the stored
            // public_profile flag is refreshed from it.
            accessTokenTracker = object : AccessTokenTracker() {
                override fun onCurrentAccessTokenChanged(oldAccessToken: AccessToken?, currentAccessToken: AccessToken) {
                    //set the static token
                    AccessToken.setCurrentAccessToken(currentAccessToken)

                    //update the allowed facebook permissions
                    updatePermissions(currentAccessToken)
                }
            }

            profileTracker = object : ProfileTracker() {
                override fun onCurrentProfileChanged(oldProfile: Profile?, currentProfile: Profile?) {
                    val globalPrefs = PrefsGlobal.getInstance()
                    val currentNetworkId = globalPrefs.getString("Sync_social_network_id", null)
                    // sync only when the stored social network id is empty or belongs to this Facebook user
                    if (AppSettings.getInstance().isLoggedIn() && currentProfile != null && currentProfile != oldProfile && ((currentNetworkId != null && currentNetworkId.length == 0) || currentNetworkId == "fb:::" + currentProfile.id)) {
                        // Sends first and last name, both picture URLs and the profile link to the
                        // account; ProfileUpdateListener only logs the outcome.
                        val mapping = getMappingFromProfile(currentProfile)
                        AppSettings.getInstance().updateProfile(mapping, null, ProfileUpdateListener)
                    }

                }
            }
            // Tracking starts here and again in login; logout stops it, so token and profile
            // changes are ignored until the next login.
            accessTokenTracker!!.startTracking()
            profileTracker!!.startTracking()
        } else {
            callbackManager = null
            accessTokenTracker = null
            profileTracker = null
        }
    }

    fun isSessionValid(): Boolean {
        // Only checks that a token exists and has not expired; no refresh is attempted.
        val accessToken = AccessToken.getCurrentAccessToken()
        return accessToken != null && !accessToken.isExpired
    }

    fun logout() {
        this.accessTokenTracker?.stopTracking()
        this.profileTracker?.stopTracking()

        // logOut can throw when the SDK is not initialized; that case is only logged, so logout
        // still returns normally.
        try {
            LoginManager.getInstance().logOut()
        } catch (e: FacebookSdkNotInitializedException) {
            Logger.warn("FacebookApi", e.message)
        }
    }

    fun login(activity: Activity?, listener: OnFinishListener?) {
        this.accessTokenTracker?.startTracking()
        this.profileTracker?.startTracking()

        // The listener gets true on success, null on cancel and false on error, but only once the
        // dialog's activity result is routed through onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val accessToken = loginResult.accessToken
                AccessToken.setCurrentAccessToken(accessToken)

                // Update allowed permissions
                updatePermissions(accessToken)
                listener?.onResult(true)
            }

            override fun onCancel() {
                listener?.onResult(null) //cancelled
            }

            override fun onError(error: FacebookException) {
                Logger.error("FacebookApi", error.toString())
                listener?.onResult(false) //fail
            }

        })

        // An activity starts the dialog in its own task; without one, the application context
        // needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (activity != null) {
            val startIntent = Intent(Controller.getContext(), FacebookDialogActivity::class.java)
            startIntent.setAction("login")
            activity.startActivity(startIntent)
        } else {
            val startIntent = Intent(Controller.getContext(), FacebookDialogActivity::class.java)
            startIntent.setAction("login")
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Controller.getContext().startActivity(startIntent)
        }
    }

    /**
     * Only public_profile matters: granted sets the flag true and declined sets it false. Declined
     * is checked second, so it wins if both lists contain it. If neither list contains it, the
     * stored value is left unchanged.
     */
    private fun updatePermissions(accessToken: AccessToken) {
        val allowed = accessToken.permissions
        val externalPrefs = SyncSession.getExternalPrefs()
        for (s in allowed) {
            if ("public_profile" == s) {
                externalPrefs.putBoolean("fb:::public_profile", true)
            }
        }

        val refused = accessToken.declinedPermissions
        for (s in refused) {
            if ("public_profile" == s) {
                externalPrefs.putBoolean("fb:::public_profile", false)
            }
        }
    }

    @Throws(FacebookLoginRequiredException::class)
    fun getProfile(onSocialNetworkProfileListener: OnSocialNetworkProfileListener) {
        checkLoginRequired()
        val externalPrefs = SyncSession.getExternalPrefs()
        // The flag defaults to false, so a user whose grant was never recorded gets the
        // missing-permission message.
        if (externalPrefs.getBoolean("fb:::public_profile", false)) {
            Profile.fetchProfileForCurrentAccessToken()
            val currentProfile = Profile.getCurrentProfile()
            // Uses whatever getCurrentProfile returns right after the fetch request; a null result
            // reaches onError as null rather than as a message.
            if (currentProfile != null) {
                onSocialNetworkProfileListener.onProfile(getMappingFromProfile(currentProfile))
            } else {
                onSocialNetworkProfileListener.onError(null)
            }
        } else {
            onSocialNetworkProfileListener.onError(ErrorMessages.getMissingPermissionMessage())
        }
    }


    @Throws(FacebookLoginRequiredException::class)
    fun importPictureUrl(onFinishResultListener: OnFinishResultListener<Pair<String, String>>) {
        checkLoginRequired()
        Profile.fetchProfileForCurrentAccessToken()
        val currentProfile = Profile.getCurrentProfile()
        if (currentProfile != null) {
            // Both pictures are requested square; the Pair holds the thumbnail first and the
            // detail picture second.
            val profilePictureThumb = currentProfile.getProfilePictureUri(THUMB_SIZE, THUMB_SIZE).toString()
            val profilePictureDetail = currentProfile.getProfilePictureUri(DETAIL_SIZE, DETAIL_SIZE).toString()
            onFinishResultListener.onFinish(true, Pair<String, String>(profilePictureThumb, profilePictureDetail))
        } else {
            onFinishResultListener.onFinish(false, null)
        }
    }

    @Throws(FacebookLoginRequiredException::class)
    fun share(title: String?, titleLink: String?, description: String?, pictureUrl: String?) {
        checkLoginRequired()
        // A null link or picture becomes an empty string, which formatFacebookParamLink keeps
        // empty, so these extras are never null; title and description may still be null.
        var l = titleLink
        var pu = pictureUrl
        if (l == null) {
            l = ""
        }

        if (pu == null) {
            pu = ""
        }

        l = formatFacebookParamLink(l)
        pu = formatFacebookParamLink(pu)

        val startIntent = Intent(Controller.getContext(), FacebookDialogActivity::class.java)
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startIntent.setAction("share")
        startIntent.putExtra("name", title)
        startIntent.putExtra("description", description)
        startIntent.putExtra("link", l)
        startIntent.putExtra("picture", pu)
        Controller.getContext().startActivity(startIntent)
    }

    @Throws(FacebookLoginRequiredException::class)
    fun share(dataObject: DataObject) {
        val builder = ShareDataBuilder(Controller.getContext(), dataObject)
        //Create the share dialog
        val name = builder.title
        var link = builder.titleLink
        // An empty builder link falls back to the configured shared URL, which may itself be
        // empty.
        if (link.length == 0) {
            link = AppConfig.getSharedUrl()
        }

        val description = builder.description
        val pictureUrl = dataObject.getPictureUrl(Controller.getContext())
        share(name, link, description, pictureUrl)
    }

    @Throws(FacebookLoginRequiredException::class)
    fun shareApp() {
        var applicationWebsite: String = AppConfig.getSharedUrl()
        // With no shared URL configured, the store page is built from this app's package name.
        if(applicationWebsite.length == 0) {
            applicationWebsite = "https://play.google.com/store/apps/details?id=" + Controller.getContext().packageName
        }
        share(ShareUtils.expandPlaceholders(AppConfig.getShareAppTitle()), applicationWebsite, ShareUtils.expandPlaceholders(AppConfig.getShareAppDescription()), DataObject.getAppPictureUrl(Controller.getContext()))
    }
    //endregion

    //region private methods
    private fun getMappingFromProfile(currentProfile: Profile): Map<String, String> {
        // The keys are read by updateProfile in the profile tracker and by getProfile's listener;
        // picture sizes match importPictureUrl.
        val result = HashMap<String, String>()
        result.put("first_name", currentProfile.firstName)
        result.put("last_name", currentProfile.lastName)
        result.put("picture_url", currentProfile.getProfilePictureUri(THUMB_SIZE, THUMB_SIZE).toString())
        result.put("picture_big_url", currentProfile.getProfilePictureUri(DETAIL_SIZE, DETAIL_SIZE).toString())
        result.put("link", currentProfile.linkUri.toString())
        return result
    }

    private fun getDimension2(dimenRes: Int): Int {
        // The resource dimension in pixels is truncated to Int before scaling.
        return AdvertisingUtils.scaleDimension(Controller.getContext().resources.getDimension(dimenRes).toInt())
    }

    fun getCallbackManager(): CallbackManager? {
        return callbackManager
    }

    private fun formatFacebookParamLink(linkString: String): String {
        var l = linkString
        if (l.length > 0 && l == "http://") {
            l = ""
        }

        if (l.length > 0 && !l.startsWith("http://") && !l.startsWith("https://")) {
            l = "https://" + l
        }
        return l
    }

    @Throws(FacebookLoginRequiredException::class)
    private fun checkLoginRequired() {
        // Shared guard for the profile, picture and share calls; login itself does not use it.
        if (!isSessionValid()) {
            throw FacebookLoginRequiredException("Facebook login required")
        }
    }
    //endregion

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent) {
        // Must be called from the hosting activity's result handler for the login callback to
        // fire; it does nothing when no callback manager was created.
        getCallbackManager()?.onActivityResult(requestCode, resultCode, intent)
    }
}
