/*
 * Runs a screen for creating, editing or restoring a named set of hashtags, with a name field, a
 * content field and a horizontal strip of symbols that append to the content when tapped. onCreate
 * reads a request code and an optional TagItem from the launching intent, pre-fills the fields,
 * and wires the checkbox, buttons and symbol strip. While auto-tagging is on, the text watcher
 * adds "#" to typed words once a space is typed at the end, and it keeps the "#" count label
 * current. Save picks an insert or an update through TagViewModel from the request code, and the
 * shared err flag decides whether the screen finishes with RESULT_OK. onResume reapplies the
 * colour preference each time the screen returns.
 */
package top.tags.copy.and.paste;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import top.tags.copy.and.paste.adapter.AsciiAdapter;
import top.tags.copy.and.paste.database.TagViewModel;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.fragment.FragmentCustomTags;
import top.tags.copy.and.paste.listener.AsciiClickListener;
import top.tags.copy.and.paste.utils.ItemOffsetDecoration;
import top.tags.copy.and.paste.utils.Utils;

public class AddTagsActivity extends FragmentActivity implements AsciiClickListener {
    private Button saveBtn, cancelBtn;
    private EditText customNameEd, edCustom;
    private TextView tagsCountTv;
    private CheckBox checkBox;
    private LinearLayout contentLayout;
    private AdView adView;

    private SharedPreferences prefs;
    /**
     * Taken from the "requestCode" extra and defaulting to REQUEST_CREATE; it selects which save
     * branch runs.
     */
    private int requestCode;
    private TagViewModel tagViewModel;
    /**
     * Filled from the "tagItem" extra, or replaced by a new item on create or restore; updateTag
     * dereferences it, so the edit path needs that extra.
     */
    private TagItem tagItem;
    private RecyclerView asciiRv;
    private AsciiAdapter asciiAdapter;

    private List<String> asciiList;
    /**
     * Holds the text as the watcher last processed it, whether or not that text was written back
     * to the field.
     */
    private String customTags = "", lastEditedText = "";
    /**
     * Mirrors the "at" preference, defaulting to true, and switches the watcher's rewrite on or
     * off.
     */
    private boolean autoTag = true;
    /**
     * Written by each save path and read right after it in the save handler to decide whether to
     * close.
     */
    private boolean err = false;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Source of the symbol strip; each entry is appended verbatim, so multi-character entries and
     * the blank entry insert their whole text.
     */
    private String[] symbols = { "\u02d9", "\u2022", "\u25e6", "\u25cb", "\u2665", "\u2661", "\u263c", "\u2605", "\u2606",
            "\u272a", "\u25c6", "\u25c7", "\u25c8", "\u25c9", "\u25ca",
            "\u2727", "\u25cc", "\u25cd", "\u25ce", "\u25cf",
            "\ua565", "\ua564", "\u2055",
            "\u2734", "\u273c", "\u273f", "\u2741", "\u2742", "\u2747",
            "\u221e",
            "\u2764", "\u2618", "\u2765", "\u269c", "\u2725", "\u2724", "\u2766", "\u2660", "\u2664",
            "\u2663", "\u2667", "\u2666", "\u2662", "\u2767", "\u2615", "\u263d", "\u263e",
            "\u266f",
            "\u25b2", "\u25bc", "\u25c0", "\u25b6",
            "\u2160", "\u2161", "\u2162", "\u2163", "\u2164", "\u2165", "\u2166", "\u2167", "\u2168", "\u2169",
            "\u216a", "\u216b", "\u0964", "\u2014", "\u2010",
            "\u058a", "\ufe19", "\u275b", "\u275c", "\u275d", "\u275e", "\uff02", "\u2e42",
            "\u262f", "\u27ad", "\u27ae",

            "\u2669", "\u266a", "\u266c", "\u260a", "\ufe35", "\u203f", "\u2026",
            "\u2362\u20dd", "\u2363\u20dd", "\u2364\u20dd", "\u2235\u20dd", "\u2368\u20dd", "\u2365\u20dd", "\u2369\u20dd",
            "(\u273f\u25d5\u203f\u25d5)", "=^._.^= \u222b", "[^._.^]\uff89\u5f61", "     ", };

    private TextWatcher textWatcher = new TextWatcher() {
        // Start offset of the latest edit, recorded before the change so afterTextChanged can tell
        // whether the edit happened at the end of the text.
        int changedPos =0;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            changedPos = start;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            int pos = edCustom.getSelectionStart();

            // When the new text equals the last processed text ignoring case, a space is inserted
            // at the cursor; for example "ab" with the cursor at 1 becomes "a b" and the cursor
            // moves to 2, while a cursor on the last position stays put.
            if (lastEditedText.equalsIgnoreCase(str)) {
                str = str.substring(0, pos) + " " + str.substring(pos);
                if (pos < str.length() - 1) {
                    pos++;
                }
            }

            // Pads newlines with spaces so split(" ") yields each newline as its own token;
            // "cat\ndog" becomes ["cat", "\n", "dog"].
            String spacedStr = str.replaceAll("\n", " \n ");

            String[] words = spacedStr.split(" ");
            int position = 0;
            // Prefixes "#" to each non-empty token not already starting with "@" or "#" whose
            // first character Utils.isAscii accepts; empty tokens from repeated spaces are
            // skipped, and the cursor shifts right when the prefix lands before it, judged by the
            // running total of token lengths.
            for (int i=0; i<words.length; i++) {
                if (words[i].equals("\n")) {
                    Log.d("auto hash", "new line");
                    position += words[i].length();
                } else {
                    if (!words[i].startsWith("@") && !words[i].startsWith("#") && words[i].length()>0 && Utils.isAscii(words[i].charAt(0))) {
                        words[i] = "#" + words[i];
                        if (position < pos) {
                            pos ++;
                        }
                    }
                }

                position += words[i].length();
            }

            str = "";
            // Rejoins the tokens with single spaces and adds none after a newline token; ["#cat",
            // "\n", "#dog"] gives "#cat \n#dog", and the next two replacements strip the
            // whitespace before the newline to give "#cat\n#dog".
            for (int i=0; i<words.length; i++) {
                str += words[i] + ((i < words.length - 1 && !words[i].equals("\n")) ? " " : "");
            }
            str = str.replaceAll("\\s+\n\\s+", "\n");
            str = str.replaceAll("\\s+\n", "\n");

            // keep the trailing space that split() dropped
            if (spacedStr.length() > 0 && spacedStr.charAt(spacedStr.length() - 1) == ' ') {
                str += " ";
            }

            int endPos = edCustom.getText().length();
            // Writes back only when the last typed character is a trailing space; typing a space
            // after "cat" makes the length 4 and changedPos 3, so the field becomes "#cat ". Edits
            // in the middle of the text are left untouched.
            if (autoTag && spacedStr.endsWith(" ") && changedPos == endPos - 1) {
                // Detaching the watcher stops setText from re-entering it; it is reattached right
                // after the replacement.
                edCustom.removeTextChangedListener(this);
                edCustom.setText(str);
                if (endPos >= changedPos) {
                    // Puts the cursor at the end, because setText would otherwise reset it.
                    edCustom.setSelection(edCustom.getText().length());
                }

                edCustom.addTextChangedListener(this);
            }

            lastEditedText = str;

            // Counts every "#" character in the field, including any that are not at the start of
            // a word. Without the rewrite above, the field does not hold the added "#"s.
            tagsCountTv.setText(String.valueOf(StringUtils.countMatches(edCustom.getText(), "#")));
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Reads the "color" preference, defaulting to "black", and colours the count label, the
     * checkbox and both buttons; any value other than "pink" or "blue" uses the black scheme.
     */
    private void applyColors() {
        String color = PreferenceManager
                .getDefaultSharedPreferences(this)
                .getString("color", "black");

        // The initial value is overwritten by every branch of the switch.
        int dialogBgResId = R.color.pink_bg;
        switch (color) {
            case "pink":
                tagsCountTv.setTextColor(ContextCompat.getColor(this, R.color.glowing_pink));
                checkBox.setTextColor(ContextCompat.getColor(this, R.color.glowing_pink));
                dialogBgResId = R.color.pink_bg;
                break;
            case "blue":
                tagsCountTv.setTextColor(ContextCompat.getColor(this, R.color.glowing_blue));
                checkBox.setTextColor(ContextCompat.getColor(this, R.color.glowing_blue));
                dialogBgResId = R.color.bg_medium_blue;
                break;
            case "black":
                tagsCountTv.setTextColor(ContextCompat.getColor(this, R.color.glowing_black));
                checkBox.setTextColor(ContextCompat.getColor(this, R.color.glowing_black));
                dialogBgResId = R.color.bg_medium_black;
                break;
            default:
                tagsCountTv.setTextColor(ContextCompat.getColor(this, R.color.glowing_black));
                checkBox.setTextColor(ContextCompat.getColor(this, R.color.glowing_black));
                dialogBgResId = R.color.bg_medium_black;
        }

        int dialogBg = ContextCompat.getColor(this, dialogBgResId);
        saveBtn.setBackgroundColor(dialogBg);
        cancelBtn.setBackgroundColor(dialogBg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be looked up before the intent is handled, because the pre-fill writes to
        // them.
        setContentView(R.layout.add_tags_popup);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        saveBtn = findViewById(R.id.saveBtn);
        cancelBtn = findViewById(R.id.cancelBtn);
        edCustom = findViewById(R.id.customEd1);
        customNameEd = findViewById(R.id.customNameEd);
        tagsCountTv = findViewById(R.id.tagsCountTv);
        checkBox = findViewById(R.id.checkBox);
        contentLayout = findViewById(R.id.contentLayout);
        adView = findViewById(R.id.adView);
        asciiRv = findViewById(R.id.asciiRv);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        requestCode = getIntent().getIntExtra("requestCode", FragmentCustomTags.REQUEST_CREATE);
        // The content is set before the watcher is attached, so loaded text is not auto-tagged and
        // the count is computed directly from it.
        if (getIntent().hasExtra("tagItem")) {
            tagItem = (TagItem) getIntent().getSerializableExtra("tagItem");
            edCustom.setText(tagItem.getContent());
            customNameEd.setText(tagItem.getName());
            tagsCountTv.setText(String.valueOf(StringUtils.countMatches(tagItem.getContent(), "#")));
        }

        autoTag = prefs.getBoolean("at", true);
        checkBox.setChecked(autoTag);
        // Saves the choice with apply(), so the same value is used the next time the screen opens.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("at", isChecked);
                editor.apply();
                // The watcher stays attached; autoTag decides whether it rewrites the text.
                autoTag = isChecked;
            }
        });
        // Any touch on the content area hides the keyboard; returning false lets the touch
        // continue to other handlers.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBoard();

                return false;
            }
        });

        edCustom.addTextChangedListener(textWatcher);

        // Create requires a non-empty name and returns early on a save error; edit and restore
        // report errors through err instead.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestCode == FragmentCustomTags.REQUEST_CREATE) {
                    if (customNameEd.getText().toString().isEmpty()) {
                        Toast.makeText(getApplicationContext(), R.string.cannot_be_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        // Builds a new item from the current field contents and inserts it; an
                        // exception shows a toast and keeps the screen open.
                        tagItem = new TagItem(customNameEd.getText().toString(), edCustom.getText().toString());
                        tagViewModel.insert(tagItem);

                        err = false;
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), R.string.cannot_save, Toast.LENGTH_SHORT).show();
                        hideKeyBoard();

                        err = true;
                        return;
                    }
                } else if (requestCode == FragmentCustomTags.REQUEST_EDIT) {
                    // Writes the fields back to the existing item's id.
                    updateTag();
                } else if (requestCode == FragmentCustomTags.REQUEST_RESTORE) {
                    // Inserts the fields as a new item, like create but without the empty-name
                    // check.
                    restoreTag();
                }

                hideKeyBoard();
                // A failed edit or restore has shown its message and keeps the screen open.
                if (err) {
                    return;
                }

                // Only reached after a successful save; the full content is logged to Flurry and
                // Firebase before the screen closes.
                Toast.makeText(getApplicationContext(), R.string.changes_saved, Toast.LENGTH_SHORT).show();

                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("tags", edCustom.getText().toString());
                FlurryAgent.logEvent("CustomTags", articleParams);

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CustomTags");
                bundle.putString("content", edCustom.getText().toString());
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                if (!err) {
                    closeWithOk();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty result intent marks the screen as cancelled with nothing saved.
                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        });

        // Assigned after the save listener is registered; clicks cannot arrive before onCreate
        // returns, so the save handlers see it set.
        tagViewModel = ViewModelProviders.of(this).get(TagViewModel.class);

        // for emojis
        asciiList = new ArrayList<>(Arrays.asList(symbols));

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item__bounds_offset);
        asciiRv.addItemDecoration(itemDecoration);

        // Horizontal strip; the adapter receives this activity as its click listener, which routes
        // taps to onAsciiItemClicked.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        asciiAdapter = new AsciiAdapter(asciiList, this, this);

        asciiRv.setLayoutManager(layoutManager);
        asciiRv.setAdapter(asciiAdapter);
    }

    @Override
    public void onAsciiItemClicked(String str) {
        // Appends at the end, not at the cursor; the append fires the watcher, which refreshes the
        // count and lastEditedText.
        edCustom.append(str);
    }

    private void closeWithOk() {
        // The caller receives RESULT_OK with an empty intent.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * Sets err to report success or failure to the save handler, which decides whether to close.
     */
    private void restoreTag() {
        try {
            tagItem = new TagItem(customNameEd.getText().toString(), edCustom.getText().toString());
            tagViewModel.insert(tagItem);

            err = false;
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), R.string.cannot_save, Toast.LENGTH_SHORT).show();

            err = true;
        }
    }

    private void updateTag() {
        // The in-memory item is changed before the update call, so it keeps the new values even if
        // the update throws.
        tagItem.setName(customNameEd.getText().toString());
        tagItem.setContent(edCustom.getText().toString());

        try {
            tagViewModel.update(customNameEd.getText().toString(), edCustom.getText().toString(), tagItem.getId());

            err = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.cannot_save, Toast.LENGTH_SHORT).show();

            err = true;
        }
    }

    private void hideKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);

        // Uses the content field's window token, so this works whichever field has focus.
        inputMethodManager.hideSoftInputFromWindow(edCustom.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Colours are reapplied on every resume, so a colour change made elsewhere shows up when
        // the user returns.
        applyColors();

        // After one second the symbol strip smoothly scrolls to position 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                asciiRv.smoothScrollToPosition(1);
            }
        }, 1000);

    }
}
