// Stand-in for the Google consent SDK's ConsentFormListener, which cannot be had here (no registry
// serves the SDK). The callbacks the app overrides, all empty.
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
