/*
 * Screen for writing either a comment on a detail item (type 1) or a reply to a comment (type 2),
 * with a draft for each ID stored in Realm. The arguments give the target ID, token and type, plus
 * the list position for replies, and the field is filled from any saved draft when the view is
 * built. Sending goes through CommentsModel. Its success callback deletes the draft and returns
 * the new item as Gson JSON in the activity result. Leaving with text offers to keep a draft, and
 * leaving with an empty field deletes the draft and closes the screen.
 */
package net.elrivex.acamed.br.fragments.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.exceptions.RealmException;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.DraftDialogFragment;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.commons.OptionMenuListener;
import net.elrivex.acamed.br.models.AuthModel;
import net.elrivex.acamed.br.models.CommentsModel;
import net.elrivex.acamed.br.models.dto.Comment;
import net.elrivex.acamed.br.models.dto.CommentDraft;
import net.elrivex.acamed.br.models.dto.CommentReply;
import net.elrivex.acamed.br.models.dto.CommentReplyDraft;
import net.elrivex.acamed.br.utils.KeyboardUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * コメント入力画面用Fragment
 */
public class CommentInputFragment extends Fragment implements
        CommentsModel.Callbacks, OptionMenuListener {

    private static final String TAG = CommentInputFragment.class.getSimpleName();

    private String mDetailID;
    private String mDetailToken;
    private int mPostCommentType;
    /**
     * Stays 0 unless COMMENT_POSITION was passed. It is sent back with a reply so the list knows
     * which comment the reply belongs to.
     */
    private int mCommentPosition = 0;
    private EditText mComment;

    private Activity      mActivity;
    private CommentsModel mModel;

    private String requestToken;

    public static CommentInputFragment newInstance(Bundle args) {
        CommentInputFragment fragment = new CommentInputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout, arguments and model are all set up before super.onCreate is called at the end of
        // this method.
        mLayout = R.layout.fragment_comment_input;

        if (getArguments() != null) {
            mDetailID = getArguments().getString("DETAIL_ID");
            mDetailToken = getArguments().getString("DETAIL_TOKEN");
            // COMMENT_TYPE selects both the model call and the Realm draft class: 1 for a comment
            // and 2 for a reply. Any other value, including 0 when there are no arguments, matches
            // no branch in setDraft, sendComment or deleteDraft.
            mPostCommentType = getArguments().getInt("COMMENT_TYPE");

            if (getArguments().containsKey("COMMENT_POSITION")) {
                mCommentPosition = getArguments().getInt("COMMENT_POSITION");
            }
        }

        AuthModel modelAuth = new AuthModel(getActivity());
        // The user token from AuthModel is handed to the model for its requests.
        requestToken = modelAuth.getTokenUser();

        mModel = new CommentsModel(getActivity(), this, requestToken);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_comment_input, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        int id = item.getItemId();
        if (id == R.id.action_send) {
            // The send item is disabled only when a request was issued. An empty message leaves it
            // enabled for another try, while a message that was sent cannot be posted a second
            // time from this item.
            if (sendComment(mComment.getText().toString())) {
                item.setEnabled(false);
            }

        } else if (id == android.R.id.home) {
            // Up navigation: with any text typed, the user chooses between saving a draft and
            // discarding it. With an empty field, any stored draft is deleted and the screen
            // closes.
            String message = mComment.getText().toString();
            if (message.length() > 0) {
                showDraftDialog();

            } else {
                deleteDraft();
                mActivity.finish();
            }

        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void updateView(View view) {
        mComment = (EditText) view.findViewById(R.id.comment);

        // The keyboard opens and the draft is loaded each time the view is built, so the field
        // starts with the saved message.
        KeyboardUtils.show(getActivity(), mComment);
        setDraft();
    }


    /**
     * Looks up the draft whose id equals mDetailID in the class that matches the comment type. If
     * one is found, it fills the field and moves the cursor to the end of the text. With no draft,
     * the field is left unchanged.
     */
    private void setDraft() {
        if (mPostCommentType == 1) {
            CommentDraft draft = mRealm.where(CommentDraft.class).equalTo("id", mDetailID).findFirst();
            if (draft != null) {
                mComment.setText(draft.getMessage());
                mComment.setSelection(mComment.getText().length());
            }

        } else if (mPostCommentType == 2) {
            CommentReplyDraft draft = mRealm.where(CommentReplyDraft.class).equalTo("id", mDetailID).findFirst();
            if (draft != null) {
                mComment.setText(draft.getMessage());
                mComment.setSelection(mComment.getText().length());
            }
        }
    }

    @Override
    public void searchCommentsExecuted() {
    }

    @Override
    public void searchCommentsMoreExecuted() {
    }

    @Override
    public void searchCommentsFail() {
    }

    @Override
    public void searchCommentRepliesExecuted() {
    }

    @Override
    public void addCommentSuccessful(Comment item) {
        Toast.makeText(getActivity(), getString(R.string.success_sent_comment), Toast.LENGTH_SHORT).show();
        mProgress.dismiss();
        // The draft is deleted here rather than in sendComment, so a stored draft stays in place
        // until the model reports success.
        deleteDraft();

        // The result carries the type and the new comment as Gson JSON. CommentListFragment reads
        // NEW_COMMENT and inserts it at the top of its list.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("COMMENT_TYPE", mPostCommentType);
        bundle.putString("NEW_COMMENT", new Gson().toJson(item));

        intent.putExtras(bundle);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    @Override
    public void addCommentReplySuccessful(CommentReply item) {
        Toast.makeText(getActivity(), getString(R.string.success_sent_comment), Toast.LENGTH_SHORT).show();
        mProgress.dismiss();
        deleteDraft();

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("COMMENT_TYPE", mPostCommentType);
        // The position received in the arguments is sent back so the list adds the reply to the
        // comment it was written for.
        bundle.putInt("COMMENT_POSITION", mCommentPosition);
        bundle.putString("COMMENT_REPLY", new Gson().toJson(item));

        intent.putExtras(bundle);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    /**
     * Hides the keyboard and shows the progress dialog, then returns true once the model has been
     * asked to post. An empty message dismisses the progress dialog again, shows an error toast
     * and returns false.
     */
    private boolean sendComment(String message) {
        boolean sent = false;

        KeyboardUtils.hide(getActivity());
        mProgress.show(getFragmentManager(), "");

        if (message.length() > 0) {
            if (mPostCommentType == 1) {
                mModel.addComment(mDetailID, mDetailToken, message);

            } else if (mPostCommentType == 2) {
                mModel.addCommentReply(mDetailID, mDetailToken, message);
            }

            sent = true;

        } else {
            mProgress.dismiss();
            Toast.makeText(mActivity, getString(R.string.error_need_comment), Toast.LENGTH_SHORT).show();
        }

        return sent;
    }

    private void showDraftDialog() {
        KeyboardUtils.hide(getActivity());
        DraftDialogFragment fragment = DraftDialogFragment.getInstance();
        // The text is read once, before the dialog opens, and this final copy is what the async
        // save writes.
        final String message = mComment.getText().toString();

        fragment.setListener(new DraftDialogFragment.OnDraftListener() {
            @Override
            public void onSaveDraft() {
                // The write runs on a Realm background thread. Both outcomes close the activity
                // and differ only in their toast.
                mRealm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        JSONObject jsonDraft = new JSONObject();
                        try
                        {
                            jsonDraft.put("id", mDetailID);
                            jsonDraft.put("message", message);

                            if(mPostCommentType == 1) {
                                // createOrUpdateObjectFromJson upserts by primary key, so a draft
                                // saved again under the same key replaces the earlier one instead
                                // of adding a second.
                                realm.createOrUpdateObjectFromJson(CommentDraft.class, jsonDraft);

                            } else if(mPostCommentType == 2) {
                                realm.createOrUpdateObjectFromJson(CommentReplyDraft.class, jsonDraft);

                            } else {
                                // An unknown comment type throws inside the transaction, which
                                // cancels the write and leads to the OnError callback.
                                throw new RealmException("");
                            }

                        }
                        catch (JSONException e)
                        {
                            // JSON errors are rethrown as RealmException so that they also reach
                            // OnError.
                            throw new RealmException(e.getMessage());
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(mActivity, getString(R.string.saved_draft), Toast.LENGTH_SHORT).show();
                        mActivity.finish();
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        Toast.makeText(mActivity, getString(R.string.error_save_draft), Toast.LENGTH_SHORT).show();
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void onCancel() {
                // Declining the save discards both the typed text and any draft saved earlier for
                // this ID.
                deleteDraft();
                mActivity.finish();
            }
        });

        fragment.show(getFragmentManager());
    }

    /**
     * Deletes the stored draft for mDetailID, if there is one, in a synchronous transaction on the
     * fragment's Realm. With no match it does nothing.
     */
    private void deleteDraft(){
        if (mPostCommentType == 1) {
            CommentDraft draft = mRealm.where(CommentDraft.class).equalTo("id", mDetailID).findFirst();
            if (draft != null) {
                mRealm.beginTransaction();
                draft.deleteFromRealm();
                mRealm.commitTransaction();
            }

        } else if (mPostCommentType == 2) {
            CommentReplyDraft draft = mRealm.where(CommentReplyDraft.class).equalTo("id", mDetailID).findFirst();
            if (draft != null) {
                mRealm.beginTransaction();
                draft.deleteFromRealm();
                mRealm.commitTransaction();
            }
        }
    }
}
