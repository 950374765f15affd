/*
 * Lists the comments of a detail item and hands writing off to CommentInputFragment.
 * Pull-to-refresh and scrolling near the end call CommentsModel, and each load callback rebuilds
 * every row from the model's comment list. The menu action starts a new comment (type 1). Tapping
 * a comment offers a reply (type 2), passing that comment's ID, token and list position. Either
 * result comes back through onActivityResult and is merged into the list without a reload.
 */
package net.elrivex.acamed.br.fragments.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.adapters.CommentsAdapter;
import net.elrivex.acamed.br.commons.CommentReplyDialogFragment;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.commons.ListItemContent;
import net.elrivex.acamed.br.models.AuthModel;
import net.elrivex.acamed.br.models.CommentsModel;
import net.elrivex.acamed.br.models.dto.Comment;
import net.elrivex.acamed.br.models.dto.CommentReply;

/**
 * コメント画面用Fragment
 */
public class CommentListFragment extends Fragment implements
        CommentsModel.Callbacks, CommentsAdapter.OnCommentClickListener {

    private static final String TAG = CommentListFragment.class.getSimpleName();

    private String mDetailID;
    private String mDetailToken;
    private FrameLayout mWrapper;

    private Activity mActivity;

    private ListItemContent mListContent;
    private CommentsModel mModel;

    private String requestToken;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mLayout = R.layout.fragment_comment_list;

        if (getArguments() != null) {
            mDetailID = getArguments().getString("DETAIL_ID");
            mDetailToken = getArguments().getString("DETAIL_TOKEN");
        }

        // The adapter is given mListContent's item list, so changes to mListContent appear once
        // notifyDataSetChanged is called.
        mListContent = new ListItemContent<Object>();
        mListAdapter = new CommentsAdapter(mActivity, R.layout.list_item_comment, mListContent.getItems());
        ((CommentsAdapter) mListAdapter).setOnCommentClickListener(this);

        AuthModel modelAuth = new AuthModel(getActivity());
        requestToken = modelAuth.getTokenUser();

        mModel = new CommentsModel(getActivity(), this, requestToken);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The empty_view layout is shown while the adapter has no rows.
        mListView.setEmptyView(view.findViewById(R.id.empty_view));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_comment_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (item.getItemId() == R.id.action_comment) {
            String title = getString(R.string.fragment_title_comment_input);
            Bundle args  = new Bundle();
            args.putString("DETAIL_ID", mDetailID);
            args.putString("DETAIL_TOKEN", mDetailToken);
            // Type 1 makes the input screen post a top-level comment on this detail ID.
            args.putInt("COMMENT_TYPE", 1);

            mCallback.onFragmentInteractionStartDetailActivity(CommentInputFragment.class.getName(), title, args, true);

        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the low 16 bits of the request code are compared, because the support library packs
        // a fragment index into the upper bits for requests started from fragments. Cancelled
        // screens and other requests are ignored.
        if (resultCode != Activity.RESULT_OK || ((0xffff & requestCode)) != 1001) {
            return;
        }

        Bundle bundle = data.getExtras();
        Gson gson = new Gson();
        int type = bundle.getInt("COMMENT_TYPE");

        if (type == 1) {
            String json = bundle.getString("NEW_COMMENT");
            Comment newComment = gson.fromJson(json, Comment.class);

            // A new comment goes to the top of the list, and of the model's comments, from which
            // the list is rebuilt when more comments load.
            mListContent.addItem(0, newComment);
            mModel.getComments().add(0, newComment);
            mListAdapter.notifyDataSetChanged();

        } else if (type == 2) {
            String json = bundle.getString("COMMENT_REPLY");
            CommentReply newReply = gson.fromJson(json, CommentReply.class);
            // The reply is appended to the replies of the row at the index the comment had when it
            // was tapped.
            int pos = bundle.getInt("COMMENT_POSITION");

            ((Comment)mListContent.getItem(pos)).replies.add(newReply);
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateView(View view) {
        mWrapper = (FrameLayout) view.findViewById(R.id.list_wrapper);
    }

    @Override
    public void onRefresh() {
        // A refresh asks the model for the comments again, and searchCommentsExecuted or
        // searchCommentsFail stops the spinner.
        mModel.searchComments(mDetailID, mDetailToken);
    }

    @Override
    public void searchCommentsExecuted() {
        mSwipeRefreshLayout.setRefreshing(false);
        // All rows are cleared and rebuilt from the model's list, and the wrapper becomes visible
        // once a result has arrived.
        mListContent.clearItems();

        for (Comment comment: mModel.getComments()) {
            mListContent.addItem(comment);
        }
        mListAdapter.notifyDataSetChanged();
        mWrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public void searchCommentsMoreExecuted() {
        mSwipeRefreshLayout.setRefreshing(false);
        // Paging also rebuilds every row from the model's list instead of appending, and removes
        // the loading footer added in scrollCompleted.
        mListContent.clearItems();
        removeListFooterView();

        for (Comment comment: mModel.getComments()) {
            mListContent.addItem(comment);
        }
        mListAdapter.notifyDataSetChanged();
        mWrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public void searchCommentsFail() {
        // A failed load stops both the progress dialog and the refresh spinner and removes the
        // paging footer.
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        removeListFooterView();
    }

    @Override
    public void searchCommentRepliesExecuted() {
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void addCommentSuccessful(Comment comment) {
        mProgress.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void addCommentReplySuccessful(CommentReply item) {
    }

    @Override
    public void scrollCompleted(int currentItemCount) {
        // Loads the next page when the count passed in is within 10 of the model's comment total,
        // more comments are available and no load is running. For example, with 30 comments
        // loaded, any count from 20 up starts a load. The isLoading check stops repeated scroll
        // events from sending another request while a load is running.
        if (currentItemCount >= (mModel.getComments().size() - 10) &&
                mModel.isMoreLoad &&
                !mModel.isLoading) {
            addListFooterView();
            mModel.searchCommentsMore(mDetailID, mDetailToken);
        }
    }

    @Override
    public void onCommentClick(final int position, final Comment comment) {
        CommentReplyDialogFragment fragment = CommentReplyDialogFragment.getInstance();
        fragment.setListener(new CommentReplyDialogFragment.OnReplyListener() {
            @Override
            public void onReply() {
                // The title is the reply_to text followed by the commenter's name, and the
                // subtitle is the current time formatted as yyyy-MM-dd HH:mm.
                String title = String.format("%s%s", getString(R.string.reply_to), comment.user.name);
                Date now = new Date(System.currentTimeMillis());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String subTitle = sdf.format(now);

                Bundle args  = new Bundle();
                args.putString("SUBTITLE", subTitle);
                // For a reply, the comment's own ID and token replace the detail's, and the
                // position lets the result be attached to the right row.
                args.putString("DETAIL_ID", comment.id);
                args.putString("DETAIL_TOKEN", comment.token);
                args.putInt("COMMENT_TYPE", 2);
                args.putInt("COMMENT_POSITION", position);

                mCallback.onFragmentInteractionStartDetailActivity(CommentInputFragment.class.getName(), title, args, true);
            }
        });
        fragment.show(getFragmentManager());
    }
}
