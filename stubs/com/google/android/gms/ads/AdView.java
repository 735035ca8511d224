// Stand-in for the Google Mobile Ads SDK's AdView (banner), which cannot be had here (no registry
// serves the SDK). A plain, empty View that can be inflated from layout XML. It never fills: loadAd
// only keeps the request (see getLastRequest).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest lastRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    /** Nothing is loading or shown, so there is nothing to release. */
    public void destroy() {
    }

    /** The request last given to loadAd, or null if loadAd was never called. */
    public AdRequest getLastRequest() {
        return lastRequest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No ad is ever shown, so the view takes no room unless its size is fixed by the layout.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
