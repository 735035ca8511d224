// Stand-in for the TemplateView of Google's native ad templates (nativetemplates), which cannot be
// had here (no registry serves it). A FrameLayout, inflatable from layout XML, holding a native ad
// view made in code with one empty child (the area the app colours). It shows no ad content:
// setNativeAd only keeps the ad.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {

    private final FrameLayout nativeAdView;
    private final FrameLayout background;
    private UnifiedNativeAd nativeAd;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nativeAdView = new FrameLayout(context);
        background = new FrameLayout(context);
        nativeAdView.addView(background, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(nativeAdView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The ad view; its child 0 is the background area. */
    public ViewGroup getNativeAdView() {
        return nativeAdView;
    }

    /** Applies the style's main background colour, if it has one, to the background area. */
    public void setStyles(NativeTemplateStyle styles) {
        if (styles != null && styles.getMainBackgroundColor() != null) {
            background.setBackgroundColor(styles.getMainBackgroundColor().getColor());
        }
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
