/*
 * Callback receiving a SelectableString when an item is selected.
 */
package top.tags.copy.and.paste;

import top.tags.copy.and.paste.object.SelectableString;

interface OnItemSelectedListener {
    void onItemSelected(SelectableString selectableString);
}
