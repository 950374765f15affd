/*
 * Lists either the societies the user has joined or the ones not joined, using a SocietyModel
 * whose callbacks refill the list. onCreate sets up the content, a MySocietyAdapter and the model,
 * and reads the user token once from AuthModel; every search call passes that token. The menu
 * picks which search runs, onRefresh repeats the one marked by mModel.tag, and scrollCompleted
 * requests the next page of that same search. Each finished callback dismisses the progress
 * dialog, stops the swipe indicator and rebuilds the whole list from the model's matching list.
 */
package net.elrivex.acamed.br.fragments.society;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.adapters.MySocietyAdapter;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.commons.ListItemContent;
import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.models.AuthModel;
import net.elrivex.acamed.br.models.SocietyModel;
import net.elrivex.acamed.br.models.dto.UserGroup;

/**
 * マイ学会リストフラグメント
 */
public class MySocietyListFragment extends Fragment implements SocietyModel.Callbacks {

    private static final String TAG = MySocietyListFragment.class.getSimpleName();
    private SocietyModel mModel;
    private ListItemContent mListContent;
    private String requestToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setting
        mLayout = R.layout.fragment_my_society_list;
        mListContent = new ListItemContent<UserGroup>();
        mListAdapter = new MySocietyAdapter<UserGroup>(
                getActivity(),
                R.layout.list_item_society,
                mListContent.getItems()
        );
        // initialize
        mModel = new SocietyModel(getActivity(), this);
        // The sort is passed to the model as the enum's ordinal, not as the enum value.
        mModel.setSort(Model.SORT.DT_INCL.ordinal());
        AuthModel authModel = new AuthModel(getActivity());
        // Read once here and kept in requestToken; every search below sends this stored value.
        requestToken = authModel.getTokenUser();

        super.onCreate(savedInstanceState);
    }

    /**
     * オプションメニューの設定
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_my_society_list, menu);
    }

    /**
     * メニューのセレクトリスナ
     *
     * @param item
     * @return
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Starts true so both search items count as handled; only the else branch takes the base
        // class's answer.
        boolean handled = true;
        if (id == R.id.action_dialog_society_list) {
            // The progress dialog opens before the search starts and is dismissed in the matching
            // Executed callback.
            mProgress.show(getFragmentManager(), "");
            mModel.searchJoinedSociety(requestToken);
        } else if (id == R.id.action_dialog_society_recommend) {
            mProgress.show(getFragmentManager(), "");
            mModel.searchNotJoinedSociety(requestToken);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * 更新処理
     */
    @Override
    public void onRefresh() {
        // A pull-to-refresh already shows its own indicator, so the progress dialog appears only
        // when the swipe layout is null or not refreshing.
        if (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing()) {
            mProgress.show(getFragmentManager(), "");
        }
        // mModel.tag holds an ordinal of SocietyModel.Tag; comparing it with the two search tags
        // repeats the joined or not-joined search it marks.
        if (mModel.tag == SocietyModel.Tag.SEARCH_JOINED_SOCIETY.ordinal()) {
            mModel.searchJoinedSociety(requestToken);
        } else if (mModel.tag == SocietyModel.Tag.SEARCH_NOT_JOINED_SOCIETY.ordinal()) {
            mModel.searchNotJoinedSociety(requestToken);
        }
    }

    /**
     * 所属学会検索終了
     */
    @Override
    public void searchJoinedSocietyExecuted() {
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        // Cleared and refilled rather than appended, so the rows match joinedSocietyList exactly.
        mListContent.clearItems();
        for (UserGroup data : mModel.joinedSocietyList) {
            mListContent.addItem(data);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * 所属学会もっと検索終了
     */
    @Override
    public void searchJoinedSocietyMoreExecuted() {
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        // Removes the loading footer that scrollCompleted adds before requesting more.
        removeListFooterView();
        // The whole list is rebuilt from joinedSocietyList, not only the new page, so the model's
        // list alone decides the rows after a load-more.
        mListContent.clearItems();
        for (UserGroup data : mModel.joinedSocietyList) {
            mListContent.addItem(data);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * 未所属学会検索終了
     */
    @Override
    public void searchNotJoinedSocietyExecuted() {
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        mListContent.clearItems();
        // Same steps as the joined case, reading notJoinedSocietyList instead.
        for (UserGroup data : mModel.notJoinedSocietyList) {
            mListContent.addItem(data);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * 未所属学会もっと検索終了
     */
    @Override
    public void searchNotJoinedSocietyMoreExecuted() {
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        // As in the joined load-more: the footer goes first, then the rows are rebuilt from
        // notJoinedSocietyList.
        removeListFooterView();
        mListContent.clearItems();
        for (UserGroup data : mModel.notJoinedSocietyList) {
            mListContent.addItem(data);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void scrollCompleted(int currentItemCount) {
        // Fires once the count is within 10 of the shown list, joined or recommended. With 30
        // entries loaded, it fires when the count reaches 20 or more.
        if (currentItemCount >= mListContent.getItems().size() - 10) {
            // isMoreLoad must be true and isLoading false, so calls made while a request is
            // running add no second footer or request. With fewer than 10 items the threshold is
            // negative; 4 items give -6, so any count passes the first test.
            if (mModel.isMoreLoad && !mModel.isLoading) {
                if (mModel.tag == SocietyModel.Tag.SEARCH_JOINED_SOCIETY.ordinal()) {
                    // The footer is added before the request so it shows while loading; the
                    // matching More callback removes it.
                    addListFooterView();
                    mModel.searchJoinedSocietyMore(requestToken);
                } else if (mModel.tag == SocietyModel.Tag.SEARCH_NOT_JOINED_SOCIETY.ordinal()) {
                    addListFooterView();
                    mModel.searchNotJoinedSocietyMore(requestToken);
                }
            }
        }
    }
}
