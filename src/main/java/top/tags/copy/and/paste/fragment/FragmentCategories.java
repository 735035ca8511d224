/*
 * Shows a grid of tag categories in one of five languages, a horizontal strip of recent items and
 * a floating language picker. onCreateView finds the views and sets up both lists, then calls
 * setCategories, which picks the header array from the saved "lang" preference, and setRecents,
 * which observes the recents from TagViewModel. A tap on a category card goes through RVAdapter to
 * onClick, which opens TagsActivity with the card's index and the shared type field set by
 * setCategories. The main button and the background view toggle the language rows through
 * hideFabs, which uses the activated state of fb as its open flag.
 */
package top.tags.copy.and.paste.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import top.tags.copy.and.paste.ActivityNeural;
import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.SearchActivity;
import top.tags.copy.and.paste.TagsActivity;
import top.tags.copy.and.paste.TagsApplication;
import top.tags.copy.and.paste.adapter.RecentsAdapter;
import top.tags.copy.and.paste.database.TagViewModel;
import top.tags.copy.and.paste.database.object.RecentsItem;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.listener.CopyClickListener;
import top.tags.copy.and.paste.object.Header;
import top.tags.copy.and.paste.object.Tag;
import top.tags.copy.and.paste.utils.ItemOffsetDecoration;
import top.tags.copy.and.paste.utils.Utils;

/**
 * Acts as the MyOnClickListener for category cards and as the CopyClickListener handed to
 * RecentsAdapter, so copies from the recents strip come back to onCopyClicked.
 */
public class FragmentCategories extends BaseFragment implements MyOnClickListener, CopyClickListener {


    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView rv;
    private RecyclerView recent_recycler_view;
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    private TagViewModel tagViewModel;
    /**
     * Shared by category taps and the search menu item. The check reads the value before it is
     * incremented, so an interstitial is considered when the counter is 0, 3, 6 and so on, which
     * is the 1st, 4th and 7th combined open.
     */
    private int interstitialCounter = 0;
    private Button clearRecentsBtn;

    RecentsAdapter recentsAdapter;
    LinearLayout recentsLinear;
    View bgView;
    /**
     * setCategories also sets 2 for Italian, 3 for Korean and 4 for Portuguese. The value goes to
     * TagsActivity as the "type" extra.
     */
    int type = 0; //0 is def; 1 is ru;

    public FragmentCategories() {
        // Required empty public constructor
    }

    private FloatingActionButton fb;
    private FloatingActionButton fb1;
    private FloatingActionButton fb2;
    private FloatingActionButton fb3;
    private FloatingActionButton fb4;
    private FloatingActionButton fb5;

    RelativeLayout rel1;
    RelativeLayout rel2;
    RelativeLayout rel3;
    RelativeLayout rel4;
    RelativeLayout rel5;


    /**
     * Set on both fb and bgView, so a tap on the background behind the open rows closes them just
     * as the main button does.
     */
    private View.OnClickListener mainListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideFabs();
        }
    };

    /**
     * Maps the id of the small button that was tapped to its localized language name, then saves
     * it, rebuilds the grid and closes the rows.
     */
    private View.OnClickListener langListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String lang = "";
            switch (v.getId()) {
                case R.id.fab_lang_us:
                    lang = getString(R.string.def);
                    break;
                case R.id.fab_lang_ru:
                    lang = getString(R.string.russian);
                    break;
                case R.id.fab_lang_it:
                    lang = getString(R.string.italian);
                    break;
                case R.id.fab_lang_ko:
                    lang = getString(R.string.korean);
                    break;
                case R.id.fab_lang_pt:
                    lang = getString(R.string.portugese_lang);
                    break;
                default:
                    break;
            }

            // The language must be saved before setCategories runs, because setCategories reads
            // it back from the default preferences.
            Utils.putToPrefs(lang, "lang", getActivity());

            setCategories();

            // The rows are open when one of their buttons is tapped, so fb is activated here and
            // this call hides them again.
            hideFabs();

            Answers.getInstance().logCustom(new CustomEvent("ChooseLang_Floating")
                    .putCustomAttribute("lang", lang));
        }
    };

    /**
     * Toggles the rows rather than only hiding them. If fb is not activated, the five rows and
     * bgView become VISIBLE and fb becomes activated. If it is activated, they become GONE and the
     * flag is cleared.
     */
    private void hideFabs() {

        // Returns early when the fragment has no host activity, so the views are not touched.
        if (getActivity() == null) {
            return;
        }

        int visibility = View.VISIBLE;

        if (fb.isActivated()) {
            visibility = View.GONE;
        }

        rel1.setVisibility(visibility);
        rel2.setVisibility(visibility);
        rel3.setVisibility(visibility);
        rel4.setVisibility(visibility);
        rel5.setVisibility(visibility);

        bgView.setVisibility(visibility);

        fb.setActivated(!fb.isActivated());
    }

    /**
     * Puts both values in the arguments bundle, which Android keeps when it recreates the
     * fragment. onCreate reads them back into mParam1 and mParam2.
     */
    public static FragmentCategories newInstance(String param1, String param2) {
        FragmentCategories fragment = new FragmentCategories();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Compares the saved language with each localized name, ignoring case. For example, a value
     * equal to R.string.italian gives headers_it, the Italy icon and type 2. Any value that
     * matches none of the four names, R.string.def included, falls to the else branch.
     */
    private void setCategories() {

        Header[] newHeaders;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String lang = sp.getString("lang", getString(R.string.def));

        // Only the else branch keeps this default array, because each other branch replaces it.
        newHeaders = Tag.headers;

        if (lang.equalsIgnoreCase(getString(R.string.russian))) {
            newHeaders = Tag.headers_ru;
            fb.setImageResource(R.drawable.ic_russia);
            type = 1;
        }else if (lang.equalsIgnoreCase(getString(R.string.italian))) {
            newHeaders = Tag.headers_it;
            fb.setImageResource(R.drawable.ic_italy);
            type = 2;
        } else if (lang.equalsIgnoreCase(getString(R.string.korean))) {
            newHeaders = Tag.headers_ko;
            fb.setImageResource(R.drawable.ic_korea);
            type = 3;
        }else if (lang.equalsIgnoreCase(getString(R.string.portugese_lang))) {
            newHeaders = Tag.headers_pt;
            fb.setImageResource(R.drawable.ic_portugal);
            type = 4;
        }else {
            type = 0;
            fb.setImageResource(R.drawable.ic_us);
        }

        // A new adapter is built on every call, with this fragment as the listener, so a language
        // change fully replaces the grid.
        RVAdapter adapter = new RVAdapter(newHeaders, this);

        rv.setAdapter(adapter);

    }


    /**
     * Hides the strip until the first emission arrives. tagViewModel is assigned only here, and
     * onCopyClicked and the clear dialog both use it, so this must run before either of them.
     */
    private void setRecents() {

        recentsLinear.setVisibility(View.GONE);

        tagViewModel = ViewModelProviders.of(this).get(TagViewModel.class);

        // The observer is tied to the view's lifecycle owner, so it stops when the view is
        // destroyed. When onCreateView runs again, a new observer is registered for the new view.
        tagViewModel.getAllRecents().observe(getViewLifecycleOwner(), new Observer<List<RecentsItem>>() {
            @Override
            public void onChanged(@Nullable final List<RecentsItem> tags) {

                // An empty list hides the whole strip, including the clear button inside
                // recentsLinear, and one or more items show it.
                if (tags.size() == 0) {
                    recentsLinear.setVisibility(View.GONE);
                } else {
                    recentsLinear.setVisibility(View.VISIBLE);
                }

                // The adapter gets every emission, including an empty one, so after a clear the
                // strip empties as well as hides.
                recentsAdapter.setTags(tags);

                Log.v("FragmentCategories", "updated model");

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener. Otherwise attaching the
        // fragment fails with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Forwards the call only while attached, because onDetach sets mListener back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * position is the index that RVAdapter bound to the tapped card in the current header array.
     */
    @Override
    public void onClick(int position) {
        Log.v("Position is ", String.valueOf(position));

        Intent intent = new Intent(getActivity(), TagsActivity.class);
        intent.putExtra("headerPos", position);
        // type must stay in step with the header array chosen in setCategories. headerPos indexes
        // into that array, so both extras together identify one category.
        intent.putExtra("type", type);
        startActivity(intent);

        // The counter is incremented on every tap, even for premium users, but an interstitial is
        // only shown when neither mIsPremium nor adsRemoved is set.
        if (!mIsPremium && !adsRemoved && interstitialCounter % 3 == 0)
            ((TagsApplication) getActivity().getApplication()).displayInterstitial();
        interstitialCounter++;


    }

    /**
     * These card callbacks need no action here, because category taps arrive through onClick(int).
     */
    @Override
    public void onCardClicked(Tag tag) {
    }

    @Override
    public void onCardClicked(RecentsItem recent) {
    }

    @Override
    public void onCardClicked(TagItem tagItem) {
    }

    /**
     * Builds a RecentsItem stamped with the current time and passes it to insertRecent along with
     * its fields. The recents observer then refreshes the strip.
     */
    @Override
    public void onCopyClicked(String content) {
        RecentsItem recentsItem = new RecentsItem(content, "recent", new Date(), 0);
        tagViewModel.insertRecent(recentsItem, content, "recent", new Date().getTime(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * The search item counts against the same interstitialCounter as category taps, while the
     * neural item never shows an interstitial.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_cat, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (getActivity() == null) {
                    return true;
                }
                startActivity(new Intent(FragmentCategories.this.getActivity(), SearchActivity.class));

                if (!mIsPremium && !adsRemoved && interstitialCounter % 3 == 0)
                    ((TagsApplication) getActivity().getApplication()).displayInterstitial();
                interstitialCounter++;
                return true;
            }
        });

        MenuItem neuralMenuItem = menu.findItem(R.id.action_neural);

        neuralMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (getActivity() == null) {
                    return true;
                }
                startActivity(new Intent(FragmentCategories.this.getActivity(), ActivityNeural.class));
                return true;
            }
        });

        addIgMenuItem(menu);

        // The remove-ads item is added for non-premium users unless all three purchases are held.
        // For example, with adsRemoved true but kbFavs false, it is still added.
        if (!mIsPremium && getActivity() != null) {
            if ((!adsRemoved) || (!kbFavs) || (!unlimitedCustom))
                addRemoveAdsItem(menu);
        }

        // Keeps a reference to the inflated menu in the menu field.
        this.menu = menu;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        loadAllPurchases();

        View view = inflater.inflate(R.layout.fragment_fragment_categories, container, false);

        rv = view.findViewById(R.id.cat_recycler_view);
        recent_recycler_view = view.findViewById(R.id.recent_recycler_view);

        rv.setHasFixedSize(true);
        clearRecentsBtn = view.findViewById(R.id.clear_button);

        fb = view.findViewById(R.id.fab_lang);

        rel1 = view.findViewById(R.id.lang_1_rel);
        rel2 = view.findViewById(R.id.lang_2_rel);
        rel3 = view.findViewById(R.id.lang_3_rel);
        rel4 = view.findViewById(R.id.lang_4_rel);
        rel5 = view.findViewById(R.id.lang_5_rel);

        bgView = view.findViewById(R.id.bg_view);

        recentsLinear = view.findViewById(R.id.recents_linear);

        fb1 = view.findViewById(R.id.fab_lang_us);
        fb2 = view.findViewById(R.id.fab_lang_ru);
        fb3 = view.findViewById(R.id.fab_lang_it);
        fb4 = view.findViewById(R.id.fab_lang_ko);
        fb5 = view.findViewById(R.id.fab_lang_pt);

        fb1.setOnClickListener(langListener);
        fb2.setOnClickListener(langListener);
        fb3.setOnClickListener(langListener);
        fb4.setOnClickListener(langListener);
        fb5.setOnClickListener(langListener);

        // Turns off built-in state saving for both lists, so their contents and scroll position
        // are rebuilt from scratch each time the view is created.
        rv.setSaveEnabled(false);
        recent_recycler_view.setSaveEnabled(false);

        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();

        // Converts the screen width from pixels to dp. For example, 1080 px at density 3.0 gives
        // 360 dp.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;

        // One column per full 132 dp, with the fraction dropped. For example, 360 / 132 = 2.72
        // gives 2 columns.
        int columnNum = (int) (dpWidth / 132);

        GridLayoutManager llm = new GridLayoutManager(getActivity(), columnNum);
        rv.setLayoutManager(llm);
        // A spacing of 24 pixels with edge spacing on, using the same column count as the layout
        // manager so the offsets line up with the grid.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(columnNum, 24, true);
        rv.addItemDecoration(decoration);

        LinearLayoutManager llm3 = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);

        recent_recycler_view.setLayoutManager(llm3);
        // Spacing between recent items comes from the R.dimen.item__bounds_offset resource.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.item__bounds_offset);
        recent_recycler_view.addItemDecoration(itemDecoration);

        // The recents adapter starts with an empty list, and the observer set up in setRecents
        // fills it.
        ArrayList<RecentsItem> recentsItems = new ArrayList<RecentsItem>();

        recentsAdapter = new RecentsAdapter(recentsItems, this, getActivity());

        recent_recycler_view.setAdapter(recentsAdapter);

        // setCategories needs fb and rv to be assigned already, because it sets the flag icon and
        // the adapter.
        setCategories();
        setRecents();

        // The clear button opens a confirmation dialog instead of deleting right away.
        clearRecentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSureClearAll();
            }
        });

        fb.setOnClickListener(mainListener);
        bgView.setOnClickListener(mainListener);


        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Builds the message from the two confirmation strings followed by "?". The negative button
     * only dismisses the dialog, and only the positive button deletes.
     */
    public void showSureClearAll() {

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog).create();

        alertDialog.setTitle(getActivity().getString(R.string.are_you_sure));
        String delete = getActivity().getString(R.string.are_you_sure_delete) + getString(R.string.all_recent_tags) + "?";
        alertDialog.setMessage(delete);

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getActivity().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getActivity().getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes through the view model. The recents observer then receives an
                        // empty list and hides the strip. The event is logged to both Answers and
                        // Flurry.
                        tagViewModel.deleteAllRecents();
                        Answers.getInstance().logCustom(new CustomEvent("Clear Recents"));
                        FlurryAgent.logEvent("Clear Recents", new HashMap<String, String>());
                    }
                });

        alertDialog.show();

    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Gives each grid cell offsets so that every column keeps the same width and every gap equals
     * spacing. With edge spacing, 3 columns and spacing 24, the columns get left/right of 24/8,
     * 16/16 and 8/24, so each inner gap is 8+16 = 24 and each outer edge is 24.
     */
    class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Items fill rows left to right, so the remainder is the column. For example, with 2
            // columns, position 5 is in column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing. Every row gets bottom spacing, so the space
                // between rows is spacing and not double.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edge spacing, the outer edges get 0. With 2 columns and spacing 24,
                // column 0 gets right 12 and column 1 gets left 12. Top spacing starts from the
                // second row.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * theme and context are filled in onCreateViewHolder, which RecyclerView always calls before
     * binding the holder it creates, so onBindViewHolder can use them.
     */
    class RVAdapter extends RecyclerView.Adapter<RVAdapter.CatViewHolder> {

        String theme;
        Context context;
        Header[] categories;
        MyOnClickListener myOnClickListener;


        RVAdapter(Header[] categories, MyOnClickListener mOnClickListener) {
            this.categories = categories;
            myOnClickListener = mOnClickListener;

        }

        /**
         * Holds the card, name, icon and clickable background views from category_grid_item.
         */
        public class CatViewHolder extends RecyclerView.ViewHolder {
            CardView cv;
            TextView catName;
            ImageView catPhoto;
            LinearLayout bgLayout;

            CatViewHolder(View itemView) {
                super(itemView);
                cv = itemView.findViewById(R.id.cv);
                catName = itemView.findViewById(R.id.cat_name);
                catPhoto = itemView.findViewById(R.id.cat_img);
                bgLayout = itemView.findViewById(R.id.card_layout);
            }

        }


        @Override
        public int getItemCount() {
            return categories.length;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(CatViewHolder catViewHolder, final int i) {

            // "blue" gives bg_dark_blue and "black" gives bg_dark_black, and any other value falls
            // back to pink_dark.
            switch (theme) {
                case "blue":
                    catViewHolder.catName.setTextColor(ContextCompat.getColor(context, R.color.bg_dark_blue));
                    break;
                case "black":
                    catViewHolder.catName.setTextColor(ContextCompat.getColor(context, R.color.bg_dark_black));
                    break;
                default:
                    catViewHolder.catName.setTextColor(ContextCompat.getColor(context, R.color.pink_dark));
            }

            catViewHolder.catName.setText(categories[i].name);
            catViewHolder.catPhoto.setImageResource(categories[i].icon);

            // The listener captures the bound index i and passes it to myOnClickListener, which is
            // the fragment's onClick(int).
            catViewHolder.bgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myOnClickListener.onClick(i);
                }
            });
        }


        @Override
        public CatViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_grid_item, viewGroup, false);
            CatViewHolder pvh = new CatViewHolder(v);

            // The "color" preference is read again for each new holder, with "black" as the
            // default, so a changed theme shows up on holders created after the change.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(viewGroup.getContext());
            theme = sp.getString("color", "black");
            context = viewGroup.getContext();

            return pvh;
        }
    }


}
