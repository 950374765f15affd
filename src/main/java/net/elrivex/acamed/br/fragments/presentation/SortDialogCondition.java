/*
 * Holds the sort choice, by created or by title; clear() unsets both flags.
 */
package net.elrivex.acamed.br.fragments.presentation;

public class SortDialogCondition {
    public boolean isCreatedSort = true;
    public boolean isTitleSort = false;
    public void clear() { this.isCreatedSort = false; this.isTitleSort =false;}
}
