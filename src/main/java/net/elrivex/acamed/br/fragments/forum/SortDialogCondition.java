/*
 * Holds sort flags; updated-time sort starts on, and clear() turns both off.
 */
package net.elrivex.acamed.br.fragments.forum;

public class SortDialogCondition {
    public boolean isUpdatedSort = true;
    public boolean isCommentSort = false;

    public void clear() {
        isUpdatedSort = false;
        isCommentSort = false;
    }
}
