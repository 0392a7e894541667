/*
 * Shows one search result in a dialog with its title, its file list and copy, preview and download
 * buttons. Each of those three buttons runs the caller's callback and then closes the dialog.
 * While the dialog is created, a native ad is requested in the activity's lifecycle scope. That ad
 * is placed into the ad container only if the dialog has not been dismissed by the time the load
 * returns. The window width is reset to 86% of the screen width on each start.
 */
package app.search.results

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.zennorex.app.torrentsearch.R
import ad.cache.AdCache
import ad.cache.AdRequest
import ad.cache.NativeLoadResult
import analytics.Analytics
import databinding.DialogSearchDetailsBinding
import kotlinx.coroutines.launch
import util.ScreenUtils
import model.SearchResult

class SearchDetailsDialog(
    private val activity: ComponentActivity,
    private val searchResultBean: SearchResult,
    private val copy: () -> Unit,
    private val preview: () -> Unit,
    private val download: () -> Unit
) :
    Dialog(activity, R.style.common_dialog) {

    private val binding by lazy { DialogSearchDetailsBinding.inflate(layoutInflater) }

    /**
     * Set by dismiss and read once the ad load returns; it never goes back to false, so a late ad
     * is not placed into a closed dialog.
     */
    private var dismissed = false

    override fun dismiss() {
        super.dismiss()
        dismissed = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.title.text = searchResultBean.title
        binding.closeButton.setOnClickListener(::onCloseClick)
        binding.copyButton.setOnClickListener(::onCopyClick)
        binding.downloadButton.setOnClickListener(::onDownloadClick)
        binding.previewButton.setOnClickListener(::onPreviewClick)
        // This coroutine belongs to the activity's scope, not the dialog, so it can finish after
        // the dialog is gone; the dismissed check below covers that case.
        activity.lifecycleScope.launch {
            val nativeResult = AdCache.loadNative(
                AdRequest.Builder()
                    .adUnitId("ca-app-pub-0000000000000000/0000000000")
                    .placement("native_details")
                    .ownerId(activity.hashCode())
                    .build()
            )
            if (!dismissed && nativeResult is NativeLoadResult.Success) {
                val nativeAd = nativeResult.ad
                nativeAd.show(binding.adLay, "medium", activity.hashCode())
                Analytics.logEvent("detail_ad_show")

            }
        }

        // A null or empty list leaves both list views in their layout state. Six or more files go
        // into the long container, and one to five files go into the short text.
        val files = searchResultBean.files
        if (files?.isNotEmpty() == true) {
            val fileList = files.joinToString("\n")
            if (files.size > 5) {
                binding.longListContainer.visibility = View.VISIBLE
                binding.longListText.text = fileList
            } else {
                binding.shortListText.visibility = View.VISIBLE
                binding.shortListText.text = fileList
            }
        }
        Analytics.logEvent("detail_window_show")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears any ad view placed in adLay, so it is not kept once the dialog leaves the window.
        binding.adLay.removeAllViews()
    }

    override fun onStart() {
        super.onStart()
        val window = window
        if (window != null) {
            val params = window.attributes
            // For example, a 1080-pixel-wide screen gives 928 (928.8 truncated by toInt).
            params.width = (ScreenUtils.screenWidth() * 0.86f).toInt()
            window.attributes = params
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * The copy, download and preview buttons all run their callback before dismissing.
     */
    private fun onCopyClick(view: View) {
        copy()
        dismiss()
    }

    private fun onDownloadClick(view: View) {
        download()
        dismiss()
    }

    private fun onPreviewClick(view: View) {
        preview()
        dismiss()
    }

}
