/*
 * Supplies one section of a sectioned RecyclerView. Each Tag in itemList is bound to a
 * gridview_item card, and the footer holds a native ad template. Card colours follow the "color"
 * preference, read on every bind. Depending on selectMode, the copy button either copies the tag
 * text and logs it to two analytics services, or passes bio-formatted text; both paths end in the
 * CopyClickListener, which also receives card taps. The ad is set later through setNativeAd and
 * appears at the next footer bind.
 */
package top.tags.copy.and.paste;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import top.tags.copy.and.paste.listener.CopyClickListener;
import top.tags.copy.and.paste.object.Tag;
import top.tags.copy.and.paste.utils.Utils;

class MySection extends Section {

    /**
     * Held by reference; its size is the section's item count.
     */
    List<Tag> itemList;
    private Context mContext;
    CopyClickListener listener;
    int number;
    UnifiedNativeAd mNativeAd;
    NativeTemplateStyle mNativeTemplateStyle;

    /**
     * The builder fixes the layouts: gridview_item for each tag, recycler_view_footer for the ad
     * footer.
     */
    public MySection(Context context, List<Tag> list, int number, CopyClickListener listener, NativeTemplateStyle nStyle) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.gridview_item)
                .footerResourceId(R.layout.recycler_view_footer)
                .build());
        this.itemList = list;
        this.mContext = context;
        this.listener = listener;
        this.number = number;
        this.mNativeTemplateStyle = nStyle;
    }

    @Override
    public int getContentItemsTotal() {
        return itemList.size();
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new NativeAdViewholder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new CatViewHolder(view);
    }

    /**
     * Chooses the button label and what a click does: false copies, true passes bio-formatted
     * text.
     */
    private boolean selectMode = false;

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        NativeAdViewholder footerHolder = (NativeAdViewholder) holder;
        // The first child of the native ad view is given the style's main background colour before
        // the styles are applied.
        footerHolder.template.getNativeAdView().getChildAt(0).setBackgroundColor(mNativeTemplateStyle.getMainBackgroundColor().getColor());
        footerHolder.template.setStyles(mNativeTemplateStyle);

        // With no ad yet the template is GONE, so the footer takes no space.
        if (mNativeAd != null) {
            footerHolder.template.setVisibility(View.VISIBLE);
            footerHolder.template.setNativeAd(mNativeAd);
        } else {
            footerHolder.template.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        CatViewHolder itemHolder = (CatViewHolder) holder;


        final Tag item = itemList.get(position);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        String color = sharedPref.getString("color", "black");

        // "pink" shares its branch with default, so any unknown value gets pink; the preference
        // itself defaults to "black".
        switch (color) {
            case "pink":
            default:
                itemHolder.bglayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_dark));
                itemHolder.textViewTitle.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                itemHolder.textViewTagsCount.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                itemHolder.separatorView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                itemHolder.contentlayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_bg));
                itemHolder.copyBtn.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_light));
                break;
            case "blue":
                itemHolder.bglayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_dark_blue));
                itemHolder.textViewTitle.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_blue));
                itemHolder.textViewTagsCount.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_blue));
                itemHolder.separatorView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.glowing_blue));
                itemHolder.contentlayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_medium_blue));
                itemHolder.copyBtn.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_light_blue));
                break;
            case "black":
                itemHolder.bglayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_dark_black));
                itemHolder.textViewTitle.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_black));
                itemHolder.textViewTagsCount.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_black));
                itemHolder.separatorView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.glowing_black));
                itemHolder.contentlayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_medium_black));
                itemHolder.copyBtn.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_light_black));
                break;
        }

        itemHolder.textViewTitle.setText(item.type);
        itemHolder.textViewContent.setText(item.content);

        // Counts '#' characters, so content "#a #b" shows "2".
        String tagsCountTV = String.valueOf(StringUtils.countMatches(item.content, "#"));
        itemHolder.textViewTagsCount.setText(tagsCountTV);

        if (!selectMode) {
            itemHolder.copyBtn.setText(R.string.copy);
        } else {
            itemHolder.copyBtn.setText(R.string.select);
        }

        itemHolder.copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
                // Language preference, defaulting to "def", added to both analytics events.
                String lang = sharedPref.getString("lang", "def");
                if (!selectMode) {
                    // copy the tags to the clipboard
                    Utils.copyToClipBoard(mContext, item);
                    // The same attribute goes to both services: type and language joined by a
                    // space, for example "T def".
                    Answers.getInstance().logCustom(new CustomEvent("Copy")
                            .putCustomAttribute("tags", item.type + " " + lang));
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tags", item.type + " " + lang);
                    FlurryAgent.logEvent("TagsCopied", params);
                    // After the clipboard copy the listener gets the plain content.
                    listener.onCopyClicked(item.content);
                } else {
                    // Three lines holding a bullet each are placed before the content, as a spacer
                    // above the tags in a bio.
                    String biotext = "\n\u2022\n\u2022\n\u2022\n" + item.content;
                    listener.onCopyClicked(biotext);
                    Answers.getInstance().logCustom(new CustomEvent("Tags Sel for Bio")
                            .putCustomAttribute("tags", item.type + " " + lang));
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tags", item.type + " " + lang);
                    FlurryAgent.logEvent("Tags Sel for Bio", params);
                }
            }
        });

        itemHolder.textViewContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the content text hands the whole Tag to the listener.
                listener.onCardClicked(item);
            }
        });
    }


    /**
     * Only stores the ad; it is shown when the footer is next bound.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.mNativeAd = nativeAd;
    }

}
