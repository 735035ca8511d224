/*
 * Holds the TemplateView with id my_template from a section footer, so MySection can style it and
 * show or hide an ad.
 */
package top.tags.copy.and.paste;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;

class NativeAdViewholder extends RecyclerView.ViewHolder {
    TemplateView template;
    public NativeAdViewholder(@NonNull View itemView) {
        super(itemView);
        template = itemView.findViewById(R.id.my_template);
    }
}
