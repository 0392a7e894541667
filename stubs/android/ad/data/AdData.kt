// Stand-in for the ad network SDK's loaded ads (not rebuilt): a native ad shows a plain placeholder.
package ad.data

import ad.admob.AdMobAd
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zennorex.app.torrentsearch.R

open class AdData {
    val sdkAd: Any = AdMobAd()
    var adUnitId = ""
    var destroyed = false

    open fun destroy() {
        destroyed = true
    }
}

class InterstitialAdData : AdData()
class RewardAdData : AdData()
class SplashAdData : AdData()

class NativeAdData : AdData() {
    var owner = -1
    var shownTime = 0L
    private var view: View? = null

    fun show(container: ViewGroup, style: String, owner: Int) {
        detach()
        val v = TextView(container.context)
        v.setText(R.string.ad)
        v.setBackgroundResource(R.color.ad_placeholder)
        v.setTextColor(Color.BLACK)
        container.addView(v)
        view = v
        this.owner = owner
        shownTime = System.currentTimeMillis()
    }

    private fun detach() {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    override fun destroy() {
        detach()
        super.destroy()
    }
}
