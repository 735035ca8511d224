/*
 * Callback receiving a prediction's content and whether that tap selected it.
 */
package top.tags.copy.and.paste.adapter;

public interface CopyPredictListener {
    void onCopyPredictClicked(String content, boolean isAdded);
}
