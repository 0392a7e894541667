/*
 * Initial always has hasOldData false, the other states take it from the caller, and isLoading is
 * true only for Loading.
 */
package model

sealed class SearchState(val hasOldData: Boolean) {
    class Initial : SearchState(false)
    class Empty(hasOldData: Boolean) : SearchState(hasOldData)
    class Loading(hasOldData: Boolean) : SearchState(hasOldData)
    class Data(hasOldData: Boolean, val lastAddedData: List<SearchResult>) : SearchState(hasOldData)

    fun isLoading() = this is Loading
}
