/*
 * Builds the settings screen as a one-category list of rows for store links, feedback email,
 * version and a night-mode switch saved in app preferences. The rows are declared in a builder
 * block passed to SettingsAdapter.createAdapter, and their click lambdas capture the activity to
 * open links and show toasts. Each resume requests a native ad under the placement
 * "banner_setting", keyed by this activity's hashCode. onDestroy releases ads using the same pair,
 * so the two must stay in step.
 */
package com.zennorex.app.torrentsearch.setting

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import ad.cache.AdCache
import ad.cache.AdRequest
import ad.cache.NativeLoadResult
import com.zennorex.app.torrentsearch.R
import common.ContextHolder
import common.AppPreferences
import databinding.ActivitySettingBinding
import kotlinx.coroutines.launch
import mail.sendEmail
import app.settings.SettingsAdapter
import theme.NightModeManager
import util.marketLink
import util.openOrToast
import util.openUrl
import util.toast

class SettingActivity : AppCompatActivity() {

    /**
     * Lazy, so the binding is first inflated in onCreate, before setContentView uses its root.
     */
    private val binding: ActivitySettingBinding by lazy { ActivitySettingBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Rows appear in the order they are declared inside the category block.
        binding.recyclerView.adapter = SettingsAdapter.createAdapter(this) {
            category {
                summaryItem {
                    setTitle(getString(R.string.setting_recommend))
                    setSummary(getString(R.string.setting_recommend_des))
                    setOnClick {
                        // Opens the market link for this app's own package.
                        this@SettingActivity.openUrl(
                            marketLink("com.zennorex.app.torrentsearch")
                        )
                    }
                }
                summaryItem {
                    setTitle(getString(R.string.setting_evaluate))
                    setSummary(getString(R.string.setting_evaluate_des))
                    setOnClick {
                        // Takes the same package as the recommend row and the open-failure string,
                        // which openOrToast is handed for the toast case.
                        openOrToast(
                            this@SettingActivity,
                            "com.zennorex.app.torrentsearch",
                            R.string.toast_open_fail
                        )
                    }
                }
                summaryItem {
                    setTitle(getString(R.string.setting_more_app))
                    setSummary(getString(R.string.setting_more_app_des))
                    setOnClick {
                        // This row opens nothing; a tap only shows the open-failure toast.
                        toast(this@SettingActivity, R.string.toast_open_fail)
                    }
                }
                summaryItem {
                    setTitle(getString(R.string.setting_feedback))
                    setSummary(getString(R.string.setting_feedback_des))
                    setOnClick {
                        // The subject is built from the app name and a fixed version string, and
                        // the body is left empty.
                        val title =
                            getString(R.string.feedback_mail_title, getString(R.string.app_name), "1.1.6")
                        sendEmail(
                            this@SettingActivity,
                            "feedback@mail.example",
                            title,
                            ""
                        )
                    }
                }
                summaryItem {
                    setTitle(getString(R.string.setting_version))
                    setSummary("v1.1.6")
                }
                toggleItem {
                    val nightMode = ContextHolder.application.getString(R.string.night_model)
                    setTitle(nightMode)
                    // The switch starts from the stored flag and defaults to off when nothing is
                    // saved yet.
                    setChecked(AppPreferences.instance().getBoolean("sp_setting_night_model", false))
                    setOnToggle {
                        AppPreferences.instance().edit {
                            // The new value comes from inverting the stored flag, not from the
                            // switch state. For example, a stored false writes true and applies
                            // night mode on. NightModeManager.apply runs inside the edit block,
                            // before the edit is saved.
                            val open = !AppPreferences.instance().getBoolean("sp_setting_night_model", false)
                            putBoolean("sp_setting_night_model", open)
                            NightModeManager.apply(open)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same placement and hashCode owner as the load in onResume, so the ads shown by
        // this instance are the ones released.
        AdCache.destroyAds("banner_setting", hashCode())
    }

    override fun onResume() {
        super.onResume()
        // Launched on lifecycleScope, so a load still running is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            val config = AdRequest.Builder()
                .adUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                .placement("banner_setting")
                .ownerId(this@SettingActivity.hashCode())
                .build()
            // The load suspends inside the coroutine, so the main thread is not blocked while it
            // waits.
            val result = AdCache.loadNative(config)
            // Only a successfully loaded ad is shown in the banner container
            if (result is NativeLoadResult.Success) {
                result.ad.show(binding.adLay, "medium", this@SettingActivity.hashCode())
            }
        }
    }
}
