/*
 * Gives screens one Android ViewModel as their entry to the stored tags, favourites, recents and
 * bios, with every call forwarded to one TagsRepository. The constructor builds the repository
 * first and then asks it for the four LiveData lists once, so each getter hands out the same
 * LiveData object on every call and observers keep getting updates for as long as the ViewModel
 * lives. The insert, remove and update methods return nothing; any new rows reach the UI through
 * those LiveData lists.
 */
package top.tags.copy.and.paste.database;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import top.tags.copy.and.paste.database.object.BioItem;
import top.tags.copy.and.paste.database.object.FavTagItem;
import top.tags.copy.and.paste.database.object.RecentsItem;
import top.tags.copy.and.paste.database.object.TagItem;

public class TagViewModel extends AndroidViewModel {

    /**
     * Created once per ViewModel from the Application, so it is not tied to the lifetime of any
     * one Activity.
     */
    private TagsRepository mRepository;
    /**
     * Fetched once in the constructor and never replaced, so observers attached at different times
     * all watch the same stream.
     */
    private LiveData<List<TagItem>> mAllTags;
    private LiveData<List<FavTagItem>> mAllFavTags;
    private LiveData<List<RecentsItem>> mAllRecents;
    private LiveData<List<BioItem>> mAllBios;

    public TagViewModel(@NonNull Application application) {
        super(application);
        mRepository = new TagsRepository(application);
        mAllTags = mRepository.getmAllTags();
        mAllFavTags = mRepository.getmAllFavTags();
        mAllRecents = mRepository.getmAllRecents();
        mAllBios = mRepository.getmAllBios();
    }

    /**
     * Empties the tag list through the repository; favourites, recents and bios each have their
     * own delete-all method below.
     */
    public void deleteAll() {
        mRepository.removeAll();
    }
    public void deleteAllBios(){mRepository.removeAllBios();}
    public void deleteAllFavs(){mRepository.removeAllFavs();}
    public void deleteAllRecents(){mRepository.removeAllRecents();}

    public LiveData<List<BioItem>> getAllBios() {return mAllBios;}
    public LiveData<List<FavTagItem>> getAllFavTags() {return mAllFavTags;}
    public LiveData<List<RecentsItem>> getAllRecents() {return mAllRecents;}
    public LiveData<List<TagItem>> getAllTags() {return mAllTags;}

    public void insert(TagItem tagItem) {
        mRepository.insert(tagItem);
    }
    /**
     * The extra name, type, date and count go to the repository unchanged. How they are combined
     * with bioItem is decided there.
     */
    public void insertBio(BioItem bioItem, String Name, String Type, long lastDate, int count) {
        mRepository.insertBio(bioItem, Name, Type, lastDate, count);
    }
    public void insertFav(FavTagItem fav) {
        mRepository.insertFav(fav);
    }
    /**
     * Like insertBio, the extra name, type, date and count pass to the repository unchanged.
     */
    public void insertRecent(RecentsItem recent, String name, String type, long lastDate, int count) {
        mRepository.insertRecent(recent, name, type, lastDate, count);
    }

    public void remove(TagItem tagItem) {
        mRepository.remove(tagItem);
    }
    public void removeBio(BioItem bios) {
        mRepository.removeBio(bios);
    }
    /**
     * The Where variants take a plain string and leave it to the repository to decide which rows
     * it matches.
     */
    public void removeBioWhere(String type) {mRepository.removeBioWhere(type);}
    public void removeFav(FavTagItem fav) {mRepository.removeFav(fav);}
    public void removeFavWhere(String fav) {mRepository.removeFavWhere(fav);}
    public void removeRecent(RecentsItem recent) {
        mRepository.removeRecent(recent);
    }
    public void removeRecentWhere(String type) {mRepository.removeRecentWhere(type);}

    /**
     * Passes the tag's id along with its new name and type; which row is changed is decided by the
     * repository.
     */
    public void update(String tagName, String tagType, long tagId) {
        mRepository.update(tagName, tagType, tagId);
    }
    public void updateBio(String Name, String Type, long date, int count) {
        mRepository.updateBio(Name, Type, date, count);
    }
    public void updateFav(String name, String type, long id) {
        mRepository.updateFav(name, type, id);
    }
    public void updateRecent(String name, String type, long lastDate, int count) {
        mRepository.updateRecent(name, type, lastDate, count);
    }
}
