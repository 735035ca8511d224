/*
 * Callback reporting a chosen font string with its list position.
 */
package top.tags.copy.and.paste.listener;

public interface FontSelectedListener {
    void onFontSelected(String font, int position);
}
