/*
 * Opens a mail composer with recipient, subject and body filled in; startActivity throws
 * ActivityNotFoundException when no app handles mailto.
 */
package mail

import android.content.Context
import android.content.Intent
import android.net.Uri

fun sendEmail(context: Context, to: String, subject: String, body: String) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$to"))
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, body)
    context.startActivity(intent)
}
