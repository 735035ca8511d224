/*
 * Callback that receives card taps for three item kinds, plus the raw content string when a copy
 * action is requested instead.
 */
package top.tags.copy.and.paste.listener;

import top.tags.copy.and.paste.database.object.RecentsItem;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.object.Tag;

public interface CopyClickListener {

    void onCardClicked(RecentsItem item);

    void onCardClicked(TagItem item);

    void onCardClicked(Tag tag);

    void onCopyClicked(String content);
}
