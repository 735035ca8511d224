/*
 * Shows tag groups in a RecyclerView grid, choosing an ad-free layout for premium or ad-removed
 * users and otherwise loading a banner, which it destroys along with the view. The grid's column
 * count follows the display rotation. As a CopyClickListener it acts only on clicks on Tag cards,
 * showing their type and content in a dialog.
 */
package top.tags.copy.and.paste.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.database.object.RecentsItem;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.listener.CopyClickListener;
import top.tags.copy.and.paste.object.Tag;
import top.tags.copy.and.paste.utils.ItemOffsetDecoration;
import top.tags.copy.and.paste.utils.Utils;

public class FragmentTags extends BaseFragment implements CopyClickListener {

    private AdView mAdView;

    private Tag[] curTags;
    private String[] curHeaders;
    boolean isSearchViewOpen = false;
    SearchView searchView;

    RecyclerView recyclerView;
    private GridLayoutManager mLayoutManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mIsPremium = Utils.loadData(getActivity().getApplicationContext());
        // Premium and purchase flags have to be loaded before the layout is chosen.
        loadAllPurchases();
        View view;
        if (mIsPremium || adsRemoved) {
            view = inflater.inflate(R.layout.fragment_tags_no_ads, container, false);
        }
        else {
            view = inflater.inflate(R.layout.fragment_tags, container, false);
            mAdView = view.findViewById(R.id.adView);
            Bundle extras = new Bundle();
            String npa_val = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("npa", "");
            // Same npa and rating extras as the interstitial request in FragmentMixTags.
            if (!npa_val.isEmpty() && npa_val.equals("1")) {
                extras.putString("npa", "1");
            }
            extras.putString("max_ad_content_rating", "T");
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            mAdView.loadAd(adRequest);
        }

        int numColRes = R.integer.column_num;
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int orientation = mWindowManager.getDefaultDisplay().getOrientation();
        // Rotations 0 and 180 use column_num; 90, 270 and any other value use
        // column_num_landscape.
        switch (orientation) {
            case Surface.ROTATION_0:
                numColRes = R.integer.column_num;
                break;
            case Surface.ROTATION_90:
                numColRes = R.integer.column_num_landscape;
                break;
            case Surface.ROTATION_180:
                numColRes = R.integer.column_num;
                break;
            case Surface.ROTATION_270:
                numColRes = R.integer.column_num_landscape;
                break;
            default:
                numColRes = R.integer.column_num_landscape;
        }

        recyclerView = view.findViewById(R.id.tags_recyclerview);

        // The column count is read from the chosen integer resource, and cards are spaced by
        // R.dimen.item_offset.
        mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), getResources().getInteger(numColRes));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.item_offset);

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(mLayoutManager);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The banner exists only in the ad layout.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Copy clicks, TagItem cards and RecentsItem cards do nothing in this fragment.
     */
    @Override
    public void onCopyClicked(String content) {
    }

    /**
     * Opens a dialog with the tag's type as title and its content as message, closed by OK.
     */
    @Override
    public void onCardClicked(Tag tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(tag.type);
        builder.setMessage(tag.content);
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    @Override
    public void onCardClicked(TagItem item) {

    }

    @Override
    public void onCardClicked(RecentsItem item) {

    }
}
