/*
 * Shows announces in a searchable, sortable list that loads more rows as the user scrolls, and
 * lets each row be liked or bookmarked. Lifecycle and menu methods start requests on AnnounceModel
 * and SocietyModel. The models answer through the Callbacks methods here, which dismiss progress,
 * rebuild mListContent from the model and refresh the adapter. Sort, display and group conditions
 * become model settings in onDialogInteraction, just before a new full search. Each like or
 * bookmark tap builds a one-off model whose callbacks clear the adapter's pending state for that
 * item and copy the server's new flags into the row.
 */
package net.elrivex.acamed.br.fragments.announce;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;

import java.util.HashMap;
import java.util.Map;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.adapters.AnnounceListAdapter;
import net.elrivex.acamed.br.commons.DialogFragment;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.commons.ListItemContent;
import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.models.AnnounceModel;
import net.elrivex.acamed.br.models.AuthModel;
import net.elrivex.acamed.br.models.BookmarkArticlesModel;
import net.elrivex.acamed.br.models.LikeArticlesModel;
import net.elrivex.acamed.br.models.SocietyModel;
import net.elrivex.acamed.br.models.dto.ActionArticle;
import net.elrivex.acamed.br.models.dto.Announce;
import net.elrivex.acamed.br.models.dto.BaseItem;
import net.elrivex.acamed.br.models.dto.UserGroup;
import net.elrivex.acamed.br.utils.KeyboardUtils;

public class AnnounceListFragment extends Fragment
        implements AnnounceModel.Callbacks, SocietyModel.Callbacks,
        DialogFragment.OnDialogInteractionListener, AnnounceListAdapter.OnActionClickListener {

    private static final String TAG = AnnounceListFragment.class.getSimpleName();

    /* UI */
    private SearchView mSearchView;

    /* Data */
    private ListItemContent mListContent;
    /**
     * Auth token read once in onCreate and sent with the announce search, like and bookmark
     * requests made from this fragment.
     */
    private String requestToken;
    private AnnounceModel mModel;
    /**
     * Owned here and handed by reference to SortDialogFragment, which writes the chosen order into
     * it; onDialogInteraction then reads it.
     */
    private SortDialogCondition mSortCondition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.fragment_announce_list;
        mListContent = new ListItemContent<Announce>();
        // The adapter is built over mListContent's items; the callbacks below change mListContent
        // and then call notifyDataSetChanged.
        mListAdapter = new AnnounceListAdapter(
                getActivity(), R.layout.list_item_announce, mListContent.getItems());
        ((AnnounceListAdapter)mListAdapter).setActionListener(this);
        mModel = new AnnounceModel(getActivity(), this);
        mSortCondition = new SortDialogCondition();
        /* Set token */
        AuthModel authModel = new AuthModel(getActivity());
        requestToken = authModel.getTokenUser();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_announce_list, menu);
        /* Set token */
        AuthModel authModel = new AuthModel(getActivity());
        // The joined groups are fetched again each time the menu is built, with a token read into
        // a local rather than taken from the field; searchJoinedSocietyExecuted receives the
        // answer.
        String requestToken = authModel.getTokenUser();
        mSocietyModel = new SocietyModel(getActivity(), this);
        mSocietyModel.searchJoinedSociety(requestToken);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the keyboard on any menu action, including ones passed on to the base class.
        KeyboardUtils.hide(getActivity());
        /* Actionに応じて 処理分岐  */
        switch (item.getItemId()) {

            /* Sort設定 */
            case R.id.action_dialog_sort:
                SortDialogFragment sortDialogFragment = new SortDialogFragment();
                sortDialogFragment.setCondition(mSortCondition);
                // This fragment is set as the dialog's listener, so its answer arrives in
                // onDialogInteraction.
                sortDialogFragment.setListener(this);
                sortDialogFragment.show(getFragmentManager(), "TAG");
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opening the detail needs a host callback; without one the tap does nothing. The detail
        // screen gets the announce's id and token under DETAIL_ID and DETAIL_TOKEN.
        if (mCallback != null) {
            String title = getString(R.string.fragment_title_announce_detail);
            /* リストのアイテムを取得 */
            Announce announce = (Announce) mListAdapter.getItem(position);
            /* Detail画面へのIntent */
            Bundle args = new Bundle();
            args.putString("DETAIL_ID", announce.id);
            args.putString("DETAIL_TOKEN", announce.token);
            mCallback.onFragmentInteractionStartDetailActivity(AnnounceDetailFragment.class.getName(), title, args);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onRefresh() {
        // A swipe already shows its own spinner, so the progress dialog is shown only when no
        // swipe refresh is running.
        if (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing()) {
            mProgress.show(getFragmentManager(), "");
        }
        /* データ取得 */
        mModel.searchAll(requestToken);
    }

    @Override
    public void searchAllExecuted() {
        // Both indicators are reset whichever way the load was started.
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        /*　Listのアイテム コレクションをクリア */
        mListContent.clearItems();
        /* 取得したデータでListのアイテムを再作成 */
        for (Announce announce : mModel.getAnnounces()) {
            mListContent.addItem(announce);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchMoreExecuted() {
        // Like searchAllExecuted, this rebuilds the whole list from the model's announces rather
        // than appending only the new page, after removing the footer added in scrollCompleted.
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        /* ListFooterを消す */
        removeListFooterView();
        /*　Listのアイテム コレクションをクリア */
        mListContent.clearItems();
        /* 取得したデータでListのアイテムを再作成 */
        for (Announce announce : mModel.getAnnounces()) {
            mListContent.addItem(announce);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchDetailExecuted() {
    }

    @Override
    protected void scrollTouchScroll() {
        // Scrolling the list drops the keyboard and the search field's focus.
        KeyboardUtils.hide(getActivity());
        mSearchView.clearFocus();
    }

    @Override
    public void searchFail() {
        // Clears the full-load and page-load indicators alike, since either kind of request can
        // end here.
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        removeListFooterView();
    }

    @Override
    public void scrollCompleted(int currentItemCount) {
        // Loads the next page only when the scroll is within 10 rows of the end of what the model
        // holds, the model reports more to load, and no request is running. Example: with 40
        // announces loaded, a count of 30 or more triggers it; the footer stays until
        // searchMoreExecuted or searchFail removes it.
        if (currentItemCount >= mModel.getAnnounces().size() - 10 && mModel.isMoreLoad && !mModel.isLoading) {
            /* ListFooterを追加 */
            addListFooterView();
            /* データ取得 */
            mModel.searchMore(requestToken);
        }
    }

    /**
     * Runs when the dialog reports back. The checks on mCondition go in order and the first flag
     * that is set wins, so All beats Other and Other beats Joined; with none set the model gets
     * -1.
     */
    @Override
    public void onDialogInteraction() {
        /*  実際の表示条件に応じて処理ブランチ */
        if (mCondition.isAllSelected()) {
            /* All */
            mModel.setAssociation(1);
        } else if (mCondition.isOtherSelected()) {
            /* Other Group Articles */
            mModel.setAssociation(2);
        } else if (mCondition.isJoinedSelected()) {
            /* Joined Group Articles */
            mModel.setAssociation(3);
        } else {
            /* Selected group Articles */
            mModel.setAssociation(-1);
        }
        /* グループID => , で区切った 文字列を生成 */
        String delimiter = ",";
        // Joins the selected group ids with commas, so ["3","7"] becomes "3,7".
        StringBuilder sb = new StringBuilder();
        for (String id : mUserGroupCondition.mSelectedIds) {
            if (sb.length() > 0) {
                sb.append(delimiter);
            }
            sb.append(id);
        }
        mModel.setGroupId(sb.toString());
        /* Sort */
        if (mSortCondition.isTitleSort) {
            // The model receives the enum's ordinal, so reordering Model.SORT changes the value
            // sent. If neither sort flag is set, the model keeps its previous sort.
            mModel.setSort(Model.SORT.TITLE.ordinal());
        } else if (mSortCondition.isDateSort) {
            mModel.setSort(Model.SORT.DT_LAST_UPDATE.ordinal());
        }
        /* 新しい条件のデータ取得 */
        mProgress.show(getFragmentManager(), "");
        // A fresh full search makes the list reflect the new conditions from the first page.
        mModel.searchAll(requestToken);
    }

    @Override
    protected void updateView(View view) {
        /* SearchViewの設定 */
        mSearchView = (SearchView) view.findViewById(R.id.search_view);
        mSearchView.setSubmitButtonEnabled(true);
        // Submitting a query goes to onQueryTextListener below, which starts the search.
        mSearchView.setOnQueryTextListener(onQueryTextListener);
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the field expands it for editing.
                mSearchView.onActionViewExpanded();
                return;
            }
        });
    }

    @Override
    public void searchJoinedSocietyExecuted() {
        // Each answer replaces the groups, as the menu is created again.
        mSocietyListContent.clearItems();
        for (UserGroup userGroup : mSocietyModel.joinedSocietyList) {
            mSocietyListContent.addItem(userGroup);
        }
    }
    /**
     * Paging and not-joined group results are not used by this screen.
     */
    @Override
    public void searchJoinedSocietyMoreExecuted() {}
    @Override
    public void searchNotJoinedSocietyExecuted() {}
    @Override
    public void searchNotJoinedSocietyMoreExecuted() {}

    @Override
    public void onLike(int position, BaseItem item) {
        Log.d(TAG, "onLike");
        /* Make Model */
        LikeArticlesModel model = new LikeArticlesModel(getActivity(), new LikeArticlesModel.Callbacks() {
            @Override
            public void addLikeSuccessful(ActionArticle result) {
                ((AnnounceListAdapter)mListAdapter).mIsActionLoading = false;
                ((AnnounceListAdapter)mListAdapter).mActionLikeItems.remove(item);
                // On success the server's result sets the liked flag and count, rather than a
                // local toggle.
                item.action.isLike = result.statics.isLiked;
                item.statics.qty_likes = result.statics.qtyLikes;
                mListContent.replace(position, item);
                mListAdapter.notifyDataSetChanged();
            }
            @Override
            public void addLikeFail() {
                ((AnnounceListAdapter)mListAdapter).mIsActionLoading = false;
                ((AnnounceListAdapter)mListAdapter).mActionLikeItems.remove(item);
                // On failure the item keeps its old values; only the pending state is cleared.
                mListAdapter.notifyDataSetChanged();
            }
            @Override
            public void removeLikeSuccessful(ActionArticle result) {
                ((AnnounceListAdapter)mListAdapter).mIsActionLoading = false;
                ((AnnounceListAdapter)mListAdapter).mActionLikeItems.remove(item);
                item.action.isLike = result.statics.isLiked;
                item.statics.qty_likes = result.statics.qtyLikes;
                mListContent.replace(position, item);
                mListAdapter.notifyDataSetChanged();
            }
            @Override
            public void removeLikeFail() {
                ((AnnounceListAdapter)mListAdapter).mIsActionLoading = false;
                ((AnnounceListAdapter)mListAdapter).mActionLikeItems.remove(item);
                mListAdapter.notifyDataSetChanged();
            }
        });

        /* Make Params */
        Map<String, String> params = new HashMap<>();
        params.put("id", item.id);
        params.put("token", item.token);

        // The current liked state picks the request: a liked item is unliked, any other is liked.
        if (item.isLike()) {
            /* Remove like */
            model.removeLike(requestToken, params);
        } else {
            /* Add like */
            model.addLike(requestToken, params);
        }
    }

    @Override
    public void onBookmark(int position, BaseItem item) {
        /* Make Model */
        BookmarkArticlesModel model = new BookmarkArticlesModel(getActivity(), new BookmarkArticlesModel.Callbacks() {
            @Override
            public void searchAllExecuted() {}
            @Override
            public void searchMoreExecuted() {}
            @Override
            public void addBookmarkSuccessful(ActionArticle result) {
                ((AnnounceListAdapter)mListAdapter).mIsActionLoading = false;
                ((AnnounceListAdapter)mListAdapter).mActionBookmarkItems.remove(item);
                item.action.isBookmark = result.statics.isBookmarked;
                mListContent.replace(position, item);
                mListAdapter.notifyDataSetChanged();
            }
            @Override
            public void addBookmarkFail() {
                ((AnnounceListAdapter)mListAdapter).mIsActionLoading = false;
                ((AnnounceListAdapter)mListAdapter).mActionBookmarkItems.remove(item);
                mListAdapter.notifyDataSetChanged();
            }
            @Override
            public void removeBookmarkSuccessful(ActionArticle result) {
                ((AnnounceListAdapter)mListAdapter).mIsActionLoading = false;
                ((AnnounceListAdapter)mListAdapter).mActionBookmarkItems.remove(item);
                item.action.isBookmark = result.statics.isBookmarked;
                mListContent.replace(position, item);
                mListAdapter.notifyDataSetChanged();
            }
            @Override
            public void removeBookmarkFail() {
                ((AnnounceListAdapter)mListAdapter).mIsActionLoading = false;
                ((AnnounceListAdapter)mListAdapter).mActionBookmarkItems.remove(item);
                mListAdapter.notifyDataSetChanged();
            }
        });
        /* Make Params */
        Map<String, String> params = new HashMap<>();
        params.put("id", item.id);
        params.put("token", item.token);
        // A bookmarked item is unbookmarked, any other is bookmarked.
        if (item.isBookmark()) {
            /* Remove bookmark */
            model.removeBookmark(requestToken, params);
        } else {
            /* Add bookmark */
            model.addBookmark(requestToken, params);
        }
    }

    /* SearchView:: QueryTextListener */
    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // Any edit clears the stored keyword, so text that is typed but not submitted never
            // reaches a search.
            mModel.setKeyword(null);
            return false;
        }
        @Override
        public boolean onQueryTextSubmit(String query) {
            /* 検索キーワードが入っていたらキーワードを追加 */
            if (query != null && !query.equals("")) {
                mModel.setKeyword(query);
            }
            /* SearchViewのフォーカスを消す */
            mSearchView.clearFocus();
            /* データ取得 */
            mProgress.show(getFragmentManager(), "");
            // The full search runs even for an empty query, in which case the keyword stays as the
            // last text change left it.
            mModel.searchAll(requestToken);
            // Returning false leaves the SearchView's default submit handling in place.
            return false;
        }
    };
}
