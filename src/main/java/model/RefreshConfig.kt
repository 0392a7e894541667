/*
 * Holds the refresh and load-more flags, both true unless set otherwise.
 */
package model

import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** build() installs these settings as every SmartRefreshLayout's default. */
class RefreshConfig private constructor(val enableRefresh: Boolean, val enableLoadMore: Boolean) {
    class Builder {
        private var enableRefresh = true
        private var enableLoadMore = true
        fun setEnableRefresh(enable: Boolean) = apply { enableRefresh = enable }
        fun setEnableLoadMore(enable: Boolean) = apply { enableLoadMore = enable }
        fun build(): RefreshConfig {
            val config = RefreshConfig(enableRefresh, enableLoadMore)
            // The initializer reads the built immutable config, so layouts created afterwards get
            // these flags, while later builder changes do not reach it.
            SmartRefreshLayout.setDefaultRefreshInitializer { _, layout ->
                layout.setEnableRefresh(config.enableRefresh)
                layout.setEnableLoadMore(config.enableLoadMore)
            }
            return config
        }
    }
}
