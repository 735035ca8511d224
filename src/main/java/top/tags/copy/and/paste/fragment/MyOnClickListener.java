/*
 * Callback with one method that receives an int position on click.
 */
package top.tags.copy.and.paste.fragment;

interface MyOnClickListener {
    void onClick(int pos);
}
