/*
 * Keeps the selected group ids, which the list fragment joins with commas for the model.
 */
package net.elrivex.acamed.br.fragments.announce;

import java.util.ArrayList;

public class UserGroupCondition {

    public ArrayList<String> mSelectedIds = new ArrayList<String>();

    public void clear() {
        this.mSelectedIds.clear();
    }

}
