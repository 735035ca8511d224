/*
 * Static helpers shared across screens: copying plain text, tags, saved tag items and recent
 * entries to the clipboard; reading and writing flags in the default SharedPreferences; looking up
 * a file path for a content URI; a device check; and a character range test. The three tag-copying
 * variants prepend the same three-bullet spacer to the content, and all clipboard variants show a
 * toast and swallow any exception. loadData reads premium state from two keys, but saveData writes
 * only one of them, so both keys matter when either is changed.
 */
package top.tags.copy.and.paste.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.database.object.RecentsItem;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.object.Tag;

public class Utils {

    /**
     * Preference key names used with the get and put helpers; KEY_PREMIUM holds the same value as
     * the literal that loadData checks.
     */
    public static final String KEY_BG = "bg";
    public static final String KEY_COLOR = "color";
    public static final String KEY_LANG = "lang";
    public static final String KEY_ADS_REMOVED = "remove.ads";
    public static final String KEY_PREMIUM = "premium";
    public static final String KEY_SPECIAL = "special.code";
    public static final String KEY_UNLIM_CUSTOM = "unlimited.custom";
    public static final String KEY_UNLIM_BIO = "unlimited.bios";
    public static final String KEY_KB_FAVS = "keyboard.favs";
    public static final String KEY_FIRST = "frstlnch";

    /**
     * Key written by saveData and read by loadData; because it is a mutable static, reassigning it
     * changes which flag both methods use.
     */
    public static String premiumKey = "upgraded";

    /**
     * Copies the string unchanged under the label "caption" and shows a success toast; any
     * failure, including a missing clipboard service, is only printed.
     */
    public static void copyToClipBoard(Context context, String item) {
        try {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("caption", item);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, context.getString(R.string.copied_successfully), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBoolFromPrefs(Context context, String key) {
        // A key that was never stored reads as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // Only the single data column is requested; the value comes from the first row of the
            // result.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean isSamsung_4_2_2() {
        String manufacturer = Build.MANUFACTURER;
        String release = Build.VERSION.RELEASE;

        // Accepts any release string that begins with "4.2.2"; the manufacturer comparison ignores
        // case.
        return "samsung".equalsIgnoreCase(manufacturer) && release.startsWith("4.2.2");
    }

    public static boolean loadData(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Either flag being true makes the result true, and both default to false when absent.
        boolean tank = pref.getBoolean(premiumKey, false);
        boolean rio = pref.getBoolean("premium", false);
        Log.d("utils", "Loaded data: tank = " + String.valueOf(tank));

        return tank || rio;
    }

    public static void putBoolToPrefs(boolean what, String key, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, what);
        // commit writes synchronously and its success result is ignored; the other put helpers
        // behave the same way.
        editor.commit();
    }

    public static void putIntToPrefs(int what, String key, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, what);
        editor.commit();
    }

    public static void putToPrefs(String what, String key, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, what);
        editor.commit();
    }

    /**
     * Writes only the premiumKey flag, so a true value stored under "premium" still makes loadData
     * return true after saveData(false).
     */
    public static void saveData(boolean what, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(premiumKey, what);
        editor.commit();

        Log.d("utils", "Saved data = " + String.valueOf(what));
    }

    public static void copyToClipBoard(Context context, Tag tag) {
        try {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The spacer puts three bullet lines above the content; for example, content "#a"
            // becomes a newline, bullet, newline, bullet, newline, bullet, newline and then "#a".
            String tags = "\n•\n•\n•\n" + tag.content;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Mention defaults to true, so the "@top.tags" text stays unless the preference was
            // stored as false; replace then removes every occurrence.
            boolean mention = prefs.getBoolean("mention", true);
            if (!mention) tags = tags.replace("@top.tags", "");
            // The tag type is used both as the clip label and as the suffix of the toast text.
            android.content.ClipData clip = android.content.ClipData.newPlainText(tag.type, tags);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, context.getString(R.string.you_have_copied) + tag.type, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyToClipBoard(Context context, TagItem item) {
        try {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Uses the same spacer as the Tag variant but applies no mention filtering; the item's
            // name labels the clip and ends the toast.
            String tags = "\n•\n•\n•\n" + item.getContent();
            android.content.ClipData clip = android.content.ClipData.newPlainText
                    (item.getName(), tags);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, context.getString(R.string.you_have_copied) +
                    item.getName(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyToClipBoard(Context context, RecentsItem item) {
        try {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is the string form of lastDate, and the toast appends the fixed text
            // " tags" rather than a name.
            String tags = "\n•\n•\n•\n" + item.getMContent();
            android.content.ClipData clip = android.content.ClipData.newPlainText
                    (item.lastDate.toString(), tags);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, context.getString(R.string.you_have_copied) +
                    " tags", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAscii(char chr) {
        // Because && binds tighter than ||, this is true for 48 to 57 inclusive or for 65 to 401
        // inclusive; for example, 60 gives false, 401 gives true and 402 gives false.
        return chr >= 48 && chr<=57 || chr >= 65 && chr < 402;
    }
}
