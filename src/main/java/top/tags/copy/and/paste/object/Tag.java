package top.tags.copy.and.paste.object;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

public class Tag implements Comparable<Tag>, Serializable {

    /**
     * Only the instance fields type, content and section are serialized; the static arrays and
     * headers are not, so this fixed id is what keeps stored Tags readable across builds.
     */
    private static final long serialVersionUID = 7526479295622776149L;

    public static Header[] headers;
    public static Tag[] tags;

    public static Header[] headers_ru;
    public static Tag[] tags_ru;
    public static Header[] headers_it;
    public static Tag[] tags_it;
    public static Header[] headers_pt;
    public static Tag[] tags_pt;
    public static Header[] headers_ko;
    public static Tag[] tags_ko;

    public static String header1 = "";
    public static String header1_it = "";
    public static String header2_it = "";
    public static String header3_it = "";
    public static String header4_it = "";
    public static String header5_it = "";
    public static String header1_ru = "";
    public static String header1_ko = "";
    public static String header1_pt = "";
    public static String header2 = "";
    public static String header3 = "";
    public static String header4 = "";
    public static String header2_ru = "";
    public static String header2_pt = "";
    public static String header3_ru = "";
    public static String header3_pt = "";
    public static String header4_pt = "";
    public static String header4_ru = "";
    public static String header5 = "";
    public static String header5_ru = "";
    public static String header6 = "";
    public static String header7 = "";
    public static String header8 = "";
    public static String header9 = "";
    public static String header10 = "";
    public static String header11 = "";
    public static String header12 = "";
    public static String header13 = "";
    public static String header14 = "";
    public static String header15 = "";
    public static String header16 = "";
    public static String header17 = "";
    public static String header18 = "";
    public static String header19 = "";
    public static String header20 = "";
    public static String header6_ru = "";
    public String type;
    public String content;
    public String section;

    /**
     * The argument order is section, type, content.
     */
    public Tag(String section, String type, String content) {
        this.type = type;
        this.content = content;
        this.section = section;
    }

    // get Tags of the specified section for the language index (0 default, 1 ru, 2 it, 3 ko, 4 pt)
    public static ArrayList<Tag> getTagBySection(String section, int lang) {
        ArrayList<Tag> tags1 = new ArrayList<>();
        // Starting from an empty array means a language index outside 0 to 4 returns an empty
        // list. Unlike getTagByType, this never calls init, so the chosen array must already be
        // set.
        Tag[] mSegment = new Tag[0];
        switch (lang) {
            case 0:
                mSegment = tags;
                break;
            case 1:
                mSegment = tags_ru;
                break;
            case 2:
                mSegment = tags_it;
                break;
            case 3:
                mSegment = tags_ko;
                break;
            case 4:
                mSegment = tags_pt;
                break;

        }

        for (int i = 0; i < mSegment.length; i++) {
            // Matching is exact and case-sensitive, and a null section argument matches nothing.
            // Order of the source array is kept.
            if (mSegment[i].section.equals(section)) {
                tags1.add(mSegment[i]);
            }
        }

        return tags1;
    }

    public static Tag getTagByType(String type, Context context) {
        // init runs only while the default-language array is null.
        if (tags == null)
            init(context);
        // Only the default-language tags are searched, and the first Tag with this type wins.
        for (int i = 0; i < tags.length; i++) {
            if (tags[i].type.equals(type)) {
                return tags[i];
            }
        }
        return null;
    }
}
