/*
 * Contract for sections that narrow their shown entries by a text query.
 */
package top.tags.copy.and.paste.adapter;

public interface FilterableSection {
    void filter(String query);
}
