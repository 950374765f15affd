/*
 * Lists forums with keyword search, a sort dialog, paged loading on scroll, and like and bookmark
 * toggles on each row. ForumModel does the fetching, and both searchAllExecuted and
 * searchMoreExecuted rebuild mListContent from the model's whole forum list before refreshing the
 * adapter. Creating the options menu also queries the user's joined societies, and their result
 * refills mSocietyListContent. onDialogInteraction turns the dialog's choices into model filters
 * and reloads. Like and bookmark each create a one-off model whose callbacks clear the adapter's
 * pending state and write the server's reply back into the row.
 */
package net.elrivex.acamed.br.fragments.forum;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;

import java.util.HashMap;
import java.util.Map;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.adapters.ForumListAdapter;
import net.elrivex.acamed.br.commons.DialogFragment;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.commons.ListItemContent;
import net.elrivex.acamed.br.models.AuthModel;
import net.elrivex.acamed.br.models.BookmarkArticlesModel;
import net.elrivex.acamed.br.models.ForumModel;
import net.elrivex.acamed.br.models.LikeArticlesModel;
import net.elrivex.acamed.br.models.SocietyModel;
import net.elrivex.acamed.br.models.dto.ActionArticle;
import net.elrivex.acamed.br.models.dto.BaseItem;
import net.elrivex.acamed.br.models.dto.Forum;
import net.elrivex.acamed.br.models.dto.UserGroup;
import net.elrivex.acamed.br.utils.KeyboardUtils;

public class ForumListFragment extends Fragment
        implements ForumModel.Callbacks, SocietyModel.Callbacks,
        DialogFragment.OnDialogInteractionListener, ForumListAdapter.OnActionClickListener{

    private static final String TAG = ForumListFragment.class.getSimpleName();

    private ListItemContent mListContent;

    private ForumModel mModel;
    private SearchView mSearchView;
    private SortDialogCondition mSortCondition;
    private String requestToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.fragment_announce_list;
        mListContent = new ListItemContent<>();
        // The adapter is built over mListContent's items; later changes go through mListContent
        // and are followed by notifyDataSetChanged.
        mListAdapter = new ForumListAdapter(getActivity(), mListContent.getItems());
        ((ForumListAdapter)mListAdapter).setActionListener(this);
        mModel = new ForumModel(getActivity(), this);
        mSortCondition = new SortDialogCondition();
        AuthModel authModel = new AuthModel(getActivity());
        requestToken = authModel.getTokenUser();

        // All fields are set before super.onCreate, so they exist when the base class's onCreate
        // runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_forum_list, menu);

        AuthModel authModel = new AuthModel(getActivity());
        // A local token is read again here and shadows the field of the same name.
        String requestToken = authModel.getTokenUser();
        mSocietyModel = new SocietyModel(getActivity(), this);
        // The joined-society query runs each time the menu is created.
        mSocietyModel.searchJoinedSociety(requestToken);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        if (item.getItemId() == R.id.action_dialog_sort) {
            // The dialog gets the same mSortCondition object and this fragment as listener, so
            // onDialogInteraction reads the flags the dialog changed.
            SortDialogFragment dialogFragment = new SortDialogFragment();
            dialogFragment.setCondition(mSortCondition);
            dialogFragment.setListener(this);
            dialogFragment.show(getFragmentManager(), "TAG");
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mCallback != null) {
            // The row is cast to Forum; its id and token become the arguments of the detail tab
            // screen.
            Forum forum = (Forum) mListAdapter.getItem(position);

            String title = getString(R.string.fragment_title_forum_detail);

            Bundle args = new Bundle();
            args.putString("DETAIL_ID", forum.id);
            args.putString("DETAIL_TOKEN", forum.token);

            mCallback.onFragmentInteractionStartDetailActivity(
                    ForumDetailTabFragment.class.getName(), title, args);
        }
    }

    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout == null || (!mSwipeRefreshLayout.isRefreshing())) {
            mProgress.show(getFragmentManager(), "");
        }
        // The stored user token is sent with every list request.
        mModel.searchAll(requestToken);
    }

    @Override
    public void searchAllExecuted() {
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);

        // The list is cleared before refilling, so repeated loads do not duplicate rows.
        mListContent.clearItems();
        for (Forum forum : mModel.getForums()) {
            mListContent.addItem(forum);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchMoreExecuted() {
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        removeListFooterView();

        // Like searchAllExecuted, this rebuilds from the model's whole list rather than adding
        // only the new page.
        mListContent.clearItems();
        for (Forum forum : mModel.getForums()) {
            mListContent.addItem(forum);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchDetailExecuted() {
    }

    @Override
    protected void scrollTouchScroll() {
        // Scrolling the list hides the keyboard and drops focus from the search box.
        KeyboardUtils.hide(getActivity());
        mSearchView.clearFocus();
    }

    @Override
    public void searchFail() {
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        removeListFooterView();
    }

    @Override
    public void scrollCompleted(int currentItemCount) {
        // ロード中の更新、追加読み込みの制御
        if (currentItemCount >= mModel.getForums().size() - 10 && mModel.isMoreLoad && !mModel.isLoading) {
            // Reached when currentItemCount is within ten of the loaded total (for 30 forums, a
            // count of 20 or more), the model reports more pages and no load is running. The
            // footer stays until searchMoreExecuted or searchFail removes it.
            addListFooterView();
            mModel.searchMore(requestToken);
        }
    }

    /*
    * DialogFragment.OnDialogInteractionListener
    */
    public void onDialogInteraction() {
        // The selection maps to association code 1 for all, 2 for other, 3 for joined and -1 when
        // none is chosen.
        if (mCondition.isAllSelected()) {
            mModel.setAssociation(1);
        } else if (mCondition.isOtherSelected()) {
            mModel.setAssociation(2);
        } else if (mCondition.isJoinedSelected()){
            mModel.setAssociation(3);
        } else {
            mModel.setAssociation(-1);
        }

        String separator = ",";
        // Selected group ids are joined with commas, so "3" and "7" give "3,7"; no selection gives
        // an empty string.
        StringBuilder sb = new StringBuilder();
        for (String selectedId : mUserGroupCondition.mSelectedIds) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(selectedId);
        }
        mModel.setGroupId(sb.toString());


        // The sort becomes 1 for comment order or 2 for updated order; when neither flag is set,
        // as after clear(), the model keeps its previous sort.
        if (mSortCondition.isCommentSort) {
            mModel.setSort(1);
        } else if (mSortCondition.isUpdatedSort) {
            mModel.setSort(2);
        }

        mProgress.show(getFragmentManager(), "");

        mModel.searchAll(requestToken);
    }

    @Override
    protected void updateView(View view) {
        mSearchView = (SearchView) view.findViewById(R.id.search_view);
        // The submit button lets a query be sent without the keyboard's search key.
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setOnQueryTextListener(onQueryTextListener);
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click anywhere on the search view expands it.
                mSearchView.onActionViewExpanded();
            }
        });
    }

    @Override
    public void searchJoinedSocietyExecuted() {
        // The society list is rebuilt from scratch from the model's joined list.
        mSocietyListContent.clearItems();
        for (UserGroup userGroup : mSocietyModel.joinedSocietyList) {
            mSocietyListContent.addItem(userGroup);
        }
    }

    @Override
    public void searchJoinedSocietyMoreExecuted() {

    }

    @Override
    public void searchNotJoinedSocietyExecuted() {

    }

    @Override
    public void searchNotJoinedSocietyMoreExecuted() {

    }

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            // Every edit resets the model keyword to null, so only a submitted query filters the
            // list.
            mModel.setKeyword(null);
            return false;
        }

        public boolean onQueryTextSubmit(String query) {
            // An empty or null query leaves the keyword as the last edit set it.
            if (query != null) {
                if (!query.equals("")) {
                    mModel.setKeyword(query);
                }
            }
            mSearchView.clearFocus();

            mProgress.show(getFragmentManager(), "");
            mModel.searchAll(requestToken);

            // Returning false lets SearchView also run its default submit action.
            return false;
        }
    };


    /*
    * ForumListAdapter.OnActionClickListener
    */
    @Override
    public void onLike(int position, BaseItem item) {
        Log.d(TAG, "onLike");

        LikeArticlesModel likeModel = new LikeArticlesModel(getActivity(), new LikeArticlesModel.Callbacks() {
            @Override
            public void addLikeSuccessful(ActionArticle likeArticle) {
                // 不具合に備えてmIsActionLoadingをfalseに戻す
                ((ForumListAdapter)mListAdapter).mIsActionLoading = false;
                //キューから削除
                ((ForumListAdapter)mListAdapter).mActionLikeItems.remove(item);
                // Each like callback first clears the adapter's loading flag and drops the item
                // from its pending like list, so the row can be tapped again. On success the
                // server's like state and count overwrite the item at the same position.
                item.action.isLike = likeArticle.statics.isLiked;
                item.statics.qty_likes = likeArticle.statics.qtyLikes;
                mListContent.replace(position, item);
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void addLikeFail() {
                // 不具合に備えてmIsActionLoadingをfalseに戻す
                ((ForumListAdapter)mListAdapter).mIsActionLoading = false;
                //キューから削除
                ((ForumListAdapter)mListAdapter).mActionLikeItems.remove(item);
                // On failure the item is left as it was, and the redraw only shows that it is no
                // longer pending.
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void removeLikeSuccessful(ActionArticle likeArticle) {
                // 不具合に備えてmIsActionLoadingをfalseに戻す
                ((ForumListAdapter)mListAdapter).mIsActionLoading = false;
                //キューから削除
                ((ForumListAdapter)mListAdapter).mActionLikeItems.remove(item);
                item.action.isLike = likeArticle.statics.isLiked;
                item.statics.qty_likes = likeArticle.statics.qtyLikes;
                mListContent.replace(position, item);
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void removeLikeFail() {
                // 不具合に備えてmIsActionLoadingをfalseに戻す
                ((ForumListAdapter)mListAdapter).mIsActionLoading = false;
                //キューから削除
                ((ForumListAdapter)mListAdapter).mActionLikeItems.remove(item);
                mListAdapter.notifyDataSetChanged();
            }
        });

        Map<String, String> params = new HashMap<>();
        // The article is identified to the server by its id and token.
        params.put("id", item.id);
        params.put("token", item.token);
        // The current like state picks the request: a liked item is unliked, any other item is
        // liked.
        if (item.isLike()) {
            likeModel.removeLike(requestToken, params);
        } else {
            likeModel.addLike(requestToken, params);
        }
    }

    @Override
    public void onBookmark(int position,final BaseItem item) {
        BookmarkArticlesModel bookmarkModel = new BookmarkArticlesModel(getActivity(), new BookmarkArticlesModel.Callbacks() {
            @Override
            public void searchAllExecuted() {

            }

            @Override
            public void searchMoreExecuted() {

            }

            @Override
            public void addBookmarkSuccessful(ActionArticle bookmarkArticle) {
                // 不具合に備えてmIsActionLoadingをfalseに戻す
                ((ForumListAdapter)mListAdapter).mIsActionLoading = false;
                //キューから削除
                ((ForumListAdapter)mListAdapter).mActionBookmarkItems.remove(item);
                // Bookmark replies update only the flag; unlike likes, there is no count to copy.
                item.action.isBookmark = bookmarkArticle.statics.isBookmarked;
                mListContent.replace(position, item);
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void addBookmarkFail() {
                // 不具合に備えてmIsActionLoadingをfalseに戻す
                ((ForumListAdapter)mListAdapter).mIsActionLoading = false;
                //キューから削除
                ((ForumListAdapter)mListAdapter).mActionBookmarkItems.remove(item);
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void removeBookmarkSuccessful(ActionArticle bookmarkArticle) {
                // 不具合に備えてmIsActionLoadingをfalseに戻す
                ((ForumListAdapter)mListAdapter).mIsActionLoading = false;
                //キューから削除
                ((ForumListAdapter)mListAdapter).mActionBookmarkItems.remove(item);
                item.action.isBookmark = bookmarkArticle.statics.isBookmarked;
                mListContent.replace(position, item);
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void removeBookmarkFail() {
                // 不具合に備えてmIsActionLoadingをfalseに戻す
                ((ForumListAdapter)mListAdapter).mIsActionLoading = false;
                //キューから削除
                ((ForumListAdapter)mListAdapter).mActionBookmarkItems.remove(item);
                mListAdapter.notifyDataSetChanged();
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("id", item.id);
        params.put("token", item.token);
        // As with likes, the current bookmark state picks between remove and add.
        if (item.isBookmark()) {
            bookmarkModel.removeBookmark(requestToken, params);
        } else {
            bookmarkModel.addBookmark(requestToken, params);
        }
    }
}
