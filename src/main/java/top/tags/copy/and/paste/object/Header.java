/*
 * Plain holder pairing a display name with an icon id.
 */
package top.tags.copy.and.paste.object;

public class Header {

    public String name;
    public int icon = 0;

    public Header(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }
}
