package top.tags.copy.and.paste;

import android.app.Application;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import top.tags.copy.and.paste.object.Tag;

/**
 * Loads the static tag lists once for every screen and the keyboard, and holds the interstitial
 * ad that the home screen shows between navigations.
 */
public class TagsApplication extends Application {

    private InterstitialAd interstitial;

    /**
     * Set by displayInterstitial when the ad isn't ready yet. It shows the ad once it loads and
     * then detaches itself, so it fires only once.
     */
    private final AdListener adlistener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
            interstitial.setAdListener(null);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Tag.init(this);
    }

    public void createInterstitial() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        Bundle extras = new Bundle();
        // Non-personalized ads are requested only when "npa" is exactly "1".
        String npa_val = PreferenceManager.getDefaultSharedPreferences(this).getString("npa", "");
        if (npa_val.equals("1")) {
            extras.putString("npa", "1");
        }
        extras.putString("max_ad_content_rating", "T");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        interstitial.loadAd(adRequest);
        // After an ad closes, a fresh interstitial is loaded so the next display has one.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                createInterstitial();
            }
        });
    }

    /**
     * Callers decide whether the user sees ads at all; this only shows a loaded ad, or waits for
     * the next one. The first ad is requested here, so that its request carries the "npa" that
     * this session's consent check stored.
     */
    public void displayInterstitial() {
        if (interstitial == null) {
            createInterstitial();
        }
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            interstitial.setAdListener(adlistener);
        }
    }
}
