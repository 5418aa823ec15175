/*
 * Adapts the proxy server's recommendations endpoint to the library's RecommendationsApi.
 * canHandle decides whether a request may be routed here, getRecommendations fetches on a
 * background coroutine and reports through the callback, and parseResponse turns each returned
 * item into an ApiRecommendation. The SSO id and token are read from the attendee session on every
 * request. The protected open hooks let subclasses change identity, serial lookup and
 * recommendation type.
 */
package com.pritelor.proxy.recommendations

import android.util.Log
import recommendations.app.data.RecommendationObjectType
import com.pritelor.library.feature.recommendations.app.data.remote.ApiRecommendation
import com.pritelor.library.feature.recommendations.app.data.remote.DefaultApiRecommendation
import com.pritelor.library.feature.recommendations.app.data.remote.RecommendationRatingNotSupportedException
import com.pritelor.library.feature.recommendations.app.data.remote.RecommendationsApi
import app.proxy.ProxyAlertSender as ProxyHelper
import app.proxy.ProxyErrorMessages as ProxyHttpMessageHandler
import com.pritelor.proxy.data.MissingClusterGroupException
import com.pritelor.proxy.data.ProxyHttpErrorException
import app.settings.proxy.ProxyConfig
import com.squareup.moshi.JsonEncodingException
import com.selbero.azimov.model.Attendee
import com.selbero.azimov.model.Entity
import com.selbero.azimov.model.Session
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.SyncSession as Sync
import io.reactivex.Completable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Each dependency defaults to a real instance but can be passed in; the supervisor job keeps one
 * failed launch from cancelling the scope's other requests.
 */
open class ProxyRecommendationsApi(
  private val proxyRecommendationsService: RecommendationsService = ProxyRecommendationsService(),
  private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob()),
  private val proxyHttpMessageHandler: ProxyHttpMessageHandler = ProxyHttpMessageHandler(),
  private val proxyHelper: ProxyHelper = ProxyHelper()
) : RecommendationsApi<ProxyRecommendationsResponse.RecommendationsData.Recommendation> {

  /**
   * Login state is checked on each call; when logged out, a fixed placeholder is sent instead of
   * an id, so a logged-out request allowed by canHandle still carries a value.
   */
  protected open fun getSsoId(): String {
    val attendeeApi = AttendeeApi.getInstance()
    return if (attendeeApi.isLoggedIn) {
      Sync.getExternalUserId()
    } else {
      "not_logged_in"
    }
  }

  /**
   * Uses the same login check as getSsoId, pairing the placeholder id with a placeholder token.
   */
  protected open fun getSsoToken(): String {
    val attendeeApi = AttendeeApi.getInstance()
    return if (attendeeApi.isLoggedIn) {
      Sync.getExternalToken()
    } else {
      "not_logged_in"
    }
  }

  // Logged-out users are only served when the proxy config allows it, and never for attendee recommendations
  override fun canHandle(recommendationObjectTypes: MutableList<RecommendationObjectType>?): Boolean {
    // Besides the login rule, only the first object type is checked, and it must have a non-blank
    // type and subtype. Example: logged out with the flag on, [("e","x")] passes, while
    // [("a","a")] and [("e", null)] fail.
    return (AttendeeApi.getInstance().isLoggedIn || (ProxyConfig().isRecommendationNotLoggedInProxyEnabled && (recommendationObjectTypes == null || !recommendationObjectTypes.contains(RecommendationObjectType("a", "a"))))) && (recommendationObjectTypes != null && recommendationObjectTypes.isNotEmpty() && !recommendationObjectTypes[0].type.isBlank() && !recommendationObjectTypes[0].subtype.isNullOrBlank())
  }

  /**
   * Maps the proxy's object id to a local id through the model class chosen by type; any other
   * type gives an empty string, which makes parseResponse drop the item.
   */
  protected open fun lookupSerial(originalSerial: String, recommendationObjectType: RecommendationObjectType): String {
    return when (recommendationObjectType.type) {
      "a" -> Attendee.getIdFromSerial(originalSerial).toString()
      "e" -> Session.getIdFromSerial(originalSerial).toString()
      "et" -> Entity.getIdFromSerial(originalSerial).toString()
      else -> ""
    }
  }

  /**
   * Returns at once, and the callback runs later on the coroutine scope's thread, not the
   * caller's.
   */
  override fun getRecommendations(recommendationObjectTypes: List<RecommendationObjectType>?, callback: RecommendationsApi.Callback) {
    if (recommendationObjectTypes == null || recommendationObjectTypes.isEmpty()) {
      Log.d(tag, "recommendationObjectTypes are null or empty")
      callback.onError("recommendationObjectTypes are null or empty")
    } else {
      coroutineScope.launch {
        try {
          val response = recommendationsRequest(recommendationObjectTypes)

          // A missing recommendations list counts as an error even without an error code, as with
          // the fallback responses the service builds for bad bodies.
          if (response.errorCode != null || response.data?.recommendations == null) {
            if (response.errorCode != null) {
              Log.d(tag, "Error " + response.errorCode + " returned from the proxy server: " + response.msg)
            }
            callback.onError(response.msg ?: "Error returned from the proxy server")
          } else {
            val recommendations = ArrayList<ApiRecommendation>()
            // Items that fail to parse are skipped, so a response whose items all fail still
            // reaches onSuccess with an empty list.
            response.data.recommendations.forEach {
              val recommendation = parseResponse(it)
              if (recommendation != null) {
                recommendations.add(recommendation)
              }
            }
            callback.onSuccess(recommendations)
          }
        } catch (e: MissingClusterGroupException) {
          proxyHelper.sendAlert()
          callback.onError("MissingClusterGroupException thrown")
        } catch (e: ProxyHttpErrorException) {
          proxyHttpMessageHandler.showError(e.url, e.errorCode, e.method, e.errorMessage)
          callback.onError("HTTP error exception thrown")
        } catch (e: JsonEncodingException) {
          Log.e(tag, "Error when deserializing proxy recommendations response: $e")
          callback.onError(e.message)
        } catch (e: CancellationException) {
          throw e
        } catch (e: Exception) {
          Log.e(tag, "Error when requesting proxy recommendations: $e")
          callback.onError(e.message ?: "Error when requesting proxy recommendations")
        }
      }
    }
  }

  /**
   * Only the first object type is sent, and any further entries are ignored.
   */
  private suspend fun recommendationsRequest(recommendationObjectTypes: List<RecommendationObjectType>): ProxyRecommendationsResponse {
    return proxyRecommendationsService.recommendations(
      recommendationObjectTypes[0].type,
      recommendationObjectTypes[0].subtype,
      getSsoId(),
      getSsoToken())
  }

  override fun parseResponse(proxyReco: ProxyRecommendationsResponse.RecommendationsData.Recommendation): ApiRecommendation? {
    val recommendationObjectType = RecommendationObjectType(proxyReco.type, proxyReco.subtype)
    val serial = lookupSerial(proxyReco.objectId, recommendationObjectType)

    // The "invalid" check applies even when an override of lookupSerial returns a serial for that
    // type.
    return if (serial.isNotEmpty() && "invalid" != recommendationObjectType.type) {
      DefaultApiRecommendation(
        serial,
        recommendationObjectType,
        getRecommendationType(proxyReco.objectId, recommendationObjectType),
        proxyReco.phrase,
        null
      )
    } else {
      null
    }
  }

  override fun submitRating(recommendation: ApiRecommendation, positive: Boolean): Completable {
    // Each subscriber receives the error, and no request is made.
    return Completable.error(RecommendationRatingNotSupportedException())
  }

  /**
   * Every parsed recommendation gets this fixed type unless a subclass overrides it.
   */
  protected open fun getRecommendationType(originalSerial: String, recommendationObjectType: RecommendationObjectType): String {
    return "connection"
  }

  companion object {
    /**
     * This is always the base class name, also in subclasses, because it comes from the class
     * literal.
     */
    val tag: String = ProxyRecommendationsApi::class.java.simpleName
  }
}
