/*
 * Drives the search screen end to end. A query fills the list from all eight stub sources, and
 * tapping a row opens the details dialog, whose file lists, ad slot, copy, download and preview
 * buttons are checked. openRow copies the row tap by binding a fresh holder for the matching item,
 * and ShadowDialog supplies the dialog just shown.
 */
package app.search.results

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.zennorex.app.torrentsearch.R
import com.zennorex.app.torrentsearch.search.SearchActivity
import model.SearchResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.StubRunner
import testing.waitFor

@RunWith(StubRunner::class)
class ResultDialogTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own created, started and resumed
     * activity.
     */
    private val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    private val list = activity.requireViewById<RecyclerView>(R.id.listView)
    private val adapter = list.adapter as SearchResultAdapter
    /**
     * A getter, so the current stub server is read on each use.
     */
    private val server get() = StubRunner.Host.server

    /**
     * Fails through !! when the clipboard is empty.
     */
    private fun clip() = activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()

    private fun latest(): Dialog = ShadowDialog.getLatestDialog()

    private fun text(dialog: Dialog, id: Int) = dialog.requireViewById<TextView>(id).text.toString()

    private fun click(dialog: Dialog, id: Int) = dialog.requireViewById<View>(id).performClick()

    /** Taps the first row that [match]es, as the list's own row view does. */
    private fun openRow(match: (SearchResult) -> Boolean): Pair<SearchResult, Dialog> {
        // A match must exist; -1 would make binding and the items lookup throw.
        val position = adapter.items.indexOfFirst(match)
        adapter.onCreateViewHolder(list, 0).also { adapter.onBindViewHolder(it, position) }.itemView.performClick()
        return adapter.items[position] to latest()
    }

    @Before
    fun search() {
        activity.requireViewById<SearchView>(R.id.searchView).setQuery("ubuntu", true)
        // Waits until rows from all eight sources have arrived.
        waitFor("rows") { adapter.items.map { it.source }.toSet().size == 8 }
    }

    @Test
    fun detailsShowTitleFilesAndAd() {
        // More than five files use the scrolling long list; one to five use the short text, with
        // the scroll view hidden.
        val (long, dialog) = openRow { (it.files?.size ?: 0) > 5 }
        assertTrue(dialog is SearchDetailsDialog && dialog.isShowing)
        assertEquals(long.title, text(dialog, R.id.title))
        assertTrue(dialog.requireViewById<View>(R.id.longListContainer).isShown)
        assertEquals(long.files!!.joinToString("\n"), text(dialog, R.id.longListText))
        // The ad arrives asynchronously as the only child of adLay.
        waitFor("the ad") { dialog.requireViewById<ViewGroup>(R.id.adLay).childCount == 1 }
        click(dialog, R.id.closeButton)
        assertFalse(dialog.isShowing)

        val (short, other) = openRow { it.files?.size in 1..5 }
        assertEquals(short.files!!.joinToString("\n"), text(other, R.id.shortListText))
        assertFalse(other.requireViewById<View>(R.id.longListContainer).isShown)
    }

    @Test
    fun copyAndOpenTheLink() {
        val (row, dialog) = openRow { true }
        // Copy puts the link on the clipboard, shows the copied toast and dismisses the dialog.
        click(dialog, R.id.copyButton)
        assertEquals(row.link, clip())
        assertEquals(activity.getString(R.string.copied), ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)

        // With no app for the link, download starts a chooser wrapping the view intent; once a
        // handler is registered, the view intent starts directly.
        click(openRow { true }.second, R.id.downloadButton)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(row.link, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.dataString)
        val handler = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "client"; name = "Client" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(row.link)), handler)
        click(openRow { true }.second, R.id.downloadButton)
        assertEquals(row.link, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun previewFetchesOnceAndKeepsTheTorrent() {
        val (row, details) = openRow { it.source == "btshow" }
        // With the preview service down the dialog shows its failure message; retrying after
        // restoring the service loads the title and files.
        server.down += "whatslink.example"
        click(details, R.id.previewButton)
        val preview = latest()
        waitFor("the failure") { preview.requireViewById<View>(R.id.loading_message).isShown }
        assertEquals(activity.getString(R.string.preview_torrent_fial), text(preview, R.id.loading_message))
        server.down.clear()
        click(preview, R.id.loading_retry)
        waitFor("the preview") { text(preview, R.id.titleText) == row.title }
        // The file list holds one item per file, matching the row's count.
        assertEquals(row.fileCount, preview.requireViewById<RecyclerView>(R.id.fileList).adapter!!.itemCount)
        assertEquals(row.title, row.torrentInfo!!.title)
        val address = preview.requireViewById<TextView>(R.id.whatsLinkText).text as Spanned
        // The link text holds exactly one clickable span, which copies the service address.
        address.getSpans(0, address.length, ClickableSpan::class.java).single().onClick(list)
        assertEquals(activity.getString(R.string.whatslink), clip())

        server.down += "whatslink.example"
        // With the service down again, the title still appears, so the preview comes from the
        // torrentInfo kept on the row.
        click(openRow { it === row }.second, R.id.previewButton)
        assertEquals(row.title, text(latest(), R.id.titleText))
        // Cleared here, since this class has no teardown for the stub server.
        server.down.clear()
    }
}
