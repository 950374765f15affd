/*
 * Member list screen whose rows come from mListContent through an ArrayAdapter, with an
 * AnnounceModel reporting search results through the callbacks below. searchAllExecuted and
 * searchMoreExecuted empty the list and tell the adapter to redraw, and searchAllExecuted and
 * searchFail stop the pull-to-refresh indicator. The options menu opens a sort or filter dialog,
 * giving each a condition object kept in this fragment and this fragment as its listener, so
 * choices persist between openings.
 */
package net.elrivex.acamed.br.fragments.member;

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

public class MemberListFragment extends Fragment implements AnnounceModel.Callbacks, DialogFragment.OnDialogInteractionListener {

    // _ Fields

    private ListItemTextContent mListContent; // アダプターに渡すアイテムのリスト
    private AnnounceModel mModel; // モデルオブジェクト
    private SortDialogCondition mSortCondition; // ソート条件を表すオブジェクト
    private FilterDialogCondition mFilterCondition; // フィルター条件を表すオブジェクト

    /**
     * Built from the arguments Bundle, as DetailActivity builds the fragment it hosts.
     */
    public static MemberListFragment newInstance(Bundle args) {
        MemberListFragment fragment = new MemberListFragment();
        // Arguments go through setArguments, so the framework keeps them when it re-creates the
        // fragment.
        fragment.setArguments(args);
        return fragment;
    }

    public MemberListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void searchDetailExecuted() {
        // 何もしない
    }

    @Override
    public void searchAllExecuted() {
        mSwipeRefreshLayout.setRefreshing(false);
        mListContent.clearItems();
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchMoreExecuted() {
        // Unlike searchAllExecuted, this leaves the refresh indicator untouched.
        mListContent.clearItems();
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchFail() {
        // Items already shown stay; only the refresh indicator stops.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // レイアウト
        mLayout = R.layout.fragment_announce_list;

        // 表示準備
        mListContent = new ListItemTextContent();
        // Every field, the layout id included, is assigned before super.onCreate(), which is
        // called last.
        mListAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, android.R.id.text1, mListContent.getItems());

        // モデル
        mModel = new AnnounceModel(getActivity(), this);

        // ソート条件
        mSortCondition = new SortDialogCondition();

        // フィルター条件
        mFilterCondition = new FilterDialogCondition();

        // super
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The inflated menu supplies the sort and filter items matched below.
        menuInflater.inflate(R.menu.menu_member_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // select action bar item action
        int id = item.getItemId();
        if (id == R.id.action_dialog_sort) {
            SortDialogFragment dialogFragment = new SortDialogFragment();
            // A new dialog is made on each tap but gets the same mSortCondition, so the option
            // picked last time shows as checked.
            dialogFragment.setCondition(mSortCondition);
            dialogFragment.setListener(this);
            // "TAG1" and "TAG2" are the tags the two dialogs are added under in the fragment
            // manager.
            dialogFragment.show(getFragmentManager(), "TAG1");

            result = true;

        } else if (id == R.id.action_dialog_filter) {
            FilterDialogFragment dialogFragment = new FilterDialogFragment();
            dialogFragment.setCondition(mFilterCondition);
            dialogFragment.setListener(this);
            dialogFragment.show(getFragmentManager(), "TAG2");

            result = true;

        } else {
            // Any other item goes to the base class, whose result is returned.
            result = super.onOptionsItemSelected(item);

        }

        return result;
    }

    @Override
    public void scrollCompleted(int currentItemCount) {
        if (mModel.getAnnounces().size() == currentItemCount) {
        }
    }
}
