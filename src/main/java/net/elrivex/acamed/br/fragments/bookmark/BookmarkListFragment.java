/*
 * Shows the user's bookmarked articles in a list and opens the matching detail screen when one is
 * tapped. A refresh calls BookmarkArticlesModel.searchAll, and scrolling near the end calls
 * searchMore. The model then calls back into searchAllExecuted or searchMoreExecuted, which
 * rebuild mListContent from the model's bookmarks and notify the shared adapter. Like and bookmark
 * taps from the adapter each create a separate short-lived model whose callbacks clear the
 * adapter's pending-action state and patch the single item in place. Every request sends
 * requestToken, which is set only when AuthModel reports a saved login.
 */
package net.elrivex.acamed.br.fragments.bookmark;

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
import net.elrivex.acamed.br.models.LikeArticlesModel;
import net.elrivex.acamed.br.models.dto.ActionArticle;
import net.elrivex.acamed.br.models.dto.BaseItem;
import net.elrivex.acamed.br.models.dto.BookmarkArticle;
import net.elrivex.acamed.br.utils.CategoryUtils;

public class BookmarkListFragment extends Fragment implements BookmarkArticlesModel.Callbacks,
		AnnounceListAdapter.OnActionClickListener {
	
	@SuppressWarnings("unused")
	private final static String TAG = BookmarkListFragment.class.getSimpleName();
	
	/**
	 * Stored in onAttach.
	 */
	private Activity mActivity;
	
	private ListItemContent mListContent;
	
	private BookmarkArticlesModel mModel;
	private AuthModel mAuthModel;
	
	/**
	 * Stays null when AuthModel.chkSave() is false, so requests are then sent without a user
	 * token.
	 */
	private String requestToken = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		mLayout = R.layout.fragment_home_list;
		
		// mListContent's item list is what the adapter displays, so all list changes go through
		// mListContent followed by notifyDataSetChanged.
		mListContent = new ListItemContent<>();
		mListAdapter = new AnnounceListAdapter(getActivity(), 
				R.layout.list_item_announce, mListContent.getItems());
		
		((AnnounceListAdapter) mListAdapter).setActionListener(this);
		
		mModel = new BookmarkArticlesModel(getActivity(), this);
		mAuthModel = new AuthModel(getActivity());
		if (mAuthModel.chkSave()) {
			requestToken = mAuthModel.getTokenUser();
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast assumes every row in the adapter is a BookmarkArticle, which holds because only
		// model bookmarks are ever added.
		BookmarkArticle item = (BookmarkArticle)mListAdapter.getItem(position);
		
		if(mCallback != null) {
			
			String detailFragmentName;
			String title;
			
			Bundle args = null;
			
			// item.type is turned into a category name, and then into a Tag that picks the detail
			// fragment class and its title.
			String callingCategory = CategoryUtils.getCategory(item.type);
			CategoryUtils.Tag category = CategoryUtils.Tag.getEnum(callingCategory);

			switch (category) {
				case ANNOUNCE: {
					title = getString(R.string.fragment_title_announce_detail);
					detailFragmentName = AnnounceDetailFragment.class.getName();
					
					break;
				}
				case EVENT: {
					title = getString(R.string.fragment_title_event_detail);
					detailFragmentName = EventDetailFragment.class.getName();
					
					break;
				}
				case FORUM: {
					title = getString(R.string.fragment_title_forum_detail);
					detailFragmentName = ForumDetailTabFragment.class.getName();

					break;
				}
				case CASES: {
					title = getString(R.string.fragment_title_case_detail);
					detailFragmentName = CaseDetailTabFragment.class.getName();

					break;
				}
				case STUDY: {
					title = getString(R.string.fragment_title_study_detail);
					detailFragmentName = StudyDetailTabFragment.class.getName();

					break;
				}
				default: {
					// Categories with no detail screen open nothing.
					return;
				}
			}
			
			// The detail screen receives only the article's id and token and reloads the rest
			// itself.
			args = new Bundle();
			args.putString("DETAIL_ID", item.id);
			args.putString("DETAIL_TOKEN", item.token);
			
			mCallback.onFragmentInteractionStartDetailActivity(detailFragmentName, title, args);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onRefresh() {
		// The blocking progress dialog is skipped when the swipe gesture already shows its own
		// spinner.
		if(mSwipeRefreshLayout == null || (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing())) {
			mProgress.show(getFragmentManager(), "");
		}
		mModel.searchAll(requestToken);
	}
	
	@Override
	public void searchAllExecuted() {
		mProgress.dismiss();
		mSwipeRefreshLayout.setRefreshing(false);
		// The list is cleared and refilled from the model's full bookmark list, not merged with
		// the old rows.
		mListContent.clearItems();
		
		for(BookmarkArticle item : mModel.getBookmarks()) {
			mListContent.addItem(item);
		}
		
		mListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void searchMoreExecuted() {
		mProgress.dismiss();
		mSwipeRefreshLayout.setRefreshing(false);
        // Removes the loading footer added in scrollCompleted. Like searchAllExecuted, this
        // rebuilds the whole list from mModel.getBookmarks() instead of appending, so it relies on
        // that list holding every page loaded so far.
        removeListFooterView();
		mListContent.clearItems();
		
		for(BookmarkArticle item : mModel.getBookmarks()) {
			mListContent.addItem(item);
		}
		
		mListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void scrollCompleted(int lastItem) {
		// Prefetches when the last visible row is within 10 of the end, for example at row 20 or
		// later with 30 bookmarks. isMoreLoad and isLoading stop repeat requests while one is
		// running or after the last page.
		if((lastItem >= mModel.getBookmarks().size()-10) //Pode ser alterado conforme conveniencia
				&& mModel.isMoreLoad && !mModel.isLoading) {
            addListFooterView();
			mModel.searchMore(requestToken);
		}
	}

	@Override
	public void addBookmarkSuccessful(ActionArticle bookmark) {
		
	}

	@Override
	public void addBookmarkFail() {
		
	}

	@Override
	public void removeBookmarkSuccessful(ActionArticle bookmark) {
		
	}

	@Override
	public void removeBookmarkFail() {
		
	}

	@Override
	public void onDialogInteraction() {
		
	}

	@Override
	public void onLike(final int position, final BaseItem item) {
		// Each tap gets its own model, and its callbacks capture position and item from this call.
		// Every outcome clears mIsActionLoading and removes the item from mActionLikeItems so the
		// adapter can accept new taps.
		LikeArticlesModel likeModel = new LikeArticlesModel(getActivity(), new LikeArticlesModel.Callbacks() {
			@Override
			public void addLikeSuccessful(ActionArticle likeArticle) {
				((AnnounceListAdapter) mListAdapter).mIsActionLoading = false;
				((AnnounceListAdapter) mListAdapter).mActionLikeItems.remove(item);

				// The liked flag and like count come from the server response, not from flipping
				// the local value.
				item.action.isLike = likeArticle.statics.isLiked;
				item.statics.qty_likes = likeArticle.statics.qtyLikes;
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

		// Works as a toggle: an item already liked gets an unlike request, and any other item gets
		// a like request.
		if (item.isLike()) {
			likeModel.removeLike(requestToken, params);
		} else {
			likeModel.addLike(requestToken, params);
		}
	}

	@Override
	public void onBookmark(final int position, final BaseItem item) {
		// This model instance is separate from mModel. It is used only to add or remove one
		// bookmark, so its search callbacks do nothing.
		BookmarkArticlesModel bookmarkModel = new BookmarkArticlesModel(getActivity(), new BookmarkArticlesModel.Callbacks() {
			@Override
			public void searchAllExecuted() {

			}

			@Override
			public void searchMoreExecuted() {

			}

			@Override
			public void addBookmarkSuccessful(ActionArticle bookmark) {
				((AnnounceListAdapter) mListAdapter).mIsActionLoading = false;
				((AnnounceListAdapter) mListAdapter).mActionBookmarkItems.remove(item);

				// Only the isBookmark flag changes. A removed bookmark stays in this list until
				// the next refresh.
				item.action.isBookmark = bookmark.statics.isBookmarked;
				mListContent.replace(position, item);
				mListAdapter.notifyDataSetChanged();
			}

			@Override
			public void addBookmarkFail() {
				((AnnounceListAdapter) mListAdapter).mIsActionLoading = false;
				((AnnounceListAdapter) mListAdapter).mActionBookmarkItems.remove(item);
				mListAdapter.notifyDataSetChanged();
			}

			@Override
			public void removeBookmarkSuccessful(ActionArticle bookmark) {
				((AnnounceListAdapter) mListAdapter).mIsActionLoading = false;
				((AnnounceListAdapter) mListAdapter).mActionBookmarkItems.remove(item);

				item.action.isBookmark = bookmark.statics.isBookmarked;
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

		// Works as a toggle, the same way as in onLike.
		if (item.isBookmark()) {
			bookmarkModel.removeBookmark(requestToken, params);
		} else {
			bookmarkModel.addBookmark(requestToken, params);
		}
	}
	
}
