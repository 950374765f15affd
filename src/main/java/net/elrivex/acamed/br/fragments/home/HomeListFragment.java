/*
 * Shows the home feed and opens the matching detail screen when a row is tapped. HomeModel loads
 * summaries with the user token and reports back through searchAllExecuted, searchMoreExecuted and
 * searchFail. Those callbacks rebuild or tidy mListContent, which feeds mListAdapter. Scrolling
 * near the end asks for the next page while a footer is shown. Like and bookmark taps from the
 * adapter each create a one-off model whose callbacks clear the adapter's pending state and, on
 * success, write the server's new values into the tapped item.
 */
package net.elrivex.acamed.br.fragments.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.adapters.AnnounceListAdapter;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.commons.ListItemContent;
import net.elrivex.acamed.br.fragments.announce.AnnounceDetailFragment;
import net.elrivex.acamed.br.fragments.cases.CaseDetailTabFragment;
import net.elrivex.acamed.br.fragments.event.EventDetailFragment;
import net.elrivex.acamed.br.fragments.forum.ForumDetailTabFragment;
import net.elrivex.acamed.br.fragments.study.StudyDetailTabFragment;
import net.elrivex.acamed.br.models.AuthModel;
import net.elrivex.acamed.br.models.BookmarkArticlesModel;
import net.elrivex.acamed.br.models.HomeModel;
import net.elrivex.acamed.br.models.LikeArticlesModel;
import net.elrivex.acamed.br.models.dto.ActionArticle;
import net.elrivex.acamed.br.models.dto.BaseItem;
import net.elrivex.acamed.br.models.dto.Home;
import net.elrivex.acamed.br.utils.CategoryUtils;

public class HomeListFragment extends Fragment implements HomeModel.Callbacks, AnnounceListAdapter.OnActionClickListener {

    private static final String TAG = HomeListFragment.class.getSimpleName();

    private Activity mActivity;

    private HomeModel mModel;
    private AuthModel mAuthModel;

    private ListItemContent mListContent;

    /**
     * User token sent with each request; it stays null when AuthModel has no saved login, and
     * onRefresh reads it again.
     */
    private String requestToken = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout, content and adapter are set before super.onCreate, so they are already in place
        // for the base class's setup.
        mLayout = R.layout.fragment_home_list;
        mListContent = new ListItemContent();
        // The adapter is built on mListContent's items, so every update below goes through
        // mListContent and is followed by notifyDataSetChanged.
        mListAdapter = new AnnounceListAdapter(getActivity(), R.layout.list_item_announce, mListContent.getItems());
        ((AnnounceListAdapter)mListAdapter).setActionListener(this);

        mModel = new HomeModel(getActivity(), this);
        mAuthModel = new AuthModel(getActivity());
        if (mAuthModel.chkSave()) {
            requestToken = mAuthModel.getTokenUser();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Home home = (Home) mListAdapter.getItem(position);
        // Without a host callback a tap does nothing.
        if (mCallback != null) {
            // The item's type becomes a category tag that picks both the title and the detail
            // fragment; for example a FORUM tag opens ForumDetailTabFragment with the forum detail
            // title.
            String category = CategoryUtils.getCategory(home.type);

            String title = null;
            String detailFragmentName = null;
            switch (CategoryUtils.Tag.getEnum(category)) {
                case ANNOUNCE:
                    title = getString(R.string.fragment_title_announce_detail);
                    detailFragmentName = AnnounceDetailFragment.class.getName();
                    break;
                case EVENT:
                    title = getString(R.string.fragment_title_event_detail);
                    detailFragmentName = EventDetailFragment.class.getName();
                    break;
                case FORUM:
                    title = getString(R.string.fragment_title_forum_detail);
                    detailFragmentName = ForumDetailTabFragment.class.getName();
                    break;
                case CASES:
                    title = getString(R.string.fragment_title_case_detail);
                    detailFragmentName = CaseDetailTabFragment.class.getName();
                    break;
                case STUDY:
                    title = getString(R.string.fragment_title_study_detail);
                    detailFragmentName = StudyDetailTabFragment.class.getName();
                    break;
                default:
                    // A category with no matching case opens nothing.
                    return;
            }

            Bundle args = new Bundle();
            // The detail screen gets the row's id and token under these keys.
            args.putString("DETAIL_ID", home.id);
            args.putString("DETAIL_TOKEN", home.token);

            mCallback.onFragmentInteractionStartDetailActivity(detailFragmentName, title, args);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        if (mAuthModel.chkSave()) {
            // The saved login may have changed since the last load (logout, then a new login).
            requestToken = mAuthModel.getTokenUser();

            // During a pull-to-refresh the swipe spinner is already showing, so no progress dialog
            // is added, and a fresh HomeModel replaces the old one along with its loading and
            // paging flags; otherwise the progress dialog covers the load.
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                mModel = new HomeModel(getActivity(), this);
            } else {
                mProgress.show(getFragmentManager(), "");
            }

            mModel.searchAll(requestToken);
        } else if (mSwipeRefreshLayout != null) {
            // Without a saved login nothing loads, so a pull ends at once.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void searchAllExecuted() {
        // Both indicators are cleared, whichever one was showing.
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);

        // The list is rebuilt from every summary the model holds rather than appended to.
        mListContent.clearItems();
        for (Home home : mModel.getSummaries()) {
            mListContent.addItem(home);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchMoreExecuted() {
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        // Removes the footer added in scrollCompleted.
        removeListFooterView();

        // As in searchAllExecuted, the whole list is rebuilt from the model's summaries instead of
        // adding only the new page.
        mListContent.clearItems();
        for (Home home : mModel.getSummaries()) {
            mListContent.addItem(home);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchFail() {
        // On failure the indicators and footer go away, but the rows already shown stay.
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        removeListFooterView();
    }

    @Override
    public void scrollCompleted(int totalItemCnt) {
        // Asks for more once the given count is within 10 of the loaded summaries, and only if the
        // model has more to load and no load is running. With 50 summaries, any count of 40 or
        // more triggers it.
        if (totalItemCnt >= mModel.getSummaries().size() - 10 && mModel.isMoreLoad && !mModel.isLoading) {
            // フッター追加
            addListFooterView();

            // Uses the same user token as the last full load.
            mModel.searchMore(requestToken);
        }
    }

    @Override
    public void onDialogInteraction() {
        // NOP
    }

    @Override
    public void onLike(final int position, final BaseItem item) {
        // A new model is made per tap, and its callbacks capture the tapped position and item.
        LikeArticlesModel likeArticlesModel = new LikeArticlesModel(getActivity(),
                new LikeArticlesModel.Callbacks() {
                    @Override
                    public void addLikeSuccessful(ActionArticle articleLike) {
                        ((AnnounceListAdapter)mListAdapter).mIsActionLoading = false;
                        ((AnnounceListAdapter)mListAdapter).mActionLikeItems.remove(item);
                        // On success the like flag and count come from the server response instead
                        // of being toggled locally.
                        item.action.isLike = articleLike.statics.isLiked;
                        item.statics.qty_likes = articleLike.statics.qtyLikes;
                        // The updated item is put back at the position captured at tap time, and
                        // the adapter is redrawn.
                        mListContent.replace(position, item);
                        mListAdapter.notifyDataSetChanged();
                    }

                    // On failure only the adapter's loading flag and this item's pending entry are
                    // cleared; the item's like values stay unchanged.
                    @Override
                    public void addLikeFail() {
                        ((AnnounceListAdapter)mListAdapter).mIsActionLoading = false;
                        ((AnnounceListAdapter)mListAdapter).mActionLikeItems.remove(item);
                        mListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void removeLikeSuccessful(ActionArticle articleLike) {
                        ((AnnounceListAdapter)mListAdapter).mIsActionLoading = false;
                        ((AnnounceListAdapter)mListAdapter).mActionLikeItems.remove(item);
                        item.action.isLike = articleLike.statics.isLiked;
                        item.statics.qty_likes = articleLike.statics.qtyLikes;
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

        // The article is identified by its own id and token, while requestToken identifies the
        // user.
        Map<String, String> params = new HashMap<>();
        params.put("id", item.id);
        params.put("token", item.token);

        // The current like state picks the call: a liked item is unliked, and an unliked one is
        // liked.
        if (item.isLike()) {
            likeArticlesModel.removeLike(requestToken, params);
        } else {
            likeArticlesModel.addLike(requestToken, params);
        }
    }

    @Override
    public void onBookmark(final int position, final BaseItem item) {
        BookmarkArticlesModel bookmarkArticlesModel = new BookmarkArticlesModel(getActivity(),
                new BookmarkArticlesModel.Callbacks() {
                    // The list-loading callbacks of this model have no work to do here.
                    @Override
                    public void searchAllExecuted() {
                        // NOP
                    }

                    @Override
                    public void searchMoreExecuted() {
                        // NOP
                    }

                    @Override
                    public void addBookmarkSuccessful(ActionArticle articleBookmark) {
                        ((AnnounceListAdapter)mListAdapter).mActionBookmarkItems.remove(item);
                        ((AnnounceListAdapter)mListAdapter).mIsActionLoading = false;
                        // The bookmark flag is taken from the response; unlike likes, there is no
                        // count to update.
                        item.action.isBookmark = articleBookmark.statics.isBookmarked;
                        mListContent.replace(position, item);
                        mListAdapter.notifyDataSetChanged();
                    }

                    // On failure the bookmark flag stays as it was, and only the pending state is
                    // cleared.
                    @Override
                    public void addBookmarkFail() {
                        ((AnnounceListAdapter)mListAdapter).mIsActionLoading = false;
                        ((AnnounceListAdapter)mListAdapter).mActionBookmarkItems.remove(item);
                        mListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void removeBookmarkSuccessful(ActionArticle articleBookmark) {
                        ((AnnounceListAdapter)mListAdapter).mActionBookmarkItems.remove(item);
                        ((AnnounceListAdapter)mListAdapter).mIsActionLoading = false;
                        item.action.isBookmark = articleBookmark.statics.isBookmarked;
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

        Map<String, String> params = new HashMap<>();
        params.put("id", item.id);
        params.put("token", item.token);

        // A bookmarked item is unbookmarked; otherwise it is bookmarked.
        if (item.isBookmark()) {
            bookmarkArticlesModel.removeBookmark(requestToken, params);
        } else {
            bookmarkArticlesModel.addBookmark(requestToken, params);
        }
    }

}
