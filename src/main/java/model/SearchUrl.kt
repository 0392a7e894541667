/*
 * Immutable pair of a key string and a URL string.
 */
package model

class SearchUrl(val key: String, val url: String)
