/*
 * Lists medical studies with search, sort and filter, and with like and bookmark actions on each
 * row. onRefresh, a submitted query or a closed sort dialog each set filters on
 * MedicalStudiesModel and call searchAll, and scrolling near the end calls searchMore. Both
 * results rebuild mListContent from the model's list before the adapter redraws. Building the
 * options menu also fetches the user's joined societies into mSocietyListContent. Tapping a row
 * opens StudyDetailTabFragment with the study's id and token, and like or bookmark taps send a
 * request whose answer updates that row in place.
 */
package net.elrivex.acamed.br.fragments.study;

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
import net.elrivex.acamed.br.adapters.StudyAdapter;
import net.elrivex.acamed.br.commons.DialogFragment;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.commons.ListItemContent;
import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.fragments.cases.SortDialogCondition;
import net.elrivex.acamed.br.fragments.cases.SortDialogFragment;
import net.elrivex.acamed.br.models.AuthModel;
import net.elrivex.acamed.br.models.BookmarkArticlesModel;
import net.elrivex.acamed.br.models.LikeArticlesModel;
import net.elrivex.acamed.br.models.MedicalStudiesModel;
import net.elrivex.acamed.br.models.SocietyModel;
import net.elrivex.acamed.br.models.dto.ActionArticle;
import net.elrivex.acamed.br.models.dto.BaseItem;
import net.elrivex.acamed.br.models.dto.MedicalStudy;
import net.elrivex.acamed.br.models.dto.UserGroup;
import net.elrivex.acamed.br.utils.KeyboardUtils;

public class StudyListFragment extends Fragment
        implements
        MedicalStudiesModel.Callbacks,
        SocietyModel.Callbacks,
        DialogFragment.OnDialogInteractionListener,
        StudyAdapter.OnActionClickListener {

    private static final String TAG = StudyListFragment.class.getSimpleName();

    private String requestToken;
    private MedicalStudiesModel mModel;
    private ListItemContent mListContent;
    private SearchView mSearchView;
    private SortDialogCondition mSortCondition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // レイアウト
        mLayout = R.layout.fragment_announce_list;

        // リスト
        mListContent = new ListItemContent<>();
        // The adapter is built over the items of mListContent, and every later change goes through
        // mListContent and ends with notifyDataSetChanged. The fragment is also the adapter's
        // listener for like and bookmark taps.
        mListAdapter = new StudyAdapter<>(getActivity(), R.layout.list_item_study, mListContent.getItems());
        ((StudyAdapter)mListAdapter).setActionListener(this);

        // ソートダイアログ
        mSortCondition = new SortDialogCondition();

        // モデル
        mModel = new MedicalStudiesModel(getActivity(), this);

        AuthModel authModel = new AuthModel(getActivity());
        requestToken = authModel.getTokenUser();

        // Called last, so the layout, adapter and model exist before the base class's onCreate
        // runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // xml のメニューを読み込む
        menuInflater.inflate(R.menu.menu_announce_list, menu);

        AuthModel authModel = new AuthModel(getActivity());
        // This local token is read again from AuthModel rather than taken from the field.
        String requestToken = authModel.getTokenUser();
        // Runs each time the menu is created. searchJoinedSocietyExecuted puts the results in place.
        mSocietyModel = new SocietyModel(getActivity(), this);
        mSocietyModel.searchJoinedSociety(requestToken);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.action_dialog_sort) {
            // The dialog gets the same mSortCondition object that onDialogInteraction later reads,
            // and it reports back to this fragment as its listener.
            SortDialogFragment dialogFragment = new SortDialogFragment();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id and token become DETAIL_ID and DETAIL_TOKEN, which StudyDetailTabFragment hands
        // to both of its pages.
        MedicalStudy medicalStudy = (MedicalStudy)mListAdapter.getItem(position);
        String title = getString(R.string.fragment_title_study_detail);
        Bundle args = new Bundle();
        args.putString("DETAIL_ID", medicalStudy.id);
        args.putString("DETAIL_TOKEN", medicalStudy.token);
        mCallback.onFragmentInteractionStartDetailActivity(StudyDetailTabFragment.class.getName(), title, args);
    }

    @Override
    public void onRefresh() {
        // The progress dialog is shown only when no swipe spinner is running; the list comes back
        // through searchAllExecuted or searchFail.
        if (mSwipeRefreshLayout == null || mSwipeRefreshLayout.isRefreshing() == false) {
            mProgress.show(getFragmentManager(), "");
        }
        mModel.searchAll(requestToken);
    }

    // MedicalStudy

    @Override
    public void searchAllExecuted() {
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        // The list is rebuilt from the model rather than merged, so afterwards it matches
        // getMedicalStudies().
        mListContent.clearItems();
        for (MedicalStudy medicalStudy : mModel.getMedicalStudies()) {
            mListContent.addItem(medicalStudy);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchMoreExecuted() {
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        // Removes the loading footer that scrollCompleted added. Then, like searchAllExecuted, it
        // rebuilds the whole list from the model's list instead of appending only the new page.
        removeListFooterView();
        mListContent.clearItems();
        for (MedicalStudy medicalStudy : mModel.getMedicalStudies()) {
            mListContent.addItem(medicalStudy);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchDetailExecuted() {
    }

    @Override
    public void searchFail() {
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        // The footer is removed here too, so a failed load-more does not leave it showing.
        removeListFooterView();
    }

    // DialogFragment.OnDialogInteractionListener

    @Override
    public void onDialogInteraction() {
        // Checks run in this order, so the first true flag picks the association value; with no
        // flag set, -1 is passed.
        if (mCondition.isAllSelected()) {
            mModel.setAssociation(1);
        } else if (mCondition.isOtherSelected()) {
            mModel.setAssociation(2);
        } else if (mCondition.isJoinedSelected()) {
            mModel.setAssociation(3);
        } else {
            mModel.setAssociation(-1);
        }

        final String separator = ",";
        StringBuilder sb = new StringBuilder();
        // Selected group ids are joined with commas, so ids 4 and 9 give "4,9", and an empty
        // selection gives an empty string.
        for (String str : mUserGroupCondition.mSelectedIds) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(str);
        }
        mModel.setGroupId(sb.toString());

        // If no sort flag is set, setSort is not called and the model keeps its previous sort.
        if (mSortCondition.isTitleSort) {
            mModel.setSort(Model.SORT.TITLE.ordinal());
        } else if (mSortCondition.isUpdatedSort) {
            mModel.setSort(Model.SORT.DT_LAST_UPDATE.ordinal());
        } else if (mSortCondition.isViewSort) {
            mModel.setSort(Model.SORT.QTY_ACCESS_UNIQUE.ordinal());
        }

        // Every dialog result reloads the list with searchAll.
        mProgress.show(getFragmentManager(), "");
        mModel.searchAll(requestToken);
    }

    @Override
    protected void scrollTouchScroll() {
        // Scrolling hides the keyboard and takes focus away from the search box.
        KeyboardUtils.hide(getActivity());
        mSearchView.clearFocus();
    }

    @Override
    public void scrollCompleted(int currentItemCount) {
        // Loads the next page once the count reaches ten below the number of loaded studies. With
        // 50 loaded, a count of 40 or more triggers it, but only while the model reports more data
        // and no request is running, which keeps repeated scroll events from starting duplicate
        // loads.
        if ((currentItemCount >= mModel.getMedicalStudies().size() - 10) && (mModel.isMoreLoad == true) && (mModel.isLoading == false)) {
            addListFooterView();
            mModel.searchMore(requestToken);
        }
    }

    @Override
    protected void updateView(View view) {
        mSearchView = (SearchView)view.findViewById(R.id.search_view);
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setOnQueryTextListener(onQueryTextListener);
        // A tap on the search view expands it.
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchView.onActionViewExpanded();
            }
        });
    }

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // Any edit clears the keyword without searching, so the next submit decides the
            // keyword. For example, typing "abc" resets it three times, and submitting "abc" then
            // sets it.
            mModel.setKeyword(null);
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // An empty query sets no keyword, and the search still runs with whatever keyword the
            // model holds.
            if (query != null && query.equals("") == false) {
                mModel.setKeyword(query);
            }
            mSearchView.clearFocus();
            mProgress.show(getFragmentManager(), "");
            mModel.searchAll(requestToken);
            // Returning false lets SearchView carry out its default submit handling as well.
            return false;
        }
    };

    // SocietyModel.Callbacks

    @Override
    public void searchJoinedSocietyExecuted() {
        // Each answer replaces the groups, as the menu is created again.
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

    // StudyAdapter.OnActionClickListener

    @Override
    public void onLike(final int position, final BaseItem item) {
        Log.d(TAG, "onLike");
        // A new model is made for each tap. Each of its four callbacks clears the adapter's busy
        // flag and drops the item from mActionLikeItems, so the row leaves its pending state. Both
        // success paths also copy the server's like state and count into the item before replacing
        // it at its position.
        LikeArticlesModel likeModel = new LikeArticlesModel(getActivity(), new LikeArticlesModel.Callbacks(){
            @Override
            public void addLikeSuccessful(ActionArticle likeArticle) {
                ((StudyAdapter) mListAdapter).mIsActionLoading = false;
                ((StudyAdapter) mListAdapter).mActionLikeItems.remove(item);
                item.action.isLike = likeArticle.statics.isLiked;
                item.statics.qty_likes = likeArticle.statics.qtyLikes;
                mListContent.replace(position, item);
                mListAdapter.notifyDataSetChanged();
            }
            @Override
            public void addLikeFail() {
                ((StudyAdapter) mListAdapter).mIsActionLoading = false;
                ((StudyAdapter) mListAdapter).mActionLikeItems.remove(item);
                mListAdapter.notifyDataSetChanged();
            }
            @Override
            public void removeLikeSuccessful(ActionArticle likeArticle) {
                ((StudyAdapter) mListAdapter).mIsActionLoading = false;
                ((StudyAdapter) mListAdapter).mActionLikeItems.remove(item);
                item.action.isLike = likeArticle.statics.isLiked;
                item.statics.qty_likes = likeArticle.statics.qtyLikes;
                mListContent.replace(position, item);
                mListAdapter.notifyDataSetChanged();
            }
            @Override
            public void removeLikeFail() {
                ((StudyAdapter) mListAdapter).mIsActionLoading = false;
                ((StudyAdapter) mListAdapter).mActionLikeItems.remove(item);
                mListAdapter.notifyDataSetChanged();
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("id", item.id);
        params.put("token", item.token);
        // The item's current state picks the request: an item already liked is unliked, and any
        // other is liked.
        if (item.isLike()) {
            likeModel.removeLike(requestToken, params);
        } else {
            likeModel.addLike(requestToken, params);
        }
    }

    @Override
    public void onBookmark(final int position, final BaseItem item) {
        // Mirrors onLike for bookmarks, except that success copies only the bookmark flag and no
        // count; the two search callbacks are required by the interface and left empty.
        BookmarkArticlesModel bookmarkModel = new BookmarkArticlesModel(getActivity(), new BookmarkArticlesModel.Callbacks(){
            @Override public void searchAllExecuted() {}
            @Override public void searchMoreExecuted() {}
            @Override
            public void addBookmarkSuccessful(ActionArticle bookmarkArticle) {
                ((StudyAdapter)mListAdapter).mIsActionLoading = false;
                ((StudyAdapter)mListAdapter).mActionBookmarkItems.remove(item);
                item.action.isBookmark = bookmarkArticle.statics.isBookmarked;
                mListContent.replace(position, item);
                mListAdapter.notifyDataSetChanged();
            }
            @Override
            public void addBookmarkFail() {
                ((StudyAdapter)mListAdapter).mIsActionLoading = false;
                ((StudyAdapter)mListAdapter).mActionBookmarkItems.remove(item);
                mListAdapter.notifyDataSetChanged();
            }
            @Override
            public void removeBookmarkSuccessful(ActionArticle bookmarkArticle) {
                ((StudyAdapter)mListAdapter).mIsActionLoading = false;
                ((StudyAdapter)mListAdapter).mActionBookmarkItems.remove(item);
                item.action.isBookmark = bookmarkArticle.statics.isBookmarked;
                mListContent.replace(position, item);
                mListAdapter.notifyDataSetChanged();
            }
            @Override
            public void removeBookmarkFail() {
                ((StudyAdapter)mListAdapter).mIsActionLoading = false;
                ((StudyAdapter)mListAdapter).mActionBookmarkItems.remove(item);
                mListAdapter.notifyDataSetChanged();
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("id", item.id);
        params.put("token", item.token);
        // An item already bookmarked gets removeBookmark, and any other gets addBookmark.
        if (item.isBookmark()) {
            bookmarkModel.removeBookmark(requestToken, params);
        } else {
            bookmarkModel.addBookmark(requestToken, params);
        }
    }

}
