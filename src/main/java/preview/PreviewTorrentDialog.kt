/*
 * Shows a torrent's file list in a dialog sized to 85% by 65% of the screen. If the caller passed
 * a TorrentInfo, it is shown at once and loadSuccess is not called. Otherwise the magnet is
 * fetched through TorrentRepository in the activity's lifecycle scope. During that fetch a loading
 * view shows progress and errors, and its retry button calls load again. A successful fetch that
 * contains files is reported through loadSuccess and then fills the list.
 */
package preview

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.BaseListAdapter
import adapter.BindingViewHolder
import coil.Coil
import coil.request.ImageRequest
import com.zennorex.app.torrentsearch.R
import common.ContextHolder
import databinding.DialogPreviewTorrentBinding
import databinding.ItemTorrentFileBinding
import kotlinx.coroutines.launch
import loading.LoadingView
import model.LoadResult
import torrent.TorrentInfo
import torrent.TorrentRepository
import clipboard.ClipboardUtils
import util.ScreenUtils

class PreviewTorrentDialog(
    private val activity: ComponentActivity,
    private val magnet: String,
    private val torrentInfo: TorrentInfo?,
    private val loadSuccess: (TorrentInfo) -> Unit
) :
    Dialog(activity, R.style.common_dialog) {

    private val binding by lazy { DialogPreviewTorrentBinding.inflate(layoutInflater) }

    /**
     * This binds to a view inside binding, so the first access also inflates binding.
     */
    private val loadingView by lazy { LoadingView.bind(binding.torrentLoadingLay) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val window = window
        if (window != null) {
            val lp = window.attributes
            lp.width = (ScreenUtils.screenWidth() * 0.85f).toInt()
            lp.height = (ScreenUtils.screenHeight() * 0.65f).toInt()
            lp.gravity = Gravity.CENTER
            window.attributes = lp
        }
        binding.closeButton.setOnClickListener(::onCloseClick)
        // The link string is appended after the support text, and a clickable span covers exactly
        // the link. Tapping it copies the link to the clipboard instead of opening it.
        val link = activity.getString(R.string.whatslink)
        binding.whatsLinkText.text = SpannableStringBuilder.valueOf(activity.getString(R.string.preview_torrent_support)).append(
            SpannableStringBuilder.valueOf(link).apply{
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        ClipboardUtils.copy(link)
                    }
                }, 0, link.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        )
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        binding.whatsLinkText.movementMethod = LinkMovementMethod.getInstance()
        loadingView.setOnRetry(::onRetryClick)
        binding.fileList.layoutManager = LinearLayoutManager(activity)
        load()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onRetryClick() {
        load()
    }

    private fun load() {
        // A supplied TorrentInfo wins every time, retries included. notify is false, so
        // loadSuccess is not called for data the caller already has.
        if (torrentInfo != null) {
            showResult(LoadResult.Success(torrentInfo), false)
            return
        }
        loadingView.show()
        // This coroutine is tied to the activity, so showResult can still run after the dialog has
        // been dismissed.
        activity.lifecycleScope.launch {
            val result = TorrentRepository.fetch(magnet)
            showResult(result, true)
        }
    }

    private fun showResult(result: LoadResult, notify: Boolean) {
        // A Failure with a non-empty message shows that message. Any other non-success result
        // shows the generic failure string.
        if (result !is LoadResult.Success) {
            val msg = if (result is LoadResult.Failure && result.message.isNotEmpty()) {
                result.message
            } else {
                ContextHolder.application.getString(R.string.preview_torrent_fial)
            }
            loadingView.showMessage(msg)
            return
        }
        val torrent = result.value
        // Success alone is not enough: the value must also be a TorrentInfo with at least one
        // file. Anything else shows the generic failure string.
        if (torrent is TorrentInfo && torrent.files?.isNotEmpty() == true) {
            loadingView.hide()
            if (notify) {
                loadSuccess(torrent)
            }
            binding.titleText.text = torrent.title
            // Each successful showResult builds a new adapter and replaces the previous one.
            val adapter = TorrentFileAdapter()
            adapter.setItems(torrent.files)
            binding.fileList.adapter = adapter
        } else {
            loadingView.showMessage(ContextHolder.application.getString(R.string.preview_torrent_fial))
        }
    }

    class TorrentFileAdapter : BaseListAdapter<String, BindingViewHolder<ItemTorrentFileBinding>>() {
        /**
         * Each item string is handed to Coil as the image source for the row's image view.
         */
        override fun onBindViewHolder(holder: BindingViewHolder<ItemTorrentFileBinding>, position: Int) {
            val item = getItem(position)
            val imageView = holder.binding.image
            val imageLoader = Coil.imageLoader(imageView.context)
            // The placeholder shows while loading, the error drawable shows if the request fails,
            // and crossfade animates the swap.
            val request = ImageRequest.Builder(imageView.context)
                .data(item)
                .target(imageView)
                .crossfade(true)
                .placeholder(R.drawable.empty_empty)
                .error(R.drawable.empty_load_err)
                .build()
            // enqueue runs asynchronously and sets the image on the row's ImageView when the load
            // completes.
            imageLoader.enqueue(request)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BindingViewHolder<ItemTorrentFileBinding> {
            return BindingViewHolder(ItemTorrentFileBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

}
