/*
 * Builds from an argument bundle holding the url and loads that url into the web view once the
 * view is created.
 */
package dk.sylazo.saudiaramco.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

import dk.sylazo.saudiaramco.databinding.FragmentTabBinding

/**
 * Shows one web page of the main screen (fragment_tab): a menu item's page or an article.
 */
class TabFragment : Fragment() {
    lateinit var binding: FragmentTabBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTabBinding.inflate(inflater, container, false)
        // Attached before loadUrl, so the first page already drives the bar.
        binding.webView.progressBar = binding.progressBar
        // A bundle without the url key loads an empty string; with no arguments at all,
        // requireArguments throws.
        binding.webView.loadUrl(requireArguments().getString("url", ""))
        return binding.root
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String): TabFragment {
            val fragment = TabFragment()
            fragment.arguments = Bundle().apply { putString("url", url) }
            return fragment
        }
    }
}
