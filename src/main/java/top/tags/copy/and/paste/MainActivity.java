package top.tags.copy.and.paste;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

import top.tags.copy.and.paste.adapter.DrawerAdapter;
import top.tags.copy.and.paste.fragment.FragmentCategories;
import top.tags.copy.and.paste.fragment.FragmentCustomTags;
import top.tags.copy.and.paste.fragment.FragmentMixTags;

/**
 * The home screen: a toolbar, the categories fragment and a drawer whose rows open the other
 * parts of the app. The drawer rows are, in order: categories, mixed tags, custom tags and
 * keyboard favourites.
 */
public class MainActivity extends BaseActivity implements FragmentCategories.OnFragmentInteractionListener {

    private DrawerLayout drawerLayout;
    private ListView drawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        colorToolbar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.left_drawer);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        ArrayList<String> drawerItemNames = new ArrayList<>(Arrays.asList(getString(R.string.categories),
                getString(R.string.mixed_tags), getString(R.string.custom_tags), getString(R.string.kb_favs)));
        drawerList.setAdapter(new DrawerAdapter(this, R.layout.drawer_list_item, drawerItemNames));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        setBg();

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            selectItem(0);
        }

        checkConsent();
    }

    /**
     * Rows 0 to 2 swap the fragment shown under the toolbar; row 3 opens the keyboard favourites
     * screen on top.
     */
    private void selectItem(int position) {
        switch (position) {
            case 0:
                showFragment(new FragmentCategories(), getString(R.string.categories));
                break;
            case 1:
                showFragment(new FragmentMixTags(), getString(R.string.mixed_tags));
                break;
            case 2:
                showFragment(new FragmentCustomTags(), getString(R.string.custom_tags));
                break;
            case 3:
                startActivity(new Intent(this, KbFavsActivity.class));
                break;
        }
        drawerLayout.closeDrawer(drawerList);
    }

    private void showFragment(Fragment fragment, String title) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
