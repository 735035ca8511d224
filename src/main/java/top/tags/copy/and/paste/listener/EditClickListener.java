/*
 * Callback invoked with the tag item chosen for editing.
 */
package top.tags.copy.and.paste.listener;

import top.tags.copy.and.paste.database.object.TagItem;

public interface EditClickListener {
    void onEditClicked(TagItem caption);
}
