/*
 * Lists events with keyword search, a sort and filter dialog, paging on scroll, and like and
 * bookmark actions on each row. EventModel holds the query state (keyword, association, group ids,
 * sort) and runs the searches. Its callbacks rebuild mListContent from getEvents and redraw the
 * adapter. Tapping a row opens EventDetailFragment with that event's id and token. Each like or
 * bookmark tap makes its own model, whose callbacks clear the adapter's busy state and write the
 * server's new values back into the row.
 */
package net.elrivex.acamed.br.fragments.event;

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
import net.elrivex.acamed.br.adapters.AnnounceListAdapter;
import net.elrivex.acamed.br.commons.DialogFragment;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.commons.ListItemContent;
import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.fragments.announce.SortDialogCondition;
import net.elrivex.acamed.br.fragments.announce.SortDialogFragment;
import net.elrivex.acamed.br.models.AuthModel;
import net.elrivex.acamed.br.models.BookmarkArticlesModel;
import net.elrivex.acamed.br.models.EventModel;
import net.elrivex.acamed.br.models.LikeArticlesModel;
import net.elrivex.acamed.br.models.SocietyModel;
import net.elrivex.acamed.br.models.dto.ActionArticle;
import net.elrivex.acamed.br.models.dto.BaseItem;
import net.elrivex.acamed.br.models.dto.Event;
import net.elrivex.acamed.br.models.dto.UserGroup;
import net.elrivex.acamed.br.utils.KeyboardUtils;

public class EventListFragment extends Fragment implements EventModel.Callbacks, SocietyModel.Callbacks,
        DialogFragment.OnDialogInteractionListener, AnnounceListAdapter.OnActionClickListener {
    private static final String TAG = EventListFragment.class.getSimpleName();

    private SearchView mSearchView;
    private EventModel mModel;
    private String requestToken;
    private ListItemContent mListContent;
    /**
     * Handed to each SortDialogFragment opened from the menu, and read in onDialogInteraction to
     * pick the sort.
     */
    private SortDialogCondition mSortCondition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.fragment_announce_list;
        mListContent = new ListItemContent();
        // The adapter is built on mListContent's item list. The search callbacks refill
        // mListContent and then call notifyDataSetChanged.
        mListAdapter = new AnnounceListAdapter(getActivity(), R.layout.list_item_announce, mListContent.getItems());
        ((AnnounceListAdapter) mListAdapter).setActionListener(this);
        mModel = new EventModel(getActivity(), this);
        mSortCondition = new SortDialogCondition();
        AuthModel authModel = new AuthModel(getActivity());
        requestToken = authModel.getTokenUser();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_announce_list, menu);
        AuthModel authModel = new AuthModel(getActivity());
        // This local token is read again from AuthModel and hides the field of the same name.
        String requestToken = authModel.getTokenUser();

        // The joined-society search runs each time the options menu is created.
        // searchJoinedSocietyExecuted puts its results in mSocietyListContent, in place of the last.
        mSocietyModel = new SocietyModel(getActivity(), this);
        mSocietyModel.searchJoinedSociety(requestToken);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.action_dialog_sort) {
            SortDialogFragment dialogFragment = new SortDialogFragment();
            // This fragment is the dialog's OnDialogInteractionListener, and onDialogInteraction
            // applies the chosen conditions.
            dialogFragment.setCondition(mSortCondition);
            dialogFragment.setListener(this);
            dialogFragment.show(getFragmentManager(), "TAG");
            handled = true;
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // DETAIL_ID and DETAIL_TOKEN are the keys EventDetailFragment.onCreate reads.
        Event event = (Event) mListAdapter.getItem(position);
        String title = getString(R.string.fragment_title_event_detail);
        Bundle bundle = new Bundle();
        bundle.putString("DETAIL_ID", event.id);
        bundle.putString("DETAIL_TOKEN", event.token);
        mCallback.onFragmentInteractionStartDetailActivity(EventDetailFragment.class.getName(), title, bundle);
    }

    @Override
    public void onRefresh() {
        // The progress dialog appears only when the refresh did not come from a swipe already
        // showing its indicator.
        if (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing()) {
            mProgress.show(getFragmentManager(), "");
        }
        mModel.searchAll(requestToken);
    }

    @Override
    public void searchAllExecuted() {
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        // The list is rebuilt from the model's whole event list rather than appended to.
        mListContent.clearItems();
        for (Event event : mModel.getEvents()) {
            mListContent.addItem(event);
        }

        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchMoreExecuted() {
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        // Removes the footer that scrollCompleted added before searchMore. The list is then
        // rebuilt in full, as in searchAllExecuted.
        removeListFooterView();

        mListContent.clearItems();
        for (Event event : mModel.getEvents()) {
            mListContent.addItem(event);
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
        // The paging footer is removed here too, so a failed searchMore does not leave it showing.
        removeListFooterView();
    }

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // Any edit clears the model's keyword without searching. The keyword is set again only
            // on submit.
            mModel.setKeyword(null);
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {

            // An empty query sets no keyword, so the search uses whatever the model holds, which
            // the last text change reset to null.
            if (query != null && !query.equals("")) {
                mModel.setKeyword(query);
            }
            mSearchView.clearFocus();
            mProgress.show(getFragmentManager(), "");
            mModel.searchAll(requestToken);
            return false;
        }
    };

    @Override
    protected void scrollTouchScroll() {
        // Scrolling the list hides the keyboard and takes focus from the search box.
        KeyboardUtils.hide(getActivity());
        mSearchView.clearFocus();
    }

    @Override
    public void scrollCompleted(int currentItemCount) {
        // Paging starts once the count reaches ten short of the loaded events, and only while the
        // model reports more to load and no request in flight. Example: with 50 events loaded, a
        // count of 40 or more triggers it. With 5 loaded the limit is -5, so any count does.
        if (currentItemCount >= mModel.getEvents().size() - 10 &&
                mModel.isMoreLoad && !mModel.isLoading) {
            addListFooterView();
            mModel.searchMore(requestToken);
        }
    }

    @Override
    protected void updateView(final View view) {
        mSearchView = (SearchView) view.findViewById(R.id.search_view);
        // The submit button and query listener route searches through onQueryTextListener, and a
        // click on the view expands it.
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setOnQueryTextListener(onQueryTextListener);
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchView.onActionViewExpanded();
            }
        });
    }

    @Override
    public void onDialogInteraction() {
        // The selected filter maps to association 1 (all), 2 (other) or 3 (joined), checked in
        // that order. With none selected it is -1.
        if (mCondition.isAllSelected()) {
            mModel.setAssociation(1);
        } else if (mCondition.isOtherSelected()) {
            mModel.setAssociation(2);
        } else if (mCondition.isJoinedSelected()) {
            mModel.setAssociation(3);
        } else {
            mModel.setAssociation(-1);
        }

        String separator = ",";
        StringBuilder sb = new StringBuilder();
        // Selected group ids are joined with commas, so ["3", "7"] gives "3,7" and no selection
        // gives an empty string.
        for (String selectedId : mUserGroupCondition.mSelectedIds) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(selectedId);
        }
        mModel.setGroupId(sb.toString());

        // Title sort wins when both flags are set. With neither set, the model keeps its previous
        // sort.
        if (mSortCondition.isTitleSort) {
            mModel.setSort(Model.SORT.TITLE.ordinal());
        } else if (mSortCondition.isDateSort) {
            mModel.setSort(Model.SORT.DT_LAST_UPDATE.ordinal());
        }

        // The new conditions take effect through a fresh searchAll, which replaces the whole list.
        mProgress.show(getFragmentManager(), "");
        mModel.searchAll(requestToken);
    }

    @Override
    public void searchJoinedSocietyExecuted() {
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

    /**
     * Each tap builds its own LikeArticlesModel, whose callbacks capture this position and item.
     */
    @Override
    public void onLike(final int position, final BaseItem item) {
        Log.d(TAG, "onLike");
        LikeArticlesModel likeModel = new LikeArticlesModel(getActivity(),
                new LikeArticlesModel.Callbacks() {

                    // Every outcome clears the adapter's mIsActionLoading and drops the item from
                    // mActionLikeItems. Only the success paths also copy isLiked and qtyLikes from
                    // the response into the item.
                    @Override
                    public void addLikeSuccessful(ActionArticle likeArticle) {
                        ((AnnounceListAdapter) mListAdapter).mIsActionLoading = false;
                        ((AnnounceListAdapter) mListAdapter).mActionLikeItems.remove(item);
                        item.action.isLike = likeArticle.statics.isLiked;
                        item.statics.qty_likes = likeArticle.statics.qtyLikes;
                        // The updated item is put back at its position before the adapter redraws.
                        mListContent.replace(position, item);
                        mListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void addLikeFail() {
                        ((AnnounceListAdapter) mListAdapter).mIsActionLoading = false;
                        ((AnnounceListAdapter) mListAdapter).mActionLikeItems.remove(item);
                        mListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void removeLikeSuccessful(ActionArticle likeArticle) {
                        ((AnnounceListAdapter) mListAdapter).mIsActionLoading = false;
                        ((AnnounceListAdapter) mListAdapter).mActionLikeItems.remove(item);
                        item.action.isLike = likeArticle.statics.isLiked;
                        item.statics.qty_likes = likeArticle.statics.qtyLikes;
                        mListContent.replace(position, item);
                        mListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void removeLikeFail() {
                        ((AnnounceListAdapter) mListAdapter).mIsActionLoading = false;
                        ((AnnounceListAdapter) mListAdapter).mActionLikeItems.remove(item);
                        mListAdapter.notifyDataSetChanged();
                    }
                });
        Map<String, String> params = new HashMap<>();
        params.put("id", item.id);
        params.put("token", item.token);
        // The current state picks the call: a liked item is unliked, and any other is liked. The
        // request carries the item's id and token.
        if (item.isLike()) {
            likeModel.removeLike(requestToken, params);
        } else {
            likeModel.addLike(requestToken, params);
        }
    }

    @Override
    public void onBookmark(final int position, final BaseItem item) {
        // Works like onLike. BookmarkArticlesModel's list-search callbacks are left empty, and
        // only the add and remove results change the row.
        BookmarkArticlesModel bookmarkModel = new BookmarkArticlesModel(getActivity(),
                new BookmarkArticlesModel.Callbacks() {
                    @Override
                    public void searchAllExecuted() {
                    }

                    @Override
                    public void searchMoreExecuted() {
                    }

                    // Success copies only isBookmarked back into the item; no count is changed.
                    @Override
                    public void addBookmarkSuccessful(ActionArticle bookmarkArticle) {
                        ((AnnounceListAdapter) mListAdapter).mIsActionLoading = false;
                        ((AnnounceListAdapter) mListAdapter).mActionBookmarkItems.remove(item);
                        item.action.isBookmark = bookmarkArticle.statics.isBookmarked;
                        mListContent.replace(position, item);
                        mListAdapter.notifyDataSetChanged();
                    }

                    // On failure the item keeps its old bookmark state, and only the adapter's
                    // busy state is cleared.
                    @Override
                    public void addBookmarkFail() {
                        ((AnnounceListAdapter) mListAdapter).mIsActionLoading = false;
                        ((AnnounceListAdapter) mListAdapter).mActionBookmarkItems.remove(item);
                        mListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void removeBookmarkSuccessful(ActionArticle bookmarkArticle) {
                        ((AnnounceListAdapter) mListAdapter).mIsActionLoading = false;
                        ((AnnounceListAdapter) mListAdapter).mActionBookmarkItems.remove(item);
                        item.action.isBookmark = bookmarkArticle.statics.isBookmarked;
                        mListContent.replace(position, item);
                        mListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void removeBookmarkFail() {
                        ((AnnounceListAdapter) mListAdapter).mIsActionLoading = false;
                        ((AnnounceListAdapter) mListAdapter).mActionBookmarkItems.remove(item);
                        mListAdapter.notifyDataSetChanged();
                    }
                });
        Map<String, String> params = new HashMap<>();
        params.put("id", item.id);
        params.put("token", item.token);
        // A bookmarked item is unbookmarked, and any other is bookmarked, with the same id and
        // token parameters as a like.
        if (item.isBookmark()) {
            bookmarkModel.removeBookmark(requestToken, params);
        } else {
            bookmarkModel.addBookmark(requestToken, params);
        }
    }

}
