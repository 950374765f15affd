/*
 * Holds a single, mutually exclusive choice among three society filters: all, joined and other.
 * Each setter turns its own flag on and the other two off, so at most one flag is true.
 * clearAllFlags, which the constructor also runs, leaves none of them set, meaning no type is
 * chosen.
 */
package net.elrivex.acamed.br.commons;

public class SocietyFilterCondition {

    private boolean isAllSelected;
    private boolean isJoinedSelected;
    private boolean isOtherSelected;

    public SocietyFilterCondition() {
        clearAllFlags();
    }

    public void clearAllFlags() {
        isAllSelected = isJoinedSelected = isOtherSelected = false;
    }

    public boolean isAllSelected() {
        return isAllSelected;
    }

    public void setAllSelected() {
        isAllSelected = true;
        isJoinedSelected = isOtherSelected = false;
    }

    public boolean isJoinedSelected() {
        return isJoinedSelected;
    }

    public void setJoinedSelected() {
        isAllSelected = isOtherSelected = false;
        isJoinedSelected = true;
    }

    public boolean isOtherSelected() {
        return isOtherSelected;
    }

    public void setOtherSelected() {
        isAllSelected = isJoinedSelected = false;
        isOtherSelected = true;
    }
}
