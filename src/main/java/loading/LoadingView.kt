/*
 * Wraps an inflated layout_loading view, which has three states: hidden, spinning progress, or a
 * message with a retry button. bind inflates it into a container, and show, showMessage and hide
 * switch the three child views so that progress and message are never visible together.
 */
package loading

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.zennorex.app.torrentsearch.R

/** Progress, or a message with a retry button, shown in the layout_loading view. */
class LoadingView private constructor(private val root: View) {
    /**
     * requireViewById throws at construction if the layout lacks any of these ids.
     */
    private val progress = ViewCompat.requireViewById<View>(root, R.id.loading_progress)
    private val message = ViewCompat.requireViewById<TextView>(root, R.id.loading_message)
    private val retry = ViewCompat.requireViewById<View>(root, R.id.loading_retry)

    fun show() {
        root.visibility = View.VISIBLE
        progress.visibility = View.VISIBLE
        message.visibility = View.GONE
        retry.visibility = View.GONE
    }

    fun hide() {
        root.visibility = View.GONE
    }

    fun showMessage(text: CharSequence) {
        root.visibility = View.VISIBLE
        progress.visibility = View.GONE
        message.visibility = View.VISIBLE
        message.text = text
        retry.visibility = View.VISIBLE
    }

    fun setOnRetry(onRetry: () -> Unit) {
        // Only one retry action is kept; a later call replaces the earlier listener.
        retry.setOnClickListener { onRetry() }
    }

    companion object {
        fun bind(container: ViewGroup): LoadingView {
            // Inflating against the container gives correct layout params; addView then appends
            // it, so it is drawn above earlier children in a FrameLayout.
            val root = LayoutInflater.from(container.context).inflate(R.layout.layout_loading, container, false)
            container.addView(root)
            return LoadingView(root)
        }
    }
}
