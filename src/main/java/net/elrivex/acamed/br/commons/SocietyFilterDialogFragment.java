/*
 * Shows a filter dialog with two lists: a single-choice list of society types backed by a
 * SocietyFilterCondition, and a multiple-choice list of groups read from the "DETAIL_OBJECT"
 * argument and mirrored into a UserGroupCondition. The caller passes both condition objects
 * through setCondition before the fragment is created. The dialog then writes into those objects
 * directly and calls onDialogInteraction to report a change. Picking a type clears the group
 * selection, reports and closes. Ticking a group clears the type flags, and the ticked group ids
 * are copied into the group condition only when the dialog is cancelled.
 */
package net.elrivex.acamed.br.commons;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.adapters.SimpleTextAdapter;
import net.elrivex.acamed.br.fragments.announce.UserGroupCondition;

public class SocietyFilterDialogFragment extends DialogFragment {

    private static final String TAG = SocietyFilterDialogFragment.class.getSimpleName();
    private SocietyFilterCondition mSocietyCondition;
    private UserGroupCondition mUserGroupCondition;

    private ArrayAdapter mTypeAdapter;
    private AbsListView mTypeListView;

    private SimpleTextAdapter mGroupAdapter;
    private AbsListView mGroupListView;

    /**
     * Each map is read with the keys "name" for the row label and "id" for the value stored in the
     * condition. Row i of the group list always stands for mGroups.get(i).
     */
    private ArrayList<HashMap<String,String>> mGroups;

    public SocietyFilterDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the caller's objects rather than copies, so every selection made here is visible to
     * the caller without a return value. It must be called before onCreate, or the dialog
     * dismisses itself there.
     */
    public void setCondition(SocietyFilterCondition societyCondition, UserGroupCondition userGroupCondition) {
        mSocietyCondition  = societyCondition;
        mUserGroupCondition = userGroupCondition;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param bundle    Parameters
     * @return A new instance of fragment SocietyFilterDialogFragment.
     */
    public static SocietyFilterDialogFragment newInstance(Bundle bundle) {
        SocietyFilterDialogFragment fragment = new SocietyFilterDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (a rotation, a restored process), it has no condition: it closes.
        if (mSocietyCondition == null) {
            dismiss();
        }
        if (getArguments() != null) {
            // Unchecked cast: the argument is expected to be an ArrayList of
            // HashMap<String,String> stored as a Serializable.
            mGroups  = (ArrayList) getArguments().getSerializable("DETAIL_OBJECT");
        }
        // The order of these three items fixes positions 0, 1 and 2, which onItemClick and
        // updateTypeListByCondition read as all, joined and other.
        ListItemTextContent list1 = new ListItemTextContent();
        list1.addItem(null, getString(R.string.dialog_item_all_society));
        list1.addItem(null, getString(R.string.dialog_item_join_society));
        list1.addItem(null, getString(R.string.dialog_item_other_society));
        mTypeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, android.R.id.text1, list1.getItems());

        // Labels are added in mGroups order, so list position and mGroups index stay aligned for
        // the cancel handler and updateGroupListByCondition.
        ArrayList<String> list2 = new ArrayList<>();
        for( int i=0; i < mGroups.size(); i++) {
            list2.add(mGroups.get(i).get("name"));
        }
        mGroupAdapter = new SimpleTextAdapter(getActivity(), android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, list2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_society_filter_dialog, container, false);
        // Both lists use this fragment as their click listener, and onItemClick tells them apart
        // by comparing the parent view.
        mTypeListView = (AbsListView) view.findViewById(R.id.list1);
        mTypeListView.setAdapter(mTypeAdapter);
        mTypeListView.setOnItemClickListener(this);

        mGroupListView = (AbsListView) view.findViewById(R.id.list2);
        mGroupListView.setAdapter(mGroupAdapter);
        mGroupListView.setOnItemClickListener(this);
        // Runs after the adapters are attached, so the rows show the conditions as they stood when
        // the dialog opened.
        updateTypeListByCondition();
        updateGroupListByCondition();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Dialog dialog = getDialog();
        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // Sizes the dialog to 80% of the screen in each direction; a 1080x1920 display gives
        // 864x1536 after truncation to int.
        int width =(int)(displaymetrics.widthPixels * 0.8);
        int height =(int)(displaymetrics.heightPixels * 0.8);
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // リストで選択されたものを conditionに保持
                SparseBooleanArray checked = mGroupListView.getCheckedItemPositions();
                // Cleared first so the condition ends up holding exactly the groups ticked now,
                // not ids left from an earlier selection.
                mUserGroupCondition.clear();
                for (int i = 0; i < checked.size(); i++) {
                    if (checked.valueAt(i) == true) {
                        int key = checked.keyAt(i);
                        HashMap<String,String> item = mGroups.get(key);
                        mUserGroupCondition.mSelectedIds.add(item.get("id"));
                    }
                }
                if (mListener != null) {
                    mListener.onDialogInteraction();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the type that is already selected just closes the dialog, without clearing
        // groups or notifying. For example, with "all" selected, a tap on row 0 dismisses at once.
        // Any other type is set, and the code then falls through to the reset below.
        if (parent == mTypeListView) {
            switch (position) {
                case 0: {
                    // 全ての団体のお知らせを選択
                    if (mSocietyCondition.isAllSelected()) {
                        dismiss();
                        return;
                    }
                    mSocietyCondition.setAllSelected();
                    break;
                }
                case 1: {
                    // 加入済み団体のお知らせを選択
                    if (mSocietyCondition.isJoinedSelected()) {
                        dismiss();
                        return;
                    }
                    mSocietyCondition.setJoinedSelected();
                    break;
                }
                case 2: {
                    // その他を選択
                    if (mSocietyCondition.isOtherSelected()) {
                        dismiss();
                        return;
                    }
                    mSocietyCondition.setOtherSelected();
                    break;
                }
                default:
                    break;
            }

            // Choosing a type replaces any group selection. The group rows are refreshed so they
            // all show as unchecked before the listener is told.
            mUserGroupCondition.clear();
            updateGroupListByCondition();
            mListener.onDialogInteraction();
            dismiss();
        }
        // A group tap only unchecks the type rows. The group ids themselves are written to
        // mUserGroupCondition in the cancel handler.
        if ( parent == mGroupListView) {
            // 団体リストが選択されたので団体種別の選択をOFF
            mSocietyCondition.clearAllFlags();
            updateTypeListByCondition();
        }
    }

    /**
     * Copies the three flags onto rows 0 to 2; this does nothing until setCondition has supplied a
     * condition.
     */
    private void updateTypeListByCondition() {
        if ( mSocietyCondition != null) {
            mTypeListView.setItemChecked(0, mSocietyCondition.isAllSelected());
            mTypeListView.setItemChecked(1, mSocietyCondition.isJoinedSelected());
            mTypeListView.setItemChecked(2, mSocietyCondition.isOtherSelected());
        }
    }

    /**
     * Sets every row explicitly, checked exactly when that row's "id" is in mSelectedIds. This
     * also removes checks that are no longer selected.
     */
    private void updateGroupListByCondition() {
        if ( mUserGroupCondition != null) {
            for( int i=0; i < mGroups.size(); i++ ) {
                HashMap<String,String> item = mGroups.get(i);
                if (mUserGroupCondition.mSelectedIds.contains(item.get("id"))) {
                    mGroupListView.setItemChecked(i, true);
                }
                else {
                    mGroupListView.setItemChecked(i, false);
                }
            }
        }
    }
}
