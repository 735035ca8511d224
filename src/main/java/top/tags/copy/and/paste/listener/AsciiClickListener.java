/*
 * Callback that hands a tapped symbol string to its handler.
 */
package top.tags.copy.and.paste.listener;

public interface AsciiClickListener {

    void onAsciiItemClicked(String symbol);

}
