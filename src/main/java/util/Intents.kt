/*
 * Opens a URL or a package's market page with an ACTION_VIEW intent, and shows a short toast
 * instead when no activity can handle the market link.
 */
package util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

fun marketLink(pkg: String) = "market://details?id=$pkg"

fun Context.openUrl(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

fun openOrToast(context: Context, pkg: String, resId: Int) {
    try {
        // startActivity throws ActivityNotFoundException when no installed app handles market:
        // links, which shows the resId toast instead of crashing.
        context.openUrl(marketLink(pkg))
    } catch (e: ActivityNotFoundException) {
        toast(context, resId)
    }
}

fun toast(context: Context, resId: Int) {
    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
}
