/*
 * Runs an input method that shows a scrolling grid of tag buttons above a letter keyboard and
 * types a chosen tag's content into the focused field. Tags come from the view model's LiveData,
 * either all stored custom tags plus four built-in arrays, or only those matching a favourite.
 * Observers rebuild the shared allTags list, and the grid adapter displays that list. A tap on a
 * grid button or a keyboard key passes an integer to onClick or onKey; non-negative values index
 * allTags, and negative ones delete, send enter, swap lists or open the input method picker. The
 * service is its own lifecycle owner: created in onCreate, started in onStartInput, stopped in
 * onFinishInput and destroyed in onDestroy, so observers only deliver while an input is active.
 */
package top.tags.copy.and.paste.keyboard;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.database.TagViewModel;
import top.tags.copy.and.paste.database.object.FavTagItem;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.object.Tag;

/**
 * LifecycleOwner is implemented so LiveData observers can be tied to the service through
 * mLifecycleRegistry instead of to an activity.
 */
public class TopTagsIME extends InputMethodService implements
        KeyboardView.OnKeyboardActionListener, View.OnClickListener, LifecycleOwner {

    private KeyboardView kv;
    private Keyboard keyboard;
    /**
     * Shift state, toggled only by the keyboard's shift key and pushed to keyboard so key labels
     * redraw.
     */
    private boolean caps = false;
    private LinearLayout container;
    /**
     * Backs the adapter. Each observer rebuilds it from scratch. A tag button's position is its
     * index here.
     */
    ArrayList<Tag> allTags = new ArrayList<>();
    private RecyclerView rView;
    private GridLayoutManager lLayout;
    private RecyclerViewAdapter rcAdapter;
    /**
     * Repeat-delete timer; at most one is kept, and each new press or release cancels it.
     */
    private CountDownTimer mTimer;
    private TagViewModel tagFavViewModel;
    /**
     * Which list is shown: 0 means all tags, 1 means favourites only; switchKeyboardFavs reads it
     * to pick the other one.
     */
    private int kbType = 0;
    /**
     * Must exist before any observe(this) call, because getLifecycle returns it.
     */
    private LifecycleRegistry mLifecycleRegistry;

    private void deleteChar() {
        // Deletes one character every 500 ms. 9999999 ms is about 2.8 hours, so in practice only
        // a release or a cancelled touch stops it. A timer still running from an earlier press is
        // stopped first.
        if (mTimer != null) mTimer.cancel();
        mTimer = new CountDownTimer(9999999, 500) {

            public void onTick(long millisUntilFinished) {
                getCurrentInputConnection().deleteSurroundingText(1, 0);
            }

            public void onFinish() {
            }
        };
        mTimer.start();
    }

    /**
     * Keycode 32 (space) and 10 (newline) are checked alongside the Keyboard constants; the -1 and
     * -2 tags from the bottom-row buttons fall to the standard click.
     */
    private void playClick(int keyCode) {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case 32:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                break;
            case Keyboard.KEYCODE_DONE:
            case 10:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            case Keyboard.KEYCODE_DELETE:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            default: am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
        }
    }

    /**
     * Favourites are matched to the full list (custom tags and the four arrays) as
     * KbFavsActivity matches them: every tag whose type equals a favourite's, ignoring case, once.
     * The list is rebuilt whenever the favourites or the custom tags change.
     */
    private void setKeyboardFavs() {
        kbType = 1;
        Observer<Object> favsObserver = new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object changed) {
                // One observer serves both sources, so it reads each source's current value rather
                // than the argument; until both have emitted, the list stays empty.
                List<TagItem> tagItems = tagFavViewModel.getAllTags().getValue();
                List<FavTagItem> allFavTags = tagFavViewModel.getAllFavTags().getValue();
                allTags.clear();
                if (tagItems == null || allFavTags == null) {
                    return;
                }
                ArrayList<Tag> ordinaryTags = getOrdinaryTags(tagItems);
                // Favourites drive the outer loop, so results are grouped in favourite order:
                // favourites [A, B] over tags typed B, A, A give A, A, B.
                for(int i = 0; i< allFavTags.size(); i++) {
                    for (Tag tag : ordinaryTags) {
                        if (allFavTags.get(i).getType().equalsIgnoreCase(tag.type) && !allTags.contains(tag)) {
                            allTags.add(tag);
                        }
                    }
                }
                if (rcAdapter != null) {
                    rcAdapter.setTags(allTags);
                }
            }
        };
        // Registering the same observer on both sources makes a change in either rebuild the list.
        tagFavViewModel.getAllTags().observe(this, favsObserver);
        tagFavViewModel.getAllFavTags().observe(this, favsObserver);
    }

    private void setKeyboardOrdinary() {
        kbType =0;
        tagFavViewModel.getAllTags().observe(this,
                new Observer<List<TagItem>>() {
                    @Override
                    public void onChanged(@Nullable List<TagItem> tagItems) {
                        allTags.clear();
                        allTags.addAll(getOrdinaryTags(tagItems));
                        if (rcAdapter != null) {
                            rcAdapter.setTags(allTags);
                        }
                    }
                });
    }

    /**
     * Custom tags first, then the four built-in arrays, as a new list.
     */
    private ArrayList<Tag> getOrdinaryTags(List<TagItem> tagItems) {
        ArrayList<Tag> ordinaryTags = new ArrayList<>();
        for(int i =0; i<tagItems.size(); i++){
            // Each stored item is wrapped in a new Tag built from the custom-tags string and the
            // item's name and content, so custom tags come before built-in ones and their indices
            // start at 0.
            ordinaryTags.add(new Tag(getString(R.string.custom_tags), tagItems.get(i).getName(), tagItems.get(i).getContent()));
        }
        // Only Tag.tags is null-checked; the other three arrays are added whenever it is set.
        if(Tag.tags!=null) {
            ordinaryTags.addAll(Arrays.asList(Tag.tags));
            ordinaryTags.addAll(Arrays.asList(Tag.tags_it));
            ordinaryTags.addAll(Arrays.asList(Tag.tags_ko));
            ordinaryTags.addAll(Arrays.asList(Tag.tags_ru));
        }
        return ordinaryTags;
    }

    /**
     * The order matters: clear, drop the shown list's observers, then load the other list, then
     * attach a fresh adapter over the same allTags. The observer fills the list later, once the
     * lifecycle is started.
     */
    private void switchKeyboardFavs() {
        allTags.clear();
        tagFavViewModel.getAllTags().removeObservers(this);
        tagFavViewModel.getAllFavTags().removeObservers(this);
        if(kbType ==0) {
            setKeyboardFavs();
        }
        else {
            setKeyboardOrdinary();
        }
        // A new adapter is built over the same allTags object, so whether the observer fires
        // before or after this line, the attached adapter sees the filled list.
        rcAdapter = new RecyclerViewAdapter(this, allTags);
        rView.setAdapter(rcAdapter);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    /**
     * Every tag button routes its click to the service's onClick, which reads the button's tag as
     * the index into allTags.
     */
    class RecyclerViewHolders extends RecyclerView.ViewHolder {
        public Button tagsBtn;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            tagsBtn = itemView.findViewById(R.id.tagsBtn);
            tagsBtn.setOnClickListener(TopTagsIME.this);
        }
    }

    /**
     * In practice itemList is the very allTags object, since both the constructor and setTags are
     * given it; clearing allTags clears what the adapter shows.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {
        private ArrayList<Tag> itemList;
        private Context context;
        public RecyclerViewAdapter(Context context, ArrayList<Tag> itemList) {
            this.itemList = itemList;
            this.context = context;
        }
        @Override
        public int getItemCount() {
            return this.itemList.size();
        }

        public void setTags(ArrayList<Tag> tags) {
            this.itemList = tags;
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolders holder, int position) {
            // Binding a position past the end of the list leaves the button's previous text in
            // place.
            if(itemList.size()>position) {
                if ( (itemList.get(position) != null))
                    holder.tagsBtn.setText(itemList.get(position).type);
            }
            // The position is stored as the button's tag even when no text was set, and onClick
            // casts it back to an int index.
            holder.tagsBtn.setTag(position);
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView;
            // Inflating with a null parent means the card layout's root layout parameters are not
            // applied.
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_list, null);
            return new RecyclerViewHolders(layoutView);
        }
    }

    /**
     * The registry is created and marked CREATED before setKeyboardOrdinary observes, so the
     * observer is registered but gets no data until onStartInput moves the lifecycle to STARTED.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mLifecycleRegistry = new LifecycleRegistry(this);
        mLifecycleRegistry.markState(Lifecycle.State.CREATED);
        tagFavViewModel =  new TagViewModel(this.getApplication());
        setKeyboardOrdinary();
    }

    @Override
    public View onCreateCandidatesView() {
        // The 610 px height is the 500 px tag grid plus the 110 px button row below it.
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                610));

        // A horizontal GridLayoutManager with span 4 lays tags out in four rows that scroll
        // sideways, filling each column top to bottom.
        lLayout = new GridLayoutManager(this, 4, GridLayoutManager.HORIZONTAL, false);
        rView = new RecyclerView(this);

        rView.setHasFixedSize(true);
        rView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 500));

        rView.setLayoutManager(lLayout);

        // allTags may already be filled by the observer from onCreate, so the grid can show tags
        // as soon as it is attached.
        rcAdapter = new RecyclerViewAdapter(this, allTags);
        rView.setAdapter(rcAdapter);
        container.addView(rView);
        container.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_bg));

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 110));

        ContextThemeWrapper wrapper = new ContextThemeWrapper(this,
                R.style.btn_style);

        ImageButton deleteKeyBtn = new ImageButton(wrapper);
        deleteKeyBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_bg));
        LinearLayout.LayoutParams deleteKeyParams = new LinearLayout.LayoutParams(220, 110);
        deleteKeyParams.gravity = Gravity.END;
        deleteKeyParams.setMargins(2, 0, 0, 2);
        deleteKeyBtn.setLayoutParams(deleteKeyParams);
        deleteKeyBtn.setImageResource(R.drawable.sym_keyboard_delete);
        deleteKeyBtn.setTag(Keyboard.KEYCODE_DELETE);

        // holding the delete key keeps deleting until it is released
        deleteKeyBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        deleteChar();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        if (mTimer != null) mTimer.cancel();
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling,
                // such as its pressed state, still runs.
                return false;
            }});

        ImageButton switchToLanBtn = new ImageButton(wrapper);
        switchToLanBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_bg));
        LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(220, 110);
        switchParams.gravity = Gravity.START;
        switchParams.setMargins(2, 0, 0, 2);
        switchToLanBtn.setLayoutParams(switchParams);
        switchToLanBtn.setImageResource(R.drawable.ic_region);
        // The -2 tag is handled in onClick by showing the input method picker.
        switchToLanBtn.setTag(-2);
        switchToLanBtn.setOnClickListener(this);

        ImageButton switchKeyboardBtn = new ImageButton(wrapper);
        switchKeyboardBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_bg));
        LinearLayout.LayoutParams switchKbParams = new LinearLayout.LayoutParams(220, 110);
        switchKbParams.gravity = Gravity.START;
        switchKbParams.setMargins(2, 0, 0, 2);
        switchKeyboardBtn.setLayoutParams(switchKbParams);
        switchKeyboardBtn.setImageResource(R.drawable.star);
        // The -1 tag is handled in onClick by swapping between all tags and favourites.
        switchKeyboardBtn.setTag(-1);
        switchKeyboardBtn.setOnClickListener(this);

        // A zero-width spacer with weight 1 takes all leftover width, pushing the delete button to
        // the right end of the row.
        View view = new View(this);
        view.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(0, 1);
        viewParams.weight = 1;
        view.setLayoutParams(viewParams);

        ll.addView(switchToLanBtn);
        ll.addView(switchKeyboardBtn);
        ll.addView(view);
        ll.addView(deleteKeyBtn);
        container.addView(ll);
        return container;
    }

    @Override
    public View onCreateInputView() {
        kv = (KeyboardView) getLayoutInflater().inflate(R.layout.keyboard, null);
        keyboard = new Keyboard(this, R.xml.qwerty);
        kv.setKeyboard(keyboard);
        kv.setOnKeyboardActionListener(this);
        setCandidatesViewShown(true);
        Answers.getInstance().logCustom(new CustomEvent ("Keyboard"));
        return kv;
    }

    @Override
    public void onDestroy() {
        // Marking DESTROYED before super lets LiveData drop every observer bound to this service.
        mLifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        super.onDestroy();
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // Stopping the lifecycle makes the LiveData observers inactive while no field is being
        // edited; onStartInput restarts them, and they then receive the latest value.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        // play the key click sound
        playClick(primaryCode);

        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                // delete character with backspace
                ic.deleteSurroundingText(1, 0);
                break;
            case Keyboard.KEYCODE_SHIFT:
                // toggle the shift state
                caps = !caps;
                keyboard.setShifted(caps);
                // Redrawing all keys is needed for the shifted labels to show.
                kv.invalidateAllKeys();
                break;
            case Keyboard.KEYCODE_DONE:
                // send enter key
                ic.sendKeyEvent(new KeyEvent(
                        KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                break;
            default:
                // The prefix is three bullet lines, each between line breaks, placed before the
                // tag content.
                String tag = "\n•\n•\n•\n" + (allTags.size()>primaryCode ? allTags.get(primaryCode).content : "");
                // enter character with Tag
                ic.commitText(tag,
                        tag.length());
                break;
        }
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // Moving to STARTED activates the observers registered in onCreate or switchKeyboardFavs.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener carries an Integer tag, either a grid position or -1 or
        // -2, so the cast holds for them.
        int primaryCode = (int) v.getTag();
        InputConnection ic = getCurrentInputConnection();
        playClick(primaryCode);
        // Here -1 and -2 mean swap list and open picker, unlike in onKey, where -1 is the shift
        // key's code.
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                // delete character with backspace
                ic.deleteSurroundingText(1, 0);
                break;
            case -1: {
                // switch between all tags and favourite tags
                switchKeyboardFavs();
                break;
            }
            case -2: {
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mInputMethodManager != null) {
                    // show the input method picker
                    mInputMethodManager.showInputMethodPicker();
                }
                break;
            }
            case Keyboard.KEYCODE_DONE:{
                // send enter key
                ic.sendKeyEvent(new KeyEvent(
                        KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                break;}
            default: {
                // enter character with Tag
                String tag = "\n•\n•\n•\n" + (allTags.size()>primaryCode ? (allTags.get(primaryCode)!=null ? allTags.get(primaryCode).content:""):"");
                ic.commitText(tag,
                        tag.length());
            }
        }
    }

    /**
     * These callbacks are required by the keyboard action listener interface; all key handling
     * happens in onKey.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

}
