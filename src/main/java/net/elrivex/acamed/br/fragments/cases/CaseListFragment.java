/*
 * Lists clinical cases with keyword search, a sort and filter dialog, paging on scroll and like
 * and bookmark toggles on each row. ClinicalCasesModel holds the search settings and the loaded
 * cases, and its callbacks copy the cases into mListContent, which backs the StudyAdapter.
 * SocietyModel fills the list of joined groups offered by the filter. Each like or bookmark tap
 * builds its own model, whose callback writes the new state back into the tapped row. Tapping a
 * row opens the case in CaseDetailTabFragment.
 */
package net.elrivex.acamed.br.fragments.cases;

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
import net.elrivex.acamed.br.models.AuthModel;
import net.elrivex.acamed.br.models.BookmarkArticlesModel;
import net.elrivex.acamed.br.models.ClinicalCasesModel;
import net.elrivex.acamed.br.models.LikeArticlesModel;
import net.elrivex.acamed.br.models.SocietyModel;
import net.elrivex.acamed.br.models.dto.ActionArticle;
import net.elrivex.acamed.br.models.dto.BaseItem;
import net.elrivex.acamed.br.models.dto.ClinicalCase;
import net.elrivex.acamed.br.models.dto.UserGroup;
import net.elrivex.acamed.br.utils.KeyboardUtils;

public class CaseListFragment extends Fragment
        implements ClinicalCasesModel.Callbacks, SocietyModel.Callbacks, DialogFragment.OnDialogInteractionListener, StudyAdapter.OnActionClickListener {

    private static final String TAG = CaseListFragment.class.getSimpleName();

    private ListItemContent mListContent;
    private ClinicalCasesModel mModel;
    private String requestToken;

    private SortDialogCondition mSortCondition;
    private SearchView mSearchView;

    public CaseListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.fragment_announce_list;

        mListContent = new ListItemContent<ClinicalCase>();
        // The adapter is built over the items of mListContent; later updates change mListContent
        // and then call notifyDataSetChanged.
        mListAdapter = new StudyAdapter(getActivity(), R.layout.list_item_study, mListContent.getItems());
        ((StudyAdapter)mListAdapter).setActionListener(this);

        mSortCondition = new SortDialogCondition();
        mModel = new ClinicalCasesModel(getActivity(), this);

        // Get Token
        AuthModel authModel = new AuthModel(getActivity());
        requestToken  = authModel.getTokenUser();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_announce_list, menu);

        // The joined groups are fetched again each time the menu is created, with a fresh
        // SocietyModel and token; the answer lands in searchJoinedSocietyExecuted.
        AuthModel authModel = new AuthModel(getActivity());
        String requestToken  = authModel.getTokenUser();

        mSocietyModel = new SocietyModel(getActivity(), this);
        mSocietyModel.searchJoinedSociety(requestToken);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if(item.getItemId() == R.id.action_dialog_sort) {
            // The dialog edits the shared mSortCondition object and reports back through
            // onDialogInteraction, which reads it to set the sort.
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
        ClinicalCase clinicalCase = (ClinicalCase) mListAdapter.getItem(position);

        String title = getString(R.string.fragment_title_case_detail);
        // DETAIL_ID and DETAIL_TOKEN are the keys CaseDetailFragment reads from its arguments.
        Bundle args = new Bundle();
        args.putString("DETAIL_ID", clinicalCase.id);
        args.putString("DETAIL_TOKEN", clinicalCase.token);
        mCallback.onFragmentInteractionStartDetailActivity(CaseDetailTabFragment.class.getName(), title, args);
    }

    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing()) {
            mProgress.show(getFragmentManager(), "");
        }

        // Results come back through searchAllExecuted or searchFail.
        mModel.searchAll(requestToken);
    }

    @Override
    public void searchAllExecuted() {
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);

        mListContent.clearItems();
        for (ClinicalCase clinicalCase : mModel.getClinicalCases()) {
            mListContent.addItem(clinicalCase);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchMoreExecuted() {
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        removeListFooterView();

        // The list is rebuilt from the model's whole case list instead of being appended to, so
        // getClinicalCases must already include earlier pages; otherwise the rows loaded before
        // would vanish after each page.
        mListContent.clearItems();
        for (ClinicalCase clinicalCase : mModel.getClinicalCases()) {
            mListContent.addItem(clinicalCase);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchDetailExecuted() {
    }

    @Override
    protected void scrollTouchScroll() {
        // キーボードを隠して、SearchViewからフォーカスを外す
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
        // Loading starts when the reported count is within 10 of the loaded total: with 40 cases
        // loaded, 30 triggers it and 29 does not. isLoading stops a second request while one is
        // pending, and nothing is requested while isMoreLoad is false.
        if (currentItemCount >= mModel.getClinicalCases().size() - 10 && mModel.isMoreLoad && !mModel.isLoading) {
            // The footer added here is removed again by searchMoreExecuted or searchFail.
            addListFooterView();
            mModel.searchMore(requestToken);
        }
    }

    @Override
    public void onDialogInteraction() {
        // Association filter: 1 = all, 2 = other, 3 = joined, -1 = none
        if (mCondition.isAllSelected()) {
            mModel.setAssociation(1);
        } else if (mCondition.isOtherSelected()) {
            mModel.setAssociation(2);
        } else if (mCondition.isJoinedSelected()) {
            mModel.setAssociation(3);
        } else {
            mModel.setAssociation(-1);
        }

        // Comma区切りで学会IDを追加する
        String separator = ",";
        // Selected group IDs are joined with commas, so IDs 3 and 7 give "3,7" and an empty
        // selection gives an empty string.
        StringBuilder sb = new StringBuilder();
        for(String selectedId : mUserGroupCondition.mSelectedIds) {
            if(sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(selectedId);
        }
        mModel.setGroupId(sb.toString());

        // The sort value sent is the enum constant's ordinal, so reordering Model.SORT changes it;
        // if none of the flags is set, the model keeps its previous sort.
        if (mSortCondition.isTitleSort) {
            mModel.setSort(Model.SORT.TITLE.ordinal());
        } else if (mSortCondition.isUpdatedSort) {
            mModel.setSort(Model.SORT.DT_LAST_UPDATE.ordinal());
        } else if (mSortCondition.isViewSort) {
            mModel.setSort(Model.SORT.QTY_ACCESS_UNIQUE.ordinal());
        }

        // Every confirmation of the dialog reloads the list with all current settings.
        mProgress.show(getFragmentManager(), "");
        mModel.searchAll(requestToken);
    }

    @Override
    protected void updateView(View view) {
        mSearchView = (SearchView) view.findViewById(R.id.search_view);
        // A click anywhere on the view expands it for typing.
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setOnQueryTextListener(onQueryTextListener);
        mSearchView.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchView.onActionViewExpanded();
            }
        }));
    }

    @Override
    public void searchJoinedSocietyExecuted() {
        // Each answer replaces the groups, as the menu is created again.
        mSocietyListContent.clearItems();
        // Only the group list is refilled here; no case search is run.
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

    @Override
    public void onLike(int position, BaseItem item) {
        Log.d(TAG, "onLike");
        // The callback captures the tapped item and its position. Every result clears the
        // adapter's mIsActionLoading flag and removes the item from mActionLikeItems before
        // redrawing; success also copies the liked state and like count from the answer into the
        // item and writes it back at the captured position.
        LikeArticlesModel likeModel = new LikeArticlesModel(getActivity(), new LikeArticlesModel.Callbacks() {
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

        // The request flips the current state: a liked item is unliked, any other item is liked.
        if (item.isLike()) {
            likeModel.removeLike(requestToken, params);
        } else {
            likeModel.addLike(requestToken, params);
        }
    }

    @Override
    public void onBookmark(int position, BaseItem item) {
        // Follows the same pattern as onLike, but only the bookmark flag is copied back; this
        // model's list-search callbacks are left empty.
        BookmarkArticlesModel bookmarkModel = new BookmarkArticlesModel(getActivity(), new BookmarkArticlesModel.Callbacks() {
            @Override
            public void searchAllExecuted() {
            }

            @Override
            public void searchMoreExecuted() {
            }

            @Override
            public void addBookmarkSuccessful(ActionArticle bookmarkArticle) {
                ((StudyAdapter) mListAdapter).mIsActionLoading = false;
                ((StudyAdapter) mListAdapter).mActionBookmarkItems.remove(item);
                item.action.isBookmark = bookmarkArticle.statics.isBookmarked;
                mListContent.replace(position, item);
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void addBookmarkFail() {
                ((StudyAdapter) mListAdapter).mIsActionLoading = false;
                ((StudyAdapter) mListAdapter).mActionBookmarkItems.remove(item);
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void removeBookmarkSuccessful(ActionArticle bookmarkArticle) {
                ((StudyAdapter) mListAdapter).mIsActionLoading = false;
                ((StudyAdapter) mListAdapter).mActionBookmarkItems.remove(item);
                item.action.isBookmark = bookmarkArticle.statics.isBookmarked;
                mListContent.replace(position, item);
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void removeBookmarkFail() {
                ((StudyAdapter) mListAdapter).mIsActionLoading = false;
                ((StudyAdapter) mListAdapter).mActionBookmarkItems.remove(item);
                mListAdapter.notifyDataSetChanged();
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("id", item.id);
        params.put("token", item.token);

        // A bookmarked item is unbookmarked, any other item is bookmarked.
        if (item.isBookmark()) {
            bookmarkModel.removeBookmark(requestToken, params);
        } else {
            bookmarkModel.addBookmark(requestToken, params);
        }
    }

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // A null or empty query leaves the keyword as it is; because onQueryTextChange sets it
            // to null on every edit, clearing the box and then submitting searches with no
            // keyword.
            if (query != null && !query.equals("")) {
                mModel.setKeyword(query);
            }

            mSearchView.clearFocus();
            mProgress.show(getFragmentManager(), "");
            mModel.searchAll(requestToken);
            // Returning false leaves the SearchView to its default submit handling.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Any edit drops the keyword without searching, so the list keeps its rows until the
            // next submit or other reload.
            mModel.setKeyword(null);
            return false;
        }
    };
}
