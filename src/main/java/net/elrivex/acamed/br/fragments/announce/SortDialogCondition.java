/*
 * Holds the announce list's sort order, date by default; the sort dialog edits it.
 */
package net.elrivex.acamed.br.fragments.announce;

public class SortDialogCondition {

    public boolean isTitleSort = false;

    public boolean isDateSort = true;

    public void clear() {
        this.isTitleSort = false;
        this.isDateSort = false;
    }
}
