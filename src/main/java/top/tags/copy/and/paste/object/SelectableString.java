package top.tags.copy.and.paste.object;

/**
 * One hashtag of a set with its checked state, as TagsListActivity shows it.
 */
public class SelectableString {

    public String content;
    private boolean selected;

    public SelectableString(String content, boolean selected) {
        this.content = content;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
