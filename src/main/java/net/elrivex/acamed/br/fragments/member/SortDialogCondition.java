/*
 * Three public sort flags shared by the member list and its sort dialog; the dialog calls clear()
 * and then sets the flag of the tapped row.
 */
package net.elrivex.acamed.br.fragments.member;

public class SortDialogCondition {

    // _ Fields

    public boolean isNameSort;
    public boolean isSpecialtySort;
    public boolean isInstitutionSort;

    // Constructers

    public SortDialogCondition() {
        isNameSort = true; // デフォルトは名前順
        isSpecialtySort = false;
        isInstitutionSort = false;
    }

    // _ Methods

    public void clear() {
        isNameSort = false;
        isSpecialtySort = false;
        isInstitutionSort = false;
    }

}
