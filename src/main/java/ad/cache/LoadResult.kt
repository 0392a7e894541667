/*
 * Each sealed result is either Success with one kind of loaded ad or Failure with a code and
 * message, so a when over it can cover both cases without an else.
 */
package ad.cache

import ad.data.InterstitialAdData
import ad.data.NativeAdData
import ad.data.RewardAdData

sealed class NativeLoadResult {
    class Success(val ad: NativeAdData) : NativeLoadResult()
    class Failure(val code: Int, val message: String) : NativeLoadResult()
}

sealed class InterstitialLoadResult {
    class Success(val ad: InterstitialAdData) : InterstitialLoadResult()
    class Failure(val code: Int, val message: String) : InterstitialLoadResult()
}

sealed class RewardLoadResult {
    class Success(val ad: RewardAdData) : RewardLoadResult()
    class Failure(val code: Int, val message: String) : RewardLoadResult()
}
