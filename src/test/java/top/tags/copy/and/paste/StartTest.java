/*
 * Follows the launcher intent from the manifest through the splash screen to the home screen, and
 * checks the categories and drawer that screen shows. launch is shared by the other test classes
 * as their way to reach a set-up MainActivity. Its asserts on the launcher target and on the
 * splash screen's next intent therefore run on every launch they make.
 */
package top.tags.copy.and.paste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import top.tags.copy.and.paste.object.Tag;

/**
 * The launcher intent reaches the home screen with its categories, drawer and consent check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    @Test
    public void launcherOpensHomeWithCategoriesAndDrawer() {
        MainActivity main = launch().get();

        RecyclerView categories = main.findViewById(R.id.cat_recycler_view);
        // Home lists 20 categories, one for each entry of Tag.headers.
        assertEquals(20, categories.getAdapter().getItemCount());
        assertEquals(Tag.headers.length, categories.getAdapter().getItemCount());

        ListView drawer = main.findViewById(R.id.left_drawer);
        // The drawer has four rows; the other tests use row 1 to reach mixed tags.
        assertEquals(4, drawer.getAdapter().getCount());
        assertEquals(main.getString(R.string.mixed_tags), drawer.getAdapter().getItem(1));
        assertEquals(main.getString(R.string.custom_tags), drawer.getAdapter().getItem(2));
        assertEquals(main.getString(R.string.kb_favs), drawer.getAdapter().getItem(3));

        // The consent stand-in starts at UNKNOWN: the form closes with it, which stores "1".
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main).getString("npa", null));
    }

    /**
     * Resolves the manifest's launcher intent, starts it and follows it to the home screen.
     */
    static ActivityController<MainActivity> launch() {
        // setPackage limits resolution to this app's own launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0);
        assertNotNull(info);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen starts MainActivity during setup, and that intent is the one used to
        // build the home screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        TestSupport.waitFor(() -> true);
        return main;
    }
}
