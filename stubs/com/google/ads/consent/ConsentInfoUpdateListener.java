// Stand-in for the Google consent SDK's ConsentInfoUpdateListener, which cannot be had here (no
// registry serves the SDK).
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
