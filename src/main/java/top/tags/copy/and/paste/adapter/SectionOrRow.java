/*
 * Holds either a section header string or a Tag row for a list that mixes the two. Each factory
 * method sets one of section or row and the matching isRow flag, leaving the other field null, so
 * callers check isRow before choosing a getter.
 */
package top.tags.copy.and.paste.adapter;

import top.tags.copy.and.paste.object.Tag;

public class SectionOrRow {

	private String section;
	private Tag row;
	private boolean isRow;

	public static SectionOrRow createRow(Tag row) {
		SectionOrRow obj = new SectionOrRow();
		obj.row = row;
		obj.isRow = true;
		return obj;
	}

	public static SectionOrRow createSection(String section) {
		SectionOrRow obj = new SectionOrRow();
		obj.section = section;
		obj.isRow = false;
		return obj;
	}

	public Tag getRow() {
		return row;
	}

	public String getSection() {
		return section;
	}

	public boolean isRow() {
		return isRow;
	}
}
