/*
 * Talks to the LinkedIn v2 REST API through Retrofit, with Gson conversion and RxJava 2 results.
 * The constructor derives one OkHttp client from the injected one, adding token renewal, a bearer
 * header and re-login handling. It then builds a shared Retrofit on that client, with custom
 * Person and ShareUrl adapters. Profile queries and post sharing go through that shared instance
 * and read credentials from the account manager. getUserId builds a one-off client that carries
 * only the token it is given.
 */
package com.pritelor.integration.linkedin.data

import com.pritelor.integration.linkedin.AccountManager
import com.pritelor.integration.linkedin.LinkedInConfig as Config
import com.pritelor.integration.linkedin.LoginManager
import com.pritelor.integration.linkedin.data.http.AccessTokenAuthenticator
import com.pritelor.integration.linkedin.data.http.BearerTokenInterceptor
import com.pritelor.integration.linkedin.data.http.LinkedInReauthInterceptor
import com.pritelor.integration.linkedin.data.model.Person
import com.pritelor.integration.linkedin.data.model.Post
import com.pritelor.integration.linkedin.data.model.ShareUrl
import com.github.scribejava.core.oauth.OAuth20Service
import com.google.gson.GsonBuilder
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class DefaultLinkedInV2Service(config: Config,
                               oAuth20Service: OAuth20Service,
                               loginManager: LoginManager,
                               private val accountManager: AccountManager,
                               private val okHttpClient: OkHttpClient = OkHttpClient(),
                               baseUrl: String = "https://api.linkedin.com/") :
  LinkedInService {

  private val linkedInHttpClient: OkHttpClient

  private val gsonBuilder: GsonBuilder

  private val linkedInRetrofit: Retrofit

  init {
    // newBuilder keeps the injected client's settings and connection pool and leaves the injected
    // client itself unchanged.
    val linkedInHttpClientBuilder = okHttpClient.newBuilder()
    // OkHttp calls the authenticator when a response comes back 401, so token renewal is handled
    // here rather than in an interceptor.
    linkedInHttpClientBuilder.authenticator(AccessTokenAuthenticator(oAuth20Service,
      accountManager))
    // The lambda is evaluated on each request, so a token saved after construction is still picked
    // up.
    linkedInHttpClientBuilder.addInterceptor(BearerTokenInterceptor { accountManager.getExternalId()?.accessToken })
    // Added after the bearer interceptor, so for each call the two interceptors run in the order
    // they were added.
    linkedInHttpClientBuilder.addInterceptor(LinkedInReauthInterceptor(config, accountManager,
      loginManager))
    this.linkedInHttpClient = linkedInHttpClientBuilder.build()

    gsonBuilder = GsonBuilder()
    // These adapters replace Gson's reflective mapping for Person responses and ShareUrl request
    // bodies.
    gsonBuilder.registerTypeAdapter(Person::class.java, PersonV2Deserializer())
    gsonBuilder.registerTypeAdapter(ShareUrl::class.java, ShareV2Serializer())
    linkedInRetrofit = Retrofit.Builder()
      .client(linkedInHttpClient)
      .baseUrl(baseUrl)
      .addConverterFactory(GsonConverterFactory.create(this.gsonBuilder.create()))
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .build()
  }

  /**
   * Sends the profile and email requests with the caller's token, then merges the email into the
   * Person; if either request fails, the zipped Single fails.
   */
  override fun getUserId(accessToken: String?): Single<Person> {
    // Built from the injected client, not linkedInHttpClient, so these calls have no authenticator
    // or re-login handling and use only the given token.
    val linkedInHttpClientBuilder = okHttpClient.newBuilder()
    linkedInHttpClientBuilder.addInterceptor(BearerTokenInterceptor { accessToken })
    // newBuilder keeps the base URL, the Gson converter and the Rx adapter, and swaps only the
    // client.
    val linkedInRetrofit = linkedInRetrofit.newBuilder()
      .client(linkedInHttpClientBuilder.build())
      .build()
    val linkedInService = linkedInRetrofit.create(LinkedInApiV2::class.java)
    val me = linkedInService
      .getMe("(id,firstName,lastName,profilePicture(displayImage~:playableStreams))")
    // Walks a response shaped like {elements:[{handle~:{emailAddress}}]}; an empty elements array
    // makes first() throw, which surfaces as an error of the Single.
    val email = linkedInService
      .getEmail()
      .map(ElementsExtractor)
      .map(FirstElementExtractor)
      .map(HandleExtractor)
      .map(EmailAddressExtractor)
    return Singles.zip(me, email)
      .map(PersonEmailMerger)
  }

  /**
   * Uses the shared client; when fields is null or empty, no projection is sent, because Retrofit
   * drops null query values.
   */
  override fun peopleRequest(fields: List<String>?): Single<Person> {
    return linkedInRetrofit.create(LinkedInApiV2::class.java)
      .getMe(asV2Projection(fields))
  }

  // Maps v1 profile field names to a v2 projection; "id" is always requested.
  private fun asV2Projection(fields: List<String>?): String? {
    if (fields == null || fields.isEmpty()) {
      return null
    }
    val validFields = ArrayList<String>()
    for (v1Field in fields) {
      val v2Field: String? = when (v1Field) {
        "picture-url", "picture-urls::(original)" -> "profilePicture(displayImage~:playableStreams)"
        "first-name"                              -> "firstName"
        "last-name"                               -> "lastName"
        else                                      -> null
      }
      if (v2Field != null) {
        validFields.add(v2Field)
      }
    }
    // The set keeps first-seen order and merges duplicates. For example,
    // ["last-name","picture-url","picture-urls::(original)","headline"] gives
    // "(lastName,profilePicture(displayImage~:playableStreams),id)", and a list of only unknown
    // names gives "(id)".
    val fieldsSet = validFields.toMutableSet()
    fieldsSet.add("id")
    return "(" + fieldsSet.joinToString(",") + ")"
  }

  /**
   * The user id is read when the Completable is subscribed, not when sharePost is called. An id
   * without the urn:li:person: prefix gets it, so abc becomes urn:li:person:abc. A missing id ends
   * the chain with IllegalArgumentException before any request is sent.
   */
  override fun sharePost(share: Post): Completable {
    return Single.create<String> { emitter ->
      val userId = accountManager.getExternalId()?.userId
      if (userId != null) {
        emitter.onSuccess(if (!userId.startsWith("urn:li:person:")) {
          "urn:li:person:$userId"
        } else userId)
      } else {
        emitter.onError(IllegalArgumentException("Invalid user id"))
      }
    }
      .map(ShareUrlFactory(share))
      .flatMapCompletable { linkedInRetrofit.create(LinkedInApiV2::class.java).sharePost(it) }
  }

  companion object
}
