package app.weltera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.selbero.azimov.util.AdvertisingUtils
import com.selbero.azimov.view.emptyview.EmptyView
import core.product.Product
import g.c.weltera.WelteRaComponent

/**
 * A page of the web surveys screen (its view model under "WelteRaListFragment.viewModel"): the
 * tab's surveys by title, or its empty state. A tapped survey opens in the page's web view, or in
 * the browser when the config says to open surveys externally.
 */
class WelteRaListFragment : Fragment() {

    private lateinit var webView: WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val page = FrameLayout(context)
        val viewModel = requireArguments().getSerializable("WelteRaListFragment.viewModel") as WelteRaViewModel
        webView = WebView(context).apply { webViewClient = WebViewClient(); visibility = View.GONE }
        when (viewModel) {
            is WelteRaViewModel.Header -> page.addView(EmptyView.Builder.of(EmptyView(context)).setIcon(viewModel.emptyImage)
                .setTitle(viewModel.emptyTitle).setSubtitle(viewModel.emptySubtitle).build())
            is WelteRaViewModel.Group -> page.addView(ListView(context).apply {
                id = android.R.id.list
                adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, viewModel.surveys.map { it.title })
                setOnItemClickListener { _, _, position, _ -> open(viewModel.surveys[position].url) }
            })
        }
        page.addView(webView)
        return page
    }

    private fun open(url: String) {
        if (Product.getInstance().get(WelteRaComponent::class.java).getConfig().isOpenExternally()) {
            AdvertisingUtils.openLink(activity, url)
        } else {
            webView.loadUrl(url)
            webView.visibility = View.VISIBLE
        }
    }
}
