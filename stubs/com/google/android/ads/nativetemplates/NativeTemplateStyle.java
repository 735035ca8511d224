// Stand-in for the style class of Google's native ad templates (nativetemplates), which cannot be
// had here (no registry serves it). Only the main background colour is kept: the stand-in template
// has no text or button to colour, since no ad is ever filled.
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

public class NativeTemplateStyle {

    private final ColorDrawable mainBackgroundColor;

    private NativeTemplateStyle(ColorDrawable mainBackgroundColor) {
        this.mainBackgroundColor = mainBackgroundColor;
    }

    /** The drawable given to Builder.withMainBackgroundColor, or null if none was given. */
    public ColorDrawable getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public static class Builder {
        private ColorDrawable mainBackgroundColor;

        // The text and button colours have nothing to apply to in the stand-in template.

        public Builder withPrimaryTextTypefaceColor(int color) {
            return this;
        }

        public Builder withSecondaryTextTypefaceColor(int color) {
            return this;
        }

        public Builder withTertiaryTextTypefaceColor(int color) {
            return this;
        }

        public Builder withCallToActionTypefaceColor(int color) {
            return this;
        }

        public Builder withCallToActionBackgroundColor(ColorDrawable background) {
            return this;
        }

        public Builder withMainBackgroundColor(ColorDrawable background) {
            this.mainBackgroundColor = background;
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle(mainBackgroundColor);
        }
    }
}
