/*
 * Swaps a content view for a loading view added to the same parent. Only one of the two is meant
 * to be visible, and the error and empty states both reuse the message and retry display.
 */
package loading

import android.view.View
import android.view.ViewGroup
import com.zennorex.app.torrentsearch.R

/** Switches between a content view and the loading view placed beside it in its parent. */
class LoadingProxy private constructor(private val content: View, private val loadingView: LoadingView) {

    fun showLoading() = showState(loadingView::show)

    fun showContent() {
        content.visibility = View.VISIBLE
        loadingView.hide()
    }

    fun showError() = showState { loadingView.showMessage(content.context.getString(R.string.load_error)) }

    fun showEmpty() = showState { loadingView.showMessage(content.context.getString(R.string.empty)) }

    fun setRetryListener(listener: () -> Unit) = loadingView.setOnRetry(listener)

    private fun showState(show: () -> Unit) {
        // INVISIBLE rather than GONE keeps the content's space, so the parent layout does not
        // shift.
        content.visibility = View.INVISIBLE
        show()
    }

    companion object {
        /**
         * The view must already be inside a ViewGroup; each call adds another loading view to it.
         */
        fun wrap(view: View) = LoadingProxy(view, LoadingView.bind(view.parent as ViewGroup))
    }
}
