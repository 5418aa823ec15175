package com.selbero.azimov.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.analytics.screenview.ContentPageScreenView;
import com.selbero.azimov.analytics.screenview.ExternalWebPageScreenView;
import com.selbero.azimov.analytics.screenview.WebPageScreenView;
import com.selbero.azimov.permission.PermissionHelper;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.PageModel;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NetUtils;
import com.selbero.azimov.util.PictureLoader;
import com.selbero.azimov.util.UrlBuilder;
import com.selbero.azimov.util.message.Snackbars;
import com.selbero.azimov.view.AzimovWebView;

import app.analytics.AnalyticsComponent;
import app.config.AppConfig;
import platform.core.config.AppUrls;
import core.product.Product;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

/**
 * Fragment that displays a {@link WebView} with an optional progress bar
 * if loading takes time.
 */
public class WebViewFragment extends BaseDialogFragment {

  // log tag
  private static final String LOG_TAG = "WebView_F";

  // the amount of pixels that were scrolled
  private int savedScrollY = 0;

  // true when landscape orientation has been requested
  private boolean landscapeRequested;

  // the landscape requested key
  private String landscapeKey = "LANDSCAPE_REQUESTED_KEY";

  // the navigation uri saved key
  private String urlKey = "URL_KEY";

  // the webview to show
  protected AzimovWebView webView;

  // the video view showing video content
  private VideoView videoView;

  // the progress bar to use if the loading takes time
  private ProgressBar progressBar;

  // the url currently being shown in this webview
  protected String currentUrl;

  // request code for file selection from gallery
  private static final int FILE_SELECT_CODE = 1;

  // request code for camera photo
  private static final int CAMERA_REQUEST = 13242;

  // request code for the storage permission
  private static final int STORAGE_PERMISSION_REQUEST = 7;

  // request code for the camera permission
  private static final int CAMERA_PERMISSION_REQUEST = 8;

  // permissions
  private PermissionHelper cameraPermission = new PermissionHelper(Manifest.permission.CAMERA);
  private PermissionHelper storagePermission = new PermissionHelper(Manifest.permission.WRITE_EXTERNAL_STORAGE);

  // the file upload path
  private ValueCallback<Uri> singleFileCallback;
  /**
   * filePathCallback answers the multi-file chooser and singleFileCallback the single-Uri form.
   * Each one is answered once, with a result or null, and then cleared.
   */
  private ValueCallback<Uri[]> filePathCallback;

  // the camera photo fields
  private Uri cameraPhotoUri;
  /**
   * cameraPhotoPath is the chooser result when the camera returns no data Uri, for example
   * "file:/storage/x/img.jpg". cameraPhotoUri is handed to applyPhotoUri.
   */
  private String cameraPhotoPath;

  /**
   * This must stay true. onAttendeeLogin only fires through the event bus, and after a login
   * prompt loadContent waits on that event.
   */
  @Override
  public boolean isEventBusEnabled() {
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_webview, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // get references
    this.videoView = (VideoView) view.findViewById(R.id.videoview);
    this.webView = (AzimovWebView) view.findViewById(R.id.webview);
    this.progressBar = (ProgressBar) view.findViewById(R.id.webview_progress);

    // set the background to black
    view.setBackgroundColor(Color.BLACK);

    // load saved content
    if (savedInstanceState != null) {
      // The flag is restored so that loadContent does not request landscape a second time after
      // recreation.
      if (savedInstanceState.containsKey(landscapeKey)) {
        this.landscapeRequested = savedInstanceState.getBoolean(landscapeKey);
      }

      // currentUrl is restored so the browser menu entry can be built before any new load.
      if (savedInstanceState.containsKey(urlKey)) {
        this.currentUrl = savedInstanceState.getString(urlKey);
      }
    }
  }

  /**
   * Configures the WebView, then either restores the saved history or loads fresh content. The
   * views are looked up again here, so this does not depend on the fields set in onViewCreated.
   */
  @Override
  @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
  protected void onRestoreExtraState(Bundle savedInstanceState) {
    // get reference to webview
    this.webView = (AzimovWebView) requireView().findViewById(R.id.webview);

    // get reference to progressbar
    this.progressBar = (ProgressBar) requireView().findViewById(R.id.webview_progress);

    // set user agent attribute string
    String userAgent = AppConfig.getUserAgent();
    // An empty configured agent keeps the WebView's default agent.
    if (!TextUtils.isEmpty(userAgent)) {
      this.webView.getSettings().setUserAgentString(userAgent);
    }

    // set client
    this.webView.setWebViewClient(new PageViewClient());
    // PageViewClient routes links and restores the scroll position. ProgressChromeClient drives
    // the progress bar and the file chooser.
    this.webView.setWebChromeClient(new ProgressChromeClient());

    // enable zooming
    this.webView.getSettings().setSupportZoom(true);
    this.webView.getSettings().setBuiltInZoomControls(true);
    // Pinch zoom works, but the on-screen zoom buttons stay hidden.
    this.webView.getSettings().setDisplayZoomControls(false);

    // enable javascript
    this.webView.getSettings().setJavaScriptEnabled(true);

    // enable DOM storage
    this.webView.getSettings().setDomStorageEnabled(true);

    // fit view
    this.webView.getSettings().setLoadWithOverviewMode(true);
    // Overview mode is always on. Only whether the page's viewport tag is honoured comes from the
    // configuration.
    this.webView.getSettings().setUseWideViewPort(AppConfig.getWebviewEnableViewport());

    // setup focus
    this.webView.requestFocus(View.FOCUS_DOWN);

    // show the scrollbars
    this.webView.setHorizontalScrollBarEnabled(true);
    this.webView.setVerticalScrollBarEnabled(true);

    // force caching if needed
    if (AppConfig.getWebviewForceOfflineCaching()) {
      // The mode is chosen once, at setup. Offline, cached copies are used even when expired;
      // online, the normal cache rules apply. A later change in connectivity does not switch the
      // mode.
      if (NetUtils.isOnline()) {
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
      } else {
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
      }
    }

    // using a set on touch listener so that the webview takes focus when touched
    this.webView.setOnTouchListener((v, event) -> {
      // Returning false lets the WebView still handle the touch for scrolling, taps and zoom. The
      // listener only adds focus.
      final int action = event.getAction();
      switch (action) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_UP: {
          if (!v.hasFocus()) {
            v.requestFocus();
          }
          break;
        }
      }
      return false;
    });

    // log downloads requested by the page
    this.webView.setDownloadListener((url, agent, contentDisposition, mimeType, contentLength) ->
        Logger.log(LOG_TAG, "url: " + url + "\nmimetype: " + mimeType));

    // load the content within the fragment
    //
    // ask for a login first if the arguments require one and no user is logged in,
    // otherwise load the content if there is no saved state

    final MessageArguments args = getNavigationFromArgs();

    // When login is required and nobody is logged in, nothing loads now. onAttendeeLogin calls
    // loadContent once the login event arrives.
    if ((args != null && args.requiresLogin()) && !AppSettings.getInstance().isLoggedIn()) {
      AppSettings.getInstance().login(getActivity(), null);
    } else if (this.webView.restoreState(savedInstanceState) == null) {
      // restoreState returns null when the bundle holds no saved WebView state. Only then is
      // content loaded fresh; otherwise the restored history is shown.
      loadContent();
    }
  }

  /**
   * On retrieving a login, we should reinitialize the content and
   * refresh the URL.
   */
  @Subscribe
  public void onAttendeeLogin(AppSettings.AttendeeLoginEvent event) {
    // Reloads from the navigation arguments and replaces whatever page is showing.
    loadContent();
  }

  /**
   * Loads the main content as part of the view port.
   */
  protected void loadContent() {
    // Source order: an html asset, else the argument URL, then the home URL, then the default URL.
    // Only when all of these are empty is inline HTML used, and after that a page ID. Returns
    // quietly when there are no arguments or no activity.
    MessageArguments args = getNavigationFromArgs();

    if (args == null) {
      return;
    }

    Activity activity = getActivity();

    if (activity == null) {
      return;
    }

    // -------------------------------------------------------------------------- //
    // PROCESS ARGUMENT VALUES
    // -------------------------------------------------------------------------- //

    // now load the content
    if (args.isExternal()) {
      // register a login callback for session events

      Product product = Product.getInstance();
      // Subscribes a LoginCallback for these arguments to the analytics event stream.
      // SessionFunction passes the callback through unchanged.
      product.getComponent(AnalyticsComponent.class)
          .getEvents()
          .subscribe(
              new LoginCallback(args),
              SessionFunction.INSTANCE);

      // build the external URL
      Context context = Controller.getContext();

      UrlBuilder builder = Product.getInstance().getUrlBuilder();
      String url = builder.buildUrl(context, args.getUrl());

      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      PackageManager pm = context.getPackageManager();
      List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

      // Second attempt - use the fallback url if nothing handles the first one
      String fallback = args.getFallbackUrl();
      // The fallback replaces the data only when nothing handles the first URL and the fallback
      // passes isValidUrl. Like the first URL, it goes through buildUrl.
      if (list.size() == 0 && AdvertisingUtils.isValidUrl(fallback)) {
        intent.setData(Uri.parse(builder.buildUrl(context, fallback)));
      }

      // Check for a handler again
      list = pm.queryIntentActivities(intent, 0);
      // The query is repeated because the data may have changed. If the first URL already
      // resolved, this gives the same result.
      if (list.size() > 0 ) {
        // Launch the intent and terminate the fragment.
        startActivity(intent);
        // The host activity is finished after the external app starts. This runs on the main
        // thread and only if an activity is still there.
        AdvertisingUtils.runOnMainThread(() -> {
          Activity toFinish = getActivity();
          if (toFinish != null) {
            toFinish.finish();
          }
        });
        return;
      }

      // When neither URL has a handler, a snackbar shows and execution continues, so the same
      // arguments load inside the WebView below.
      Snackbars.appDefault()
          .setTextResource(R.string.failed_to_load)
          .show();
    }

    // fullscreen handling
    if (args.isFullscreen() && (activity instanceof AppCompatActivity)) {
      ActionBar ab = ((AppCompatActivity) activity).getSupportActionBar();
      if (ab != null) {
        ab.hide();
      }

      // hide view padding
      View viewPadding = activity.findViewById(R.id.view_padding);
      // The padding view hidden here is made visible again in onPause.
      if (viewPadding != null) {
        viewPadding.setVisibility(View.GONE);
      }
    }

    // landscape orientation handling
    requestLandscape(activity, args);

    // set the URL string from the arguments
    this.currentUrl = args.getUrl();

    // check for the html asset first
    final String htmlAsset = args.getHtmlAssetName();
    if (!TextUtils.isEmpty(htmlAsset)) {
      try {
        String[] files = getResources().getAssets().list("html");
        if (files != null && Arrays.asList(files).contains(htmlAsset + ".html")) {
          this.currentUrl = "file:///android_asset/html/" + htmlAsset + ".html";
        }
      } catch (IOException e) {
        // A failed asset listing is only logged, and the argument URL is kept.
        Logger.log(LOG_TAG, e.getMessage());
      }
    }

    // set the home url if the URL string is empty
    if (TextUtils.isEmpty(this.currentUrl)) {
      // The home URL and the default URL may both be empty. In that case loading falls through to
      // inline HTML or a page ID.
      this.currentUrl = AppUrls.getHomeUrl();
    }

    if (TextUtils.isEmpty(this.currentUrl)) {
      this.currentUrl = AppUrls.getDefaultUrl();
    }

    // -------------------------------------------------------------------------- //
    // LOAD CONTENT
    // -------------------------------------------------------------------------- //

    // check whether we have a URL or HTML
    if (!TextUtils.isEmpty(this.currentUrl)) {

      // build the final url
      this.currentUrl = Product.getInstance()
          .getUrlBuilder()
          .buildUrl(getContext(), this.currentUrl);

      // open the google drive pdf viewer when the url has a .pdf file
      if (this.currentUrl.contains(".pdf")) {
        // check for the drive setting in the configuration
        if (AppConfig.getWebviewOpenPdfInGoogledrive()) {
          // This matches ".pdf" anywhere in the URL, query string included. On later navigations,
          // the viewer-prefix check in shouldOverrideUrlLoading keeps a link from being wrapped
          // twice.
          this.currentUrl = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + this.currentUrl;
        }
      }

      // load twitter as the mobile url
      if (this.currentUrl.contains("twitter.com")) {
        String twitterUrl = args.getUrl();
        if (twitterUrl.contains("twitter.com")) {
          twitterUrl = "https://mobile.twitter.com/" + twitterUrl.substring(twitterUrl.indexOf("twitter.com") + 11);
          if (twitterUrl.contains("//#!/")) {
            twitterUrl = twitterUrl.replace("//#!/", "/");
          }

          // This user agent stays on the WebView for all later loads and replaces the configured
          // one.
          this.webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
        }
        // load twitter
        loadUrl(twitterUrl, null);
      } else if (isVideoUrl(this.currentUrl)) {

        // play video urls in the video view
        Uri videoUrl = Uri.parse(this.currentUrl);
        // The WebView is hidden and the video plays fullscreen. On a playback error the WebView is
        // shown again.
        playVideo(videoUrl);
      } else {

        // set the referrer
        this.webView.referrer = args.getReferrer();

        // load the url, posting the post data when there is any
        String post = args.getPostData();
        // Null or empty post data means a plain load with no POST.
        loadUrl(this.currentUrl, post);
      }
    } else if (!TextUtils.isEmpty(args.getHtmlContent())) {
      String html = args.getHtmlContent();
      this.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    } else if (args.getPageId() > -1) {

      // create a new model for the page ID and check if the cache file exists
      final PageModel model = new PageModel(args.getPageId());
      // An existing cache file is loaded as it is and is never rewritten here. Only a missing file
      // is generated from getCachedHtml.
      final File cache = model.getCacheFile();
      if (cache.exists()) {
        this.webView.loadUrl(cache.toURI().toString());
      } else {

        // write the cached html of the page to the cache file in the background
        BackgroundExecutor.getInstance().execute(() -> {
          // get the cached HTML using the model
          String html = model.getCachedHtml();
          // A null result leaves the WebView empty. Otherwise every "/// that opens a quoted value
          // gets the app scheme: href="///news" becomes href="<scheme>:///news".
          if (html != null) {
            // replace the url scheme
            html = html.replaceAll("\"\\/\\/\\/", "\"" + getString(R.string.app_url_scheme) + ":///");

            // The file is written off the main thread. The load is posted to the UI thread only
            // after the write succeeds; if the write fails, the error is logged and nothing loads.
            try (BufferedSink sink = Okio.buffer(Okio.sink(cache))) {
              // write the contents from the html to the file
              sink.writeUtf8(html);
              sink.flush();

              // load file through WebView
              AdvertisingUtils.runOnUiThread(this, () -> this.webView.loadUrl(cache.toURI().toString()));
            } catch (IOException e) {
              Logger.log(LOG_TAG, e.getMessage());
            }
          }
        });
      }
    }
  }

  /**
   * Binds a screen view for the navigation arguments and passes it to the
   * category loader, which fires the screen view.
   */
  protected void bindPageModel() {
    // get the navigation arguments
    MessageArguments args = getNavigation();

    // check if the navigation has empty content, there is nothing to do
    if (args == null) {
      return;
    }

    // external pages, pages with an ID and plain web pages each get their own screen view
    CategoryLoader.enqueue(args.isExternal()
        ? new ExternalWebPageScreenView(args, new WeakReference<>(getActivity()))
        : args.getPageId() > -1L
            ? new ContentPageScreenView(args, new PageModel(args.getPageId()), new WeakReference<>(getActivity()))
            : new WebPageScreenView(args, new WeakReference<>(getActivity())));
  }

  /**
   * Loads a URL, posting data when it is given.
   *
   * @param url  the url to load, normalized before loading
   * @param post the post data to use on this page when available, can be null.
   */
  public void loadUrl(String url, String post) {
    // sanitize the url
    url = AdvertisingUtils.formatUrl(url);

    // The body is the Base64 text of the string's default-charset bytes, not the raw string. For
    // example, "a=1" posts "YT0x" followed by the line break that Base64.DEFAULT appends.
    if (post != null && post.length() != 0) {
      webView.postUrl(url, Base64.encode(post.getBytes(), Base64.DEFAULT));
    } else {
      webView.loadUrl(url);
    }
  }

  /**
   * Makes the padding view hidden for fullscreen content visible again and pauses the WebView
   * before super.onPause().
   */
  @Override
  public void onPause() {
    Activity activity = getActivity();
    if (activity != null) {
      View viewPadding = activity.findViewById(R.id.view_padding);
      if (viewPadding != null) {
        viewPadding.setVisibility(View.VISIBLE);
      }
    }
    this.webView.onPause();

    super.onPause();
  }

  /**
   * The WebView resumes after super.onResume(). bindPageModel then fires a screen view on every onResume, not
   * only the first.
   */
  @Override
  public void onResume() {

    super.onResume();
    this.webView.onResume();
    Activity activity = getActivity();
    MessageArguments args = getNavigationFromArgs();
    if (activity != null && args != null) {
      requestLandscape(activity, args);
    }
    bindPageModel();
  }

  private void requestLandscape(Activity activity, MessageArguments args) {
    if (args.isLandscape() && !this.landscapeRequested) {
      // landscapeRequested limits this request to once until onStop releases it. The flag is saved
      // in onSaveInstanceState, so the limit also holds across recreation.
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
      this.landscapeRequested = true;
    }
  }

  /**
   * Cleanup runs before super.onStop(). The cast near the end needs the host to be an
   * AppCompatActivity, while loadContent checks this before casting.
   */
  @Override
  public void onStop() {
    // stop video playback
    if (this.videoView != null) {
      // clearFullscreen runs whenever the video view exists, even if no video was played.
      this.videoView.stopPlayback();

      // clear fullscreen
      AdvertisingUtils.clearFullscreen(getActivity());
    }

    // Save current scroll position
    if (this.webView != null) {
      // The offset is kept only in the field, for PageViewClient.onPageFinished. It is not written
      // to the saved bundle.
      this.savedScrollY = this.webView.getScrollY();
    }

    // let the orientation follow the sensor again
    if (this.landscapeRequested) {
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      this.landscapeRequested = false;
    }

    // show the action bar again
    final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    if (actionBar != null) {
      actionBar.show();
    }

    // call super method
    super.onStop();
  }

  /**
   * The keys match those read in onViewCreated. webView.saveState feeds restoreState in
   * onRestoreExtraState, which decides whether content is reloaded.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    // save the landscape requested state
    outState.putBoolean(this.landscapeKey, this.landscapeRequested);

    // save the current open url
    outState.putString(this.urlKey, this.currentUrl);

    // save the web view state
    this.webView.saveState(outState);

    super.onSaveInstanceState(outState);
  }

  /**
   * Returns true if this is a video url.
   */
  protected boolean isVideoUrl(String url) {
    // These are plain case-sensitive suffix and prefix tests, so "a.MP4" or "a.mp4?t=1" is not
    // treated as video.
    return url.endsWith(".m3u8")
        || url.startsWith("rtsp://")
        || url.endsWith(".mp4");
  }

  /**
   * This webviewClient receives page loading finished events so
   * it can restore scroll position.
   */
  protected class PageViewClient extends WebViewClient {

    /**
     * The offset is applied after every finished page, not only the restored one. A value of 0
     * means nothing was saved.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      if (savedScrollY != 0) {
        view.scrollTo(0, savedScrollY);
      }

    }

    /**
     * Returns true whenever an activity exists and is not finishing, even when the URL is loaded
     * back into this view. Only without one does the WebView load the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      // mail to link
      if (url.startsWith("mailto:")) {
        final android.app.Activity activity = getActivity();
        if (activity != null) {
          MailTo mt = MailTo.parse(url);
          android.content.Intent i = createEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
          activity.startActivity(i);
          view.reload();
          return true;
        }
      }

      // parse url, first check if the URL should be handled by another application
      Uri uri = Uri.parse(url);

      android.app.Activity activity = getActivity();
      // Checks run in this order: video, app scheme, tel:, store link, external handler, PDF, and
      // finally a load in this view. The earliest match wins.
      if (activity != null && !activity.isFinishing()) {
        // handle video url's to open an external media player
        if (isVideoUrl(url)) {
          // Video links open in a new task, not in this fragment's VideoView.
          final AdvertisingUtils.UrlLauncher launcher = AdvertisingUtils.UrlLauncher.forUrl(getActivity(), url);
          launcher.prepare();
          launcher.setNewTask(true);
          launcher.launch();
          return true;
        }

        // check if it is the app scheme that is in the url
        if (getString(R.string.app_url_scheme).equalsIgnoreCase(uri.getScheme())) {

          // create a launcher and start the UrlLauncher that will find
          // the proper activity to start
          final AdvertisingUtils.UrlLauncher l = AdvertisingUtils.UrlLauncher.forUrl(getActivity(), url);
          l.launch();


          return true;

        } else if (url.startsWith("tel:")) {

          // start a dialer
          AdvertisingUtils.openPhone(getActivity(), getString(R.string.phone), uri);
          return true;

        } else if (url.startsWith("https://play.google.com/store/apps/details?id=")) {

          // see if it's an app store link, if so open the appstore
          final AdvertisingUtils.UrlLauncher launcher = AdvertisingUtils.UrlLauncher.forUrl(getActivity(), url);
          launcher.openStore();
          launcher.launch();

          return true;
        }

        // fire intent to see if the current OS provides a viewer
        final Intent i = new Intent(Intent.ACTION_VIEW, uri);

        // load a package manager and resolve the activity intent for this activity
        final PackageManager pm = activity.getPackageManager();
        // GET_RESOLVED_FILTER fills info.filter. Only an activity whose filter lists this URL's
        // authority takes the link over; a filter without one, or no filter, keeps the link in the
        // WebView.
        final ResolveInfo info = pm.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);

        // check if the resolved activity has an IntentFilter that handles the authority of the url
        if (info != null && info.filter != null && info.filter.hasDataAuthority(uri)) {
          // another application can handle this url
          activity.startActivity(i);

          // we've handled this event
          return true;
        }

        // The viewer-prefix check stops an already wrapped link from being wrapped again.
        if (url.contains(".pdf") && !url.contains("drive.google.com/viewerng/viewer?")) {

          if (AppConfig.getWebviewOpenPdfInGoogledrive()) {
            // The wrapped URL falls through to the load in this view below.
            url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + url;
          } else {
            // Google drive is not used, open the document otherwise
            AdvertisingUtils.openDocument(url, getActivity());

            // we have handled this url
            return true;

          }
        }

        // if we didn't find another activity, load the html with the browser view
        view.loadUrl(AdvertisingUtils.formatUrl(url));
        return true;
      }
      return false;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // A grant continues the action picked in the photo source dialog. A denial answers the
    // pending file callback with null.
    switch (requestCode) {
      case STORAGE_PERMISSION_REQUEST: {

        if (this.storagePermission.isAllGranted(grantResults)) {
          PictureLoader.pickFromGallery(this, FILE_SELECT_CODE);
        } else {
          answerFileCallbacksWithNull();
        }
        break;
      }
      case CAMERA_PERMISSION_REQUEST: {

        if (this.cameraPermission.isAllGranted(grantResults)) {
          launchCamera();
        } else {
          answerFileCallbacksWithNull();
        }
        break;
      }

    }
  }

  private void answerFileCallbacksWithNull() {
    if (this.filePathCallback != null) {
      this.filePathCallback.onReceiveValue(null);
      this.filePathCallback = null;
    }
    if (this.singleFileCallback != null) {
      this.singleFileCallback.onReceiveValue(null);
      this.singleFileCallback = null;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Camera and gallery results both arrive here. A data Uri is used when present, else
    // cameraPhotoPath; a cancel sends null.
    if ((requestCode == CAMERA_REQUEST || requestCode == FILE_SELECT_CODE)) {

      // apply the photo uri to the intent
      if (data != null) {
        // applyPhotoUri runs for either request code whenever data is present.
        AdvertisingUtils.applyPhotoUri(data, this.cameraPhotoUri);
      }

      // Only one callback is answered, and the multi-file one takes precedence.
      if (this.filePathCallback != null) {
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK) {
          if (data != null && data.getData() != null) {
            result = new Uri[]{Uri.parse(data.getDataString())};
          } else if (this.cameraPhotoPath != null) {
            result = new Uri[]{Uri.parse(this.cameraPhotoPath)};
          } else {
            result = null;
          }
        } else {
          result = null;
        }
        this.filePathCallback.onReceiveValue(result);
        this.filePathCallback = null;
      } else if (this.singleFileCallback != null) {
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
          if (data != null && data.getData() != null) {
            result = Uri.parse(data.getDataString());
          } else if (this.cameraPhotoPath != null) {
            result = Uri.parse(this.cameraPhotoPath);
          } else {
            result = null;
          }
        } else {
          result = null;
        }
        this.singleFileCallback.onReceiveValue(result);
        this.singleFileCallback = null;
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    // only set the menu option if the user has configured the menu option
    if (AppConfig.getOpenInBrowserMenuOption() && !TextUtils.isEmpty(this.currentUrl)) {
      // configure the browser menu icon
      Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_menu_chrome);
      ActionBarIcons.tint(getContext(), drawable, R.color.actionbar_icon);

      // currentUrl is read when the item is tapped, not when the menu is built, so the latest URL
      // opens.
      menu.add("View in Browser")
          .setIcon(drawable)
          .setOnMenuItemClickListener(item -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdvertisingUtils.formatUrl(currentUrl))));
            return true;
          })
          .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
  }

  /**
   * Returns the email intent.
   */
  protected Intent createEmailIntent(String to, String subject, String body, String cc) {
    // EXTRA_EMAIL gets a one-entry array. Values from MailTo.parse may be null and are put as they
    // are.
    Intent emailIntent = new Intent(Intent.ACTION_SEND);
    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
    emailIntent.putExtra(Intent.EXTRA_TEXT, body);
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    emailIntent.putExtra(Intent.EXTRA_CC, new String[]{cc});
    // The type message/rfc822 limits the choice to apps that accept email messages.
    emailIntent.setType("message/rfc822");
    return emailIntent;
  }

  /**
   * Plays the video url fullscreen in the video view.
   */
  protected void playVideo(Uri uri) {

    // fullscreen
    AdvertisingUtils.setFullscreen(getActivity());

    // set up the webview
    this.webView.setVisibility(View.GONE);

    // set up the video view
    this.videoView.setVisibility(View.VISIBLE);
    this.videoView.setVideoURI(uri);

    // add media controller
    final MediaController mc = new MediaController(getActivity());
    mc.setAnchorView(this.videoView);
    this.videoView.setMediaController(mc);

    // show a progress dialog while the video stream is loading
    final ProgressDialog pd
        = ProgressDialog.show(getActivity(),
        getString(R.string.loading),
        getString(R.string.initialise_video), true);

    // Returning false lets the VideoView's default error handling still run after the WebView
    // returns and fullscreen is cleared.
    this.videoView.setOnErrorListener((mp, what, extra) -> {
      // show webview, hide videoview
      webView.setVisibility(View.VISIBLE);
      videoView.setVisibility(View.GONE);

      // hide loading dialog
      pd.dismiss();

      // clear fullscreen
      AdvertisingUtils.clearFullscreen(getActivity());

      return false;
    });

    // The dialog stays until the video is prepared or fails, and both listeners dismiss it.
    this.videoView.setOnPreparedListener(mediaPlayer -> {
      // close progress dialog
      pd.dismiss();

      // start the video as soon as the media player has been
      // prepared.
      mediaPlayer.start();
    });
  }


  /**
   * The progress chrome client can update the progress bar as the
   * page loads.
   */
  private class ProgressChromeClient extends WebChromeClient {

    // the last progress
    private int lastProgress;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);

      // check for resumed state
      if (resumed) {
        // While resumed is true, the bar stays hidden whatever the progress.
        progressBar.setVisibility(View.GONE);
      } else if (newProgress != this.lastProgress) {
        // show the progress bar if the last progress is zero
        if (this.lastProgress == 0) {
          // The bar appears only when moving off a last value of 0. Reaching 100 hides it, and 100
          // is kept as lastProgress.
          progressBar.setVisibility(View.VISIBLE);
        }

        // check if we have progressed
        if (newProgress < 100) {
          progressBar.setProgress(newProgress);
        } else {
          // hide the progress bar
          progressBar.setVisibility(View.GONE);
        }

        // update the last progress
        this.lastProgress = newProgress;
      }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
      // Cancel any prev session
      if (WebViewFragment.this.filePathCallback != null) {
        // A still-open request is answered with null first, because the WebView expects exactly
        // one value per callback.
        WebViewFragment.this.filePathCallback.onReceiveValue(null);
        WebViewFragment.this.filePathCallback = null;
      }

      // set callback
      WebViewFragment.this.filePathCallback = filePathCallback;

      // Show dialog to select photo source (camera or gallery)
      showPhotoSourceDialog();
      // Returning true tells the WebView the chooser is handled here and filePathCallback will be
      // answered.
      return true;
    }
  }

  /**
   * Shows a dialog to select between camera and gallery
   */
  private void showPhotoSourceDialog() {
    // Create array of choices
    String[] choices = {
        getString(R.string.camera),
        getString(R.string.gallery),
        getString(R.string.cancel)
    };

    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
    builder.setTitle(R.string.post_photo);
    builder.setItems(choices, (dialog, which) -> {
      // which is the index into choices: 0 camera, 1 gallery, 2 cancel. Reordering choices means
      // reordering these cases.
      switch (which) {
        case 0: // Camera
          if (this.cameraPermission.isGranted()) {
            launchCamera();
          } else {
            this.cameraPermission.requestPermissions(R.string.error_message_camera_take_photo, this, CAMERA_PERMISSION_REQUEST);
          }
          break;
        case 1: // Gallery
          if (this.storagePermission.isGranted()) {
            PictureLoader.pickFromGallery(this, FILE_SELECT_CODE);
          } else {
            this.storagePermission.requestPermissions(R.string.error_message_camera_storage, this, STORAGE_PERMISSION_REQUEST);
          }
          break;
        case 2: // Cancel
        default:
          // cancel() triggers the cancel listener below, which answers the pending callback with
          // null. A back press or an outside tap reaches the same listener.
          dialog.cancel();
          break;
      }
    });

    builder.setOnCancelListener(dialog -> {
      // User cancelled - null the callbacks
      answerFileCallbacksWithNull();
    });

    builder.show();
  }

  /**
   * Launch camera using PictureLoader
   */
  private void launchCamera() {
    PictureLoader.PhotoResult result = PictureLoader.createCameraIntent(requireActivity(), getString(R.string.cache_webview));
    if (result.intent != null && result.photoFile != null) {
      // remember where the photo will be stored
      this.cameraPhotoUri = AdvertisingUtils.getFileUri(Controller.getContext(), result.photoFile);
      // Example: a photo file at /storage/x/img.jpg gives "file:/storage/x/img.jpg", which is
      // parsed later as the chooser result.
      this.cameraPhotoPath = "file:" + result.photoFile.getAbsolutePath();
      startActivityForResult(result.intent, CAMERA_REQUEST);
    } else {
      Snackbars.appDefault().setText(result.errorMessage).show();
    }
  }
}
