/*
 * Holds which of three sort orders the sort dialog has chosen, with the update order selected by
 * default.
 */
package net.elrivex.acamed.br.fragments.cases;

/**
 * SortDialogFragment用Condition
 */
public class SortDialogCondition {

    public boolean isUpdatedSort = true;
    public boolean isTitleSort   = false;
    public boolean isViewSort    = false;

    public void clear() {
        isUpdatedSort = false;
        isTitleSort   = false;
        isViewSort    = false;
    }
}
