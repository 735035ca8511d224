/*
 * Shows the user's tag sets in a grid that follows TagViewModel's stored list, narrowed by the
 * search box's query. Taps come back here through the adapter's callbacks. The add button and each
 * card's edit button start AddTagsActivity for a result, passing the request code both as the
 * "requestCode" extra and as the result request. A card tap opens TagsListActivity, and a copy
 * stores the text as a recent through the view model. The adapter, view model and search view are
 * set up in onCreateView and kept in fields so the callbacks and the observer can reach them.
 */
package top.tags.copy.and.paste.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;

import top.tags.copy.and.paste.AddTagsActivity;
import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.TagsListActivity;
import top.tags.copy.and.paste.adapter.CustomTagsAdapter;
import top.tags.copy.and.paste.database.TagViewModel;
import top.tags.copy.and.paste.database.object.RecentsItem;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.listener.CopyClickListener;
import top.tags.copy.and.paste.listener.EditClickListener;
import top.tags.copy.and.paste.object.Tag;
import top.tags.copy.and.paste.utils.ItemOffsetDecoration;

/**
 * The user's own tag sets, with a search box. AddTagsActivity creates and edits them; the list
 * follows the database.
 */
public class FragmentCustomTags extends BaseFragment implements CopyClickListener, EditClickListener {

    /**
     * Request codes AddTagsActivity reads from its "requestCode" extra.
     */
    public static final int REQUEST_CREATE = 1;
    public static final int REQUEST_EDIT = 2;
    public static final int REQUEST_RESTORE = 3;

    /**
     * Scoped to this fragment by ViewModelProviders.of(this); onCopyClicked also uses it to write
     * recents, so it must be set before any copy callback arrives.
     */
    private TagViewModel tagViewModel;
    private CustomTagsAdapter adapter;
    private SearchView searchView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadAllPurchases();
        View view = inflater.inflate(R.layout.fragment_custom_tags, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.custom_recycler_view);
        searchView = view.findViewById(R.id.search_view);

        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_num)));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen.item_offset));
        // Starts empty and is filled by the observer below; the fragment is passed as both the
        // copy listener and the edit listener.
        adapter = new CustomTagsAdapter(new ArrayList<TagItem>(), this, getActivity(), this);
        recyclerView.setAdapter(adapter);

        tagViewModel = ViewModelProviders.of(this).get(TagViewModel.class);
        // setTags shows every row, so the current query is applied again.
        tagViewModel.getAllTags().observe(getViewLifecycleOwner(), tagItems -> {
            adapter.setTags(tagItems);
            adapter.filter(searchView.getQuery().toString());
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.filter(query);
                // Returning false leaves SearchView's default submit handling in place; filtering
                // also runs on every text change, so typing alone narrows the list.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.filter(newText);
                return false;
            }
        });

        view.findViewById(R.id.add_fab).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AddTagsActivity.class);
            // The same code goes in the extra and in the result request, because AddTagsActivity
            // reads it from the extra.
            intent.putExtra("requestCode", REQUEST_CREATE);
            startActivityForResult(intent, REQUEST_CREATE);
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        addIgMenuItem(menu);
        // && binds tighter than ||, so the remove-ads item is added unless premium is owned or all
        // three of the other purchases are.
        if (!(mIsPremium || adsRemoved && kbFavs && unlimitedCustom))
            addRemoveAdsItem(menu);
        this.menu = menu;
    }

    @Override
    public void onEditClicked(TagItem item) {
        Intent intent = new Intent(getActivity(), AddTagsActivity.class);
        intent.putExtra("requestCode", REQUEST_EDIT);
        // The item travels as an extra so AddTagsActivity can fill its fields from it; the tests
        // see the content field prefilled on edit.
        intent.putExtra("tagItem", item);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    public void onCopyClicked(String content) {
        RecentsItem recentsItem = new RecentsItem(content, "recent", new Date(), 0);
        // Stores the copied text as a recent of kind "recent", with the current time in
        // milliseconds and a starting count of 0.
        tagViewModel.insertRecent(recentsItem, content, "recent", new Date().getTime(), 0);
    }

    @Override
    public void onCardClicked(TagItem item) {
        Intent showTagList = new Intent(getActivity(), TagsListActivity.class);
        showTagList.putExtra("tag_type", item.getName());
        // The list screen gets the set's name as its type, plus a Tag whose section is the
        // localized custom-tags title.
        showTagList.putExtra("tag", new Tag(getString(R.string.custom_tags), item.getName(), item.getContent()));
        startActivity(showTagList);
    }

    /**
     * Tag and RecentsItem cards do nothing in this fragment.
     */
    @Override
    public void onCardClicked(Tag tag) {
    }

    @Override
    public void onCardClicked(RecentsItem item) {
    }
}
