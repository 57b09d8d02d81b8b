/*
 * Callbacks that report, one per view kind, that a view is ready.
 */
package com.sellato.android.discovery;

public interface ISellatoViewListener {
	
	void onAnimatedReady();
	
	void onInterstitialReady();
	
	void onFeaturedGamesReady();
	
	void onCustomInterstitialReady();
	
	void onBannerReady();
}
