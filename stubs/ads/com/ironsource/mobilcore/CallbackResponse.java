/*
 * Stand-in for the MobileCore ad SDK's callback (see MobileCore): told when an ad is done with.
 */
package com.ironsource.mobilcore;

public interface CallbackResponse {
	enum TYPE { INTERSTITIAL_CLOSED }

	void onConfirmation(TYPE type);
}
