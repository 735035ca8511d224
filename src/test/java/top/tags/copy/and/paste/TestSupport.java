package top.tags.copy.and.paste;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.ViewModelProvider;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import top.tags.copy.and.paste.database.TagsDatabase;

/**
 * Waiting and clean-up shared by the tests. Room's queries and the repository's AsyncTasks run on
 * real threads and post their results to the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Idles the main looper until the condition holds, failing after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Closes the database singleton, so that the next test opens the file of its own app. The
     * view model factory keeps the first test's application in a static field, so it goes too.
     * First the writes, Room queries and main-looper posts that the test started run out, so that
     * none of them reaches the next test's looper.
     */
    public static void closeDatabase() {
        ThreadPoolExecutor io = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ArchTaskExecutor.getInstance(), "mDefaultTaskExecutor"), "mDiskIO");
        ThreadPoolExecutor writes = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> writes.getActiveCount() == 0 && io.getActiveCount() == 0 && io.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
        try {
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
            Field instance = TagsDatabase.class.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            TagsDatabase db = (TagsDatabase) instance.get(null);
            if (db != null) {
                db.close();
            }
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
