/*
 * Drives the settings screen under Robolectric by clicking rows of its RecyclerView and checking
 * what each click leads to: the intent started, the toast shown, the stored night-mode preference
 * and the app's night mode. The second test puts a SettingsAdapter of hand-made items on the same
 * list to check title, explain, radio and empty rows. row() lays the list out so that view holders
 * exist, and click() turns a click into the intent it started, or null.
 */
package app.settings

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.zennorex.app.torrentsearch.R
import com.zennorex.app.torrentsearch.setting.SettingActivity
import common.AppPreferences
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stub.StubRunner

@RunWith(StubRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * RecyclerView creates view holders only when it is measured and laid out, so without these
     * two calls the lookup below gives null and the !! throws; a row that doesn't fit in 1920 px
     * would have no holder either.
     */
    private fun RecyclerView.row(i: Int): View {
        measure(1080, 1920)
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Idling the main looper runs work that the click posted; nextStartedActivity then takes the
     * oldest recorded intent off the queue, so each call sees only intents not yet taken, or null
     * if there are none.
     */
    private fun click(v: View): Intent? {
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun settingsScreen() {
        val c = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val list = c.get().requireViewById<RecyclerView>(R.id.recyclerView)
        val store = "market://details?id=com.zennorex.app.torrentsearch"
        val fail = app.getString(R.string.toast_open_fail)
        // Robolectric does not check activities by default, so the store intent is recorded even
        // though nothing on the device handles it.
        assertEquals(store, click(list.row(0))!!.dataString)
        val mail = click(list.row(3))!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        // Row 2 starts nothing; the test expects only the open-fail toast.
        assertNull(click(list.row(2)))
        assertEquals(fail, ShadowToast.getTextOfLatestToast())
        assertEquals("v1.1.6", list.row(4).requireViewById<TextView>(R.id.subtitle).text)
        assertTrue((list.adapter as SettingsAdapter).getItem(6) is EmptyItem)
        assertEquals(7, list.adapter!!.itemCount)

        // Evaluate: a toast while nothing handles the store link, the store page once something does.
        shadowOf(app).checkActivities(true)
        // With checking on, the unresolved store intent is not recorded and the toast shows
        // instead; the count of 2 is this toast plus the one from row 2.
        assertNull(click(list.row(1)))
        assertEquals(2, ShadowToast.shownToastCount())
        val market = ComponentName("market", "Market")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(market)
            // An implicit startActivity only matches filters that carry CATEGORY_DEFAULT, so the
            // category and the market scheme are both needed to make the store link resolve.
            addIntentFilterForActivity(market, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("market")
            })
        }
        assertEquals(store, click(list.row(1))!!.dataString)

        // The click goes to the checkbox itself, not to the row.
        click(list.row(5).requireViewById<CheckBox>(R.id.checkbox))
        assertTrue(AppPreferences.instance().getBoolean("sp_setting_night_model", false))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        val toolbar = c.get().requireViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        assertTrue(c.get().isFinishing)
    }

    @Test
    fun otherRowKinds() {
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val list = a.requireViewById<RecyclerView>(R.id.recyclerView)
        val clicked = mutableListOf<String>()
        val radio = RadioItem("Size", listOf("Small", "Large")) { clicked += "radio" }
        list.adapter = SettingsAdapter(
            a, listOf(TitleItem("T") { clicked += "T" }, ExplainItem("E") { clicked += "E" }, radio, EmptyItem(33))
        )
        click(list.row(0))
        click(list.row(1))
        // EmptyItem(33) sets the row's height to 33 px.
        assertEquals(33, list.row(3).layoutParams.height)
        // The subtitle is looked up on each call, so later checks see the row as it is bound after
        // the dialog choice.
        val subtitle = { list.row(2).requireViewById<TextView>(R.id.subtitle) }
        assertEquals(View.GONE, subtitle().visibility)

        click(list.row(2))
        // Index 1 is "Large", which the radio then shows as its subtitle and records as chosen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("T", "E", "radio"), clicked)
        assertEquals(1, radio.chosen)
        assertEquals(View.VISIBLE, subtitle().visibility)
        assertEquals("Large", subtitle().text)
    }
}
