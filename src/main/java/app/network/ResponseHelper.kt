/*
 * Returns the body of a response with a 2xx status, and null for any other status.
 */
package app.network

import okhttp3.Response
import okhttp3.ResponseBody

object ResponseHelper {
    fun getBody(response: Response): ResponseBody? = if (response.isSuccessful) response.body else null
}
