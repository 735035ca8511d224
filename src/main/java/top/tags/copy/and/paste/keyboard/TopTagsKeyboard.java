/*
 * Declares an empty class with no fields or methods.
 */
package top.tags.copy.and.paste.keyboard;

public class TopTagsKeyboard {
}
