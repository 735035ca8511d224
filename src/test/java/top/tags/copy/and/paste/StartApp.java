package top.tags.copy.and.paste;

import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: fires the launcher intent under Robolectric, follows it to the home
 * screen and prints what that screen shows. Not part of the test run (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    @Test
    public void start() {
        MainActivity main = StartTest.launch().get();
        System.out.println("== " + main.getSupportActionBar().getTitle());
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            System.out.println("drawer: " + drawer.getAdapter().getItem(i));
        }
        RecyclerView categories = main.findViewById(R.id.cat_recycler_view);
        categories.measure(0, 0);
        categories.layout(0, 0, 1080, 20000);
        for (int i = 0; i < categories.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = categories.findViewHolderForAdapterPosition(i);
            System.out.println("category: " + ((TextView) holder.itemView.findViewById(R.id.cat_name)).getText());
        }
    }
}
