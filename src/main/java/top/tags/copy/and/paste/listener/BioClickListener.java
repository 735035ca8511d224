/*
 * Callback pair reporting that a bio item was selected or removed.
 */
package top.tags.copy.and.paste.listener;

import top.tags.copy.and.paste.database.object.BioItem;

public interface BioClickListener {

    void onBioClicked(BioItem bioItem);

    void onRemoveBioClicked(BioItem bioItem);
}
