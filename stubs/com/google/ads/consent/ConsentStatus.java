// Stand-in for the Google consent SDK's ConsentStatus, which cannot be had here (no registry serves
// the SDK).
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
