/*
 * Wraps four DAOs from the database returned by TagsDatabase.getDatabase: tags, favourite tags,
 * recents and bios. Reads are LiveData lists fetched once in the constructor, and the getters hand
 * back those same instances on every call. Every write method builds a new private static
 * AsyncTask holding the DAO and any scalar arguments, then calls execute. That call returns at
 * once, so callers get no result or error and see changes only through the LiveData lists. Bio and
 * recent inserts make two DAO calls inside one task, so the insert always comes before the count
 * update.
 */
package top.tags.copy.and.paste.database;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

import top.tags.copy.and.paste.database.object.BioItem;
import top.tags.copy.and.paste.database.object.BioItemDao;
import top.tags.copy.and.paste.database.object.FavTagItem;
import top.tags.copy.and.paste.database.object.RecentsItem;
import top.tags.copy.and.paste.database.object.RecentsItemDao;
import top.tags.copy.and.paste.database.object.TagFavItemDao;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.database.object.TagItemDao;

public class TagsRepository {

    /**
     * Each DAO is paired with the LiveData list it produced in the constructor; neither field is
     * reassigned afterwards.
     */
    private TagItemDao tagItemDao;
    private LiveData<List<TagItem>> mAllTags;

    private TagFavItemDao tagFavItemDao;
    private LiveData<List<FavTagItem>> mAllFavTags;

    private RecentsItemDao recentsDao;
    private LiveData<List<RecentsItem>> mAllRecents;

    private BioItemDao biosDao;
    private LiveData<List<BioItem>> mAllBios;

    /**
     * Package-private, so only code in this package can build a repository. Every DAO handle and
     * LiveData query is obtained here and nowhere else, so later calls never query the database
     * again to get a list.
     */
    TagsRepository(Application application) {
        TagsDatabase db = TagsDatabase.getDatabase(application);
        tagItemDao = db.tagItemDao();
        mAllTags = tagItemDao.getAllTags();
        tagFavItemDao = db.tagFavItemDao();
        mAllFavTags = tagFavItemDao.getAllFavTags();
        recentsDao = db.recentsItemDao();
        mAllRecents = recentsDao.getAllWords();
        biosDao = db.bioItemDao();
        mAllBios = biosDao.getAllBios();
    }

    /**
     * Returns the LiveData cached at construction; since it is loaded asynchronously, getValue can
     * be null before the first result arrives.
     */
    LiveData<List<BioItem>> getmAllBios() {
        return mAllBios;
    }

    LiveData<List<FavTagItem>> getmAllFavTags() {
        return mAllFavTags;
    }
    LiveData<List<RecentsItem>> getmAllRecents() {
        return mAllRecents;
    }
    LiveData<List<TagItem>> getmAllTags() {
        return mAllTags;
    }

    /**
     * Returns before the row is written. Under AsyncTask's default serial executor, tasks started
     * by these methods run one at a time in the order they were started.
     */
    public void insert (TagItem word) {
        new insertAsyncTask(tagItemDao).execute(word);
    }

    /**
     * The background task inserts word, then calls updateCount with word's content and lastDate.
     */
    public void insertBio (BioItem word, String tname, String tcontent, long lastDate, int db_tcount) {
        new insertBioAsyncTask(biosDao, tname, tcontent, lastDate, db_tcount).execute(word);
    }

    public void insertFav (FavTagItem word) {
        new insertFavAsyncTask(tagFavItemDao).execute(word);
    }

    /**
     * Same two-step write as insertBio, on the recents store: insert, then updateCount keyed by
     * the item's content and lastDate.
     */
    public void insertRecent (RecentsItem word, String tname, String tcontent, long lastDate, int db_tcount) {
        new insertRecentAsyncTask(recentsDao, tname, tcontent, lastDate, db_tcount).execute(word);
    }

    /**
     * Hands the whole entity to the DAO's remove on a background thread; which row matches is
     * decided by that DAO method.
     */
    public void remove (TagItem word) {
        new removeAsyncTask(tagItemDao).execute(word);
    }
    /**
     * Takes no argument, so execute() is called with an empty varargs array and the task calls
     * deleteAll on the tags DAO.
     */
    public void removeAll () {
        new removeAllAsyncTask(tagItemDao).execute();
    }

    public void removeAllBios () {
        new removeAllBiosAsyncTask(biosDao).execute();
    }

    public void removeAllFavs () {
        new removeAllFavAsyncTask(tagFavItemDao).execute();
    }

    public void removeAllRecents () {
        new removeAllRecentAsyncTask(recentsDao).execute();
    }

    public void removeBio (BioItem word) {
        new removeBioAsyncTask(biosDao).execute(word);
    }

    /**
     * Unlike removeBio, this passes a plain String to the DAO's removeWhere rather than an entity;
     * what the string is matched against is set by that DAO method.
     */
    public void removeBioWhere (String word) {
        new removeBioWhereAsyncTask(biosDao).execute(word);
    }
    public void removeFav (FavTagItem word) {
        new removeFavAsyncTask(tagFavItemDao).execute(word);
    }

    public void removeFavWhere (String word) {
        new removeFavWhereAsyncTask(tagFavItemDao).execute(word);
    }

    public void removeRecent (RecentsItem word) {
        new removeRecentAsyncTask(recentsDao).execute(word);
    }

    public void removeRecentWhere (String word) {
        new removeRecentWhereAsyncTask(recentsDao).execute(word);
    }
    /**
     * The DAO's update receives (tname, tcontent, tid) in that order.
     */
    public void update (String tname, String tcontent, long tid) {
        new updateAsyncTask(tagItemDao, tname, tcontent, tid).execute();
    }

    public void updateBio (String tname, String tcontent, long lastDate, int db_tcount) {
        new updateBioAsyncTask(biosDao, tname, tcontent, lastDate, db_tcount).execute();
    }

    /**
     * The DAO's update receives (fname, ftype, fid) in that order.
     */
    public void updateFav (String fname, String ftype, long fid) {
        new updateFavAsyncTask(tagFavItemDao, fname, ftype, fid).execute();
    }

    /**
     * The DAO's update receives (tcontent, db_tcount, lastDate) in that order.
     */
    public void updateRecent (String tname, String tcontent, long lastDate, int db_tcount) {
        new updateRecentAsyncTask(recentsDao, tname, tcontent, lastDate, db_tcount).execute();
    }


    /**
     * Static, so it keeps no reference to the repository, only the DAO. Only params[0] is written,
     * so callers pass exactly one item; calling execute with none would throw
     * ArrayIndexOutOfBoundsException, and any extra items are ignored.
     */
    private static class insertAsyncTask extends AsyncTask<TagItem, Void, Void> {

        private TagItemDao mAsyncTaskDao;

        insertAsyncTask(TagItemDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final TagItem... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    /**
     * Takes no execute parameters. Everything the update needs is captured in the constructor, so
     * each task instance carries one fixed update.
     */
    private static class updateAsyncTask extends AsyncTask<Void, Void, Void> {

        private TagItemDao mAsyncTaskDao;
        private String name;
        private String content;
        private long id;


        updateAsyncTask(TagItemDao dao, String tname, String tcontent, long tid) {
            mAsyncTaskDao = dao;
            name = tname;
            content = tcontent;
            id = tid;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.update(name,  content, id);
            return null;
        }
    }

    /**
     * Same single-item pattern as insertAsyncTask, but calls remove.
     */
    private static class removeAsyncTask extends AsyncTask<TagItem, Void, Void> {

        private TagItemDao mAsyncTaskDao;

        removeAsyncTask(TagItemDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final TagItem... params) {
            mAsyncTaskDao.remove(params[0]);
            return null;
        }
    }

    /**
     * deleteAll takes no key, so this empties everything the tags DAO covers.
     */
    private static class removeAllAsyncTask extends AsyncTask<Void, Void, Void> {

        private TagItemDao mAsyncTaskDao;

        removeAllAsyncTask(TagItemDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    /**
     * Single-item insert on the favourites DAO; only params[0] is written.
     */
    private static class insertFavAsyncTask extends AsyncTask<FavTagItem, Void, Void> {

        private TagFavItemDao mAsyncTaskDao;

        insertFavAsyncTask(TagFavItemDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final FavTagItem... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    /**
     * Values are captured at construction, so the update uses what the caller passed when
     * updateFav was called.
     */
    private static class updateFavAsyncTask extends AsyncTask<Void, Void, Void> {

        private TagFavItemDao mAsyncTaskDao;
        private String name;
        private String type;
        private long id;


        updateFavAsyncTask(TagFavItemDao dao, String fname, String ftype, long fid) {
            mAsyncTaskDao = dao;
            name = fname;
            type = ftype;
            id = fid;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.update(name,  type, id);
            return null;
        }
    }

    private static class removeFavAsyncTask extends AsyncTask<FavTagItem, Void, Void> {

        private TagFavItemDao mAsyncTaskDao;

        removeFavAsyncTask(TagFavItemDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final FavTagItem... params) {
            mAsyncTaskDao.remove(params[0]);
            return null;
        }
    }

    /**
     * Clears every favourite through deleteAll; takes no execute parameters.
     */
    private static class removeAllFavAsyncTask extends AsyncTask<Void, Void, Void> {

        private TagFavItemDao mAsyncTaskDao;

        removeAllFavAsyncTask(TagFavItemDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    /**
     * Typed on String so execute takes the raw key; only the first string is passed to
     * removeWhere.
     */
    private static class removeFavWhereAsyncTask extends AsyncTask<String, Void, Void> {

        private TagFavItemDao mAsyncTaskDao;

        removeFavWhereAsyncTask(TagFavItemDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final String... params) {
            mAsyncTaskDao.removeWhere(params[0]);
            return null;
        }
    }

    /**
     * Unlike the plain insert tasks, this one also stores scalar values from insertRecent
     * alongside the DAO.
     */
    private static class insertRecentAsyncTask extends AsyncTask<RecentsItem, Void, Void> {

        private RecentsItemDao mAsyncTaskDao;
        private String name;
        private String content;
        private long lastdate;
        private int count;

        insertRecentAsyncTask(RecentsItemDao dao, String tname, String tcontent, long lastDate, int db_tcount) {
            mAsyncTaskDao = dao;
            name = tname;
            lastdate = lastDate;
            count = db_tcount;
            content = tcontent;
            name = tname;
        }

        @Override
        protected Void doInBackground(final RecentsItem... params) {
            // updateCount starts only after insert returns, so it can see the row just written. If
            // insert throws, doInBackground ends and updateCount is skipped.
            mAsyncTaskDao.insert(params[0]);
            // The key is the item's own content, read through getMContent, not the tcontent given
            // to the constructor; lastdate comes from the constructor.
            mAsyncTaskDao.updateCount(params[0].getMContent(), lastdate);
            return null;
        }
    }

    /**
     * All values are fixed at construction, so the background update uses what updateRecent
     * received at that moment.
     */
    private static class updateRecentAsyncTask extends AsyncTask<Void, Void, Void> {

        private RecentsItemDao mAsyncTaskDao;
        private String name;
        private String content;
        private long lastdate;
        private int count;

        updateRecentAsyncTask(RecentsItemDao dao, String tname, String tcontent, long lastDate, int db_tcount) {
            mAsyncTaskDao = dao;
            name = tname;
            lastdate = lastDate;
            count = db_tcount;
            content = tcontent;
            name = tname;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.update(content,  count, lastdate);
            return null;
        }
    }


    /**
     * Removes the given recents entity; only params[0] is used.
     */
    private static class removeRecentAsyncTask extends AsyncTask<RecentsItem, Void, Void> {

        private RecentsItemDao mAsyncTaskDao;

        removeRecentAsyncTask(RecentsItemDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final RecentsItem... params) {
            mAsyncTaskDao.remove(params[0]);
            return null;
        }
    }

    /**
     * Empties the recents store through deleteAll.
     */
    private static class removeAllRecentAsyncTask extends AsyncTask<Void, Void, Void> {

        private RecentsItemDao mAsyncTaskDao;

        removeAllRecentAsyncTask(RecentsItemDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    /**
     * Passes the first string to the recents DAO's removeWhere; the match rule lives in that DAO
     * method.
     */
    private static class removeRecentWhereAsyncTask extends AsyncTask<String, Void, Void> {

        private RecentsItemDao mAsyncTaskDao;

        removeRecentWhereAsyncTask(RecentsItemDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final String... params) {
            mAsyncTaskDao.removeWhere(params[0]);
            return null;
        }
    }

    /**
     * Same two-call task as insertRecentAsyncTask, built on the bios DAO.
     */
    private static class insertBioAsyncTask extends AsyncTask<BioItem, Void, Void> {

        private BioItemDao mAsyncTaskDao;
        private String name;
        private String content;
        private long lastdate;
        private int count;

        insertBioAsyncTask(BioItemDao dao, String tname, String tcontent, long lastDate, int db_tcount) {
            mAsyncTaskDao = dao;
            name = tname;
            lastdate = lastDate;
            count = db_tcount;
            content = tcontent;
            name = tname;
        }

        @Override
        protected Void doInBackground(final BioItem... params) {
            // If insert throws, doInBackground ends here and the count update below never runs.
            mAsyncTaskDao.insert(params[0]);
            // Same insert-then-updateCount order as for recents, with the bio's content and
            // lastDate.
            mAsyncTaskDao.updateCount(params[0].getMContent(), lastdate);
            return null;
        }
    }

    /**
     * Values captured at construction, so the bio update uses what updateBio received.
     */
    private static class updateBioAsyncTask extends AsyncTask<Void, Void, Void> {

        private BioItemDao mAsyncTaskDao;
        private String name;
        private String content;
        private long lastdate;
        private int count;

        updateBioAsyncTask(BioItemDao dao, String tname, String tcontent, long lastDate, int db_tcount) {
            mAsyncTaskDao = dao;
            name = tname;
            lastdate = lastDate;
            count = db_tcount;
            content = tcontent;
            name = tname;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            // Arguments follow the same (content, count, lastDate) order as updateRecentAsyncTask.
            mAsyncTaskDao.update(content,  count, lastdate);
            return null;
        }
    }


    /**
     * Removes the given bio entity; only params[0] is used.
     */
    private static class removeBioAsyncTask extends AsyncTask<BioItem, Void, Void> {

        private BioItemDao mAsyncTaskDao;

        removeBioAsyncTask(BioItemDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final BioItem... params) {
            mAsyncTaskDao.remove(params[0]);
            return null;
        }
    }

    /**
     * Sends the first string to the bios DAO's removeWhere.
     */
    private static class removeBioWhereAsyncTask extends AsyncTask<String, Void, Void> {

        private BioItemDao mAsyncTaskDao;

        removeBioWhereAsyncTask(BioItemDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final String... params) {
            mAsyncTaskDao.removeWhere(params[0]);
            return null;
        }
    }

    /**
     * Empties the bios store through deleteAll; takes no execute parameters.
     */
    private static class removeAllBiosAsyncTask extends AsyncTask<Void, Void, Void> {

        private BioItemDao mAsyncTaskDao;

        removeAllBiosAsyncTask(BioItemDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }
}
