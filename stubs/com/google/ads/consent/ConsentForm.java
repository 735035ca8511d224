// Stand-in for the Google consent SDK's ConsentForm, which cannot be had here (no registry serves
// the SDK). It shows nothing and loads nothing: load() reports the form loaded; show() reports it
// opened and then closed with the status stored in ConsentInformation and no ad-free choice
// (Boolean.FALSE). The options asked for are accepted and not used.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {

    private final Context context;
    private final ConsentFormListener listener;

    private ConsentForm(Context context, ConsentFormListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Reports onConsentFormLoaded at once, on the calling thread. */
    public void load() {
        if (listener != null) {
            listener.onConsentFormLoaded();
        }
    }

    /** Reports onConsentFormOpened, then onConsentFormClosed(stored status, FALSE), at once. */
    public void show() {
        if (listener != null) {
            listener.onConsentFormOpened();
            ConsentStatus status = ConsentInformation.getInstance(context).getConsentStatus();
            listener.onConsentFormClosed(status, Boolean.FALSE);
        }
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(context, listener);
        }
    }
}
