// Stand-in for the ad network SDK's own ad object (not rebuilt).
package ad.admob

class AdMobAd
