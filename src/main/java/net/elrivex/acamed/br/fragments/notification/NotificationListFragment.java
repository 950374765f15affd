/*
 * Shows a list screen fed by an AnnounceModel that reports back through the
 * AnnounceModel.Callbacks methods here. onCreate builds an empty ListItemTextContent and an
 * ArrayAdapter over its items. The options menu opens a SortDialogFragment that is handed this
 * fragment's one SortDialogCondition, so the on/off choice made in the dialog is written into the
 * object kept here. The search callbacks stop the swipe refresh indicator and empty the list, then
 * notify the adapter so the view redraws.
 */
package net.elrivex.acamed.br.fragments.notification;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.DialogFragment;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.commons.ListItemTextContent;
import net.elrivex.acamed.br.models.AnnounceModel;

public class NotificationListFragment extends Fragment implements  AnnounceModel.Callbacks,  DialogFragment.OnDialogInteractionListener {

    /**
     * Built from the arguments Bundle, as DetailActivity builds the fragment it hosts.
     */
    public static NotificationListFragment newInstance(Bundle args) {
        NotificationListFragment fragment = new NotificationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private AnnounceModel mModel;
    private ListItemTextContent mListContent;

    // ダイアログ
    private SortDialogCondition mSortCondition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setting
        mLayout = R.layout.fragment_my_society_list;
        // The adapter is given mListContent.getItems(); the callbacks below change mListContent
        // and then call notifyDataSetChanged on this adapter.
        mListContent = new ListItemTextContent();
        mListAdapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_list_item_1,
                android.R.id.text1,
                mListContent.getItems()
        );
        // initialize
        mModel = new AnnounceModel(getActivity(), this);
        // One condition lives as long as the fragment and is passed to each sort dialog opened
        // from the menu, so the dialog's rows start checked from the last choice.
        mSortCondition = new SortDialogCondition();

        // Layout, content, adapter and model are assigned before super.onCreate, so they are
        // already set when the base class's onCreate runs.
        super.onCreate(savedInstanceState);
    }

    /**
     * オプションメニューの設定
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate( R.menu.menu_notification_list, menu );
    }

    /**
     * メニューのセレクトリスナ
     * @param item
     * @return
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled;
        // Only action_setting opens the dialog; any other item goes to the base class, and its
        // result is returned unchanged.
        if (id == R.id.action_setting) {
            // ソートダイアログ
            SortDialogFragment dialogFragment = new SortDialogFragment();
            // The dialog gets this same object, not a copy, and its item clicks write their choice
            // straight into it.
            dialogFragment.setCondition(mSortCondition);
            dialogFragment.setListener(this);
            dialogFragment.show(getFragmentManager(), "TAG");
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * 全件検索終了
     */
    @Override
    public void searchAllExecuted() {
        // 更新処理の停止
        mSwipeRefreshLayout.setRefreshing(false);
        // Empties the content backing the adapter; without the notify call that follows, the view
        // would keep showing the old rows.
        mListContent.clearItems();
        mListAdapter.notifyDataSetChanged();
    }
    @Override
    public void searchMoreExecuted() {
        mListContent.clearItems();
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchFail() {
        // On failure the list keeps its rows; only the refresh indicator is stopped.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void searchDetailExecuted() {

    }

    @Override
    public void scrollCompleted(int firstVisibleItem) {
        if (firstVisibleItem == mModel.getAnnounces().size()) {

        }
    }


}
