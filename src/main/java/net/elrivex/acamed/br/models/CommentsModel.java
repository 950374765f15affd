/*
 * Loads the comments of one item page by page, fetches each comment's replies, and posts new
 * comments and replies. For each parsed comment that has replies, addResponseData immediately
 * queues a replies request tagged with the string "REPLY:<id>". That answer arrives through the
 * String overload of callbackObject and is attached to the matching comment. Page loads share
 * isLoading and searchComments resets paging, while replies fetches and posts are sent without
 * checking the flag. Every request carries the mRequestToken given at construction.
 */
package net.elrivex.acamed.br.models;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.models.dto.Comment;
import net.elrivex.acamed.br.models.dto.CommentReply;
import net.elrivex.acamed.br.requests.StringRequestWithAuthToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsModel extends Model {

    private static final String TAG = CommentsModel.class.getSimpleName();

    private final Context mContext;

    private final Callbacks mCallbacks;

    /**
     * Set once. The two-argument constructor leaves it null, and that null then goes out with
     * every request of this model.
     */
    private final String mRequestToken;

    private int mCount = 0;

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * The list the caller gets from getComments. Page answers append to it, and replies answers
     * change the comments inside it.
     */
    private List<Comment> comments =
            new ArrayList<Comment>();

    public interface Callbacks {
        void searchCommentsExecuted();
        void searchCommentsMoreExecuted();
        void searchCommentRepliesExecuted();
        void addCommentSuccessful(Comment comment);
        void addCommentReplySuccessful(CommentReply reply);
        void searchCommentsFail();
    }

    /**
     * The ordinals are the int tags for page loads and posts; replies fetches use string tags
     * instead.
     */
    private enum Tag {
        SEARCH_COMMENTS,
        SEARCH_COMMENTS_MORE,
        ADD_COMMENT,
        ADD_REPLY
    }

    public CommentsModel(Context context, Callbacks callback) {
        this(context, callback, null);
    }

    public CommentsModel(Context context, Callbacks callback, String requestToken) {
        super();

        mContext = context;
        mCallbacks = callback;
        mRequestToken = requestToken;
    }

    /* ********************************************************************************************
     *                                     PUBLIC METHODS
     * ********************************************************************************************/

    public void searchComments(String id, String token) {
        int tag = Tag.SEARCH_COMMENTS.ordinal();

        // Paging restarts at page 1 and isMoreLoad is re-armed, so the comments of a new item can
        // load from the start.
        mPage       = 1;
        isMoreLoad  = true;

        // A page still loading is cancelled, so its answer can't mix into the new list.
        RequestManager.getInstance(mContext).cancelAll(this);
        isLoading = false;

        if (isLoading || !isMoreLoad) return;

        isLoading = true;

        String url = getURL("comments", id, token);
        StringRequestWithAuthToken request = new StringRequestWithAuthToken(url, mRequestToken,
                createObjectListener(tag), createErrorListener(tag));
        request.setTag(this);

        RequestManager.getInstance(mContext).addRequestQueue(request);
    }

    public void searchCommentsMore(String id, String token) {
        int tag = Tag.SEARCH_COMMENTS_MORE.ordinal();

        // After a short page this does nothing until searchComments starts over.
        if (isLoading || !isMoreLoad) return;

        isLoading = true;

        String url = getURL("comments", id, token);
        StringRequestWithAuthToken request = new StringRequestWithAuthToken(url, mRequestToken,
                createObjectListener(tag), createErrorListener(tag));
        request.setTag(this);

        RequestManager.getInstance(mContext).addRequestQueue(request);
    }

    /**
     * The string tag sends the answer to the String overloads of callbackObject and callbackError.
     * It must read "REPLY:" followed by a comment id, for example "REPLY:42", for the answer to
     * find its comment.
     */
    public void searchCommentReplies(String tag, String id, String token) {
        String url = getURL("replies", id, token);
        StringRequestWithAuthToken request = new StringRequestWithAuthToken(url, mRequestToken,
                createObjectListener(tag), createErrorListener(tag));

        RequestManager.getInstance(mContext).addRequestQueue(request);
    }

    public void addComment(String id, String token, final String message) {
        int tag = Tag.ADD_COMMENT.ordinal();

        String url = Constants.getApiRequestHost() + "/api/comments/add-comment";
        // id and token are URL-encoded into the query string, while the message goes in the form
        // body through getParams.
        url += "?id=" + Uri.encode(id) + "&token=" + Uri.encode(token);

        StringRequestWithAuthToken request = new StringRequestWithAuthToken(Request.Method.POST, url, mRequestToken,
                createObjectListener(tag), createErrorListener(tag)) {

            @Override
            protected Map<String,String> getParams() throws AuthFailureError {

                Map<String,String> obj = new HashMap<>();
                obj.put("message", message);

                return obj;
            }
        };

        RequestManager.getInstance(mContext).addRequestQueue(request);
    }

    /**
     * Same form as addComment, posted to the replies endpoint; the created reply comes back
     * through addCommentReplySuccessful.
     */
    public void addCommentReply(String id, String token, final String message) {
        int tag = Tag.ADD_REPLY.ordinal();

        String url = Constants.getApiRequestHost()+ "/api/replies/add-reply";
        url += "?id=" + Uri.encode(id) + "&token=" + Uri.encode(token);

        StringRequestWithAuthToken request = new StringRequestWithAuthToken(Request.Method.POST, url, mRequestToken,
                createObjectListener(tag), createErrorListener(tag)) {

            @Override
            protected Map<String,String> getParams() throws AuthFailureError {

                Map<String,String> obj = new HashMap<>();
                obj.put("message", message);

                return obj;
            }
        };

        RequestManager.getInstance(mContext).addRequestQueue(request);
    }

    /* ********************************************************************************************
     *                                     CALLBACK METHODS
     * ********************************************************************************************/

    @Override
    public void callbackObject(int tag, Object response) {
        // Only the page loads set the flag; a posted comment or reply answers alongside them.
        if (tag == Tag.SEARCH_COMMENTS.ordinal() || tag == Tag.SEARCH_COMMENTS_MORE.ordinal()) isLoading = false;

        if (tag == Tag.SEARCH_COMMENTS.ordinal()) {
            // Old comments are dropped only when the first page arrives. Replies answers still in
            // flight for them then find no matching comment and are ignored.
            comments.clear();

            addResponseData(response);

            mCallbacks.searchCommentsExecuted();

        } else if (tag == Tag.SEARCH_COMMENTS_MORE.ordinal()) {
            addResponseData(response);

            mCallbacks.searchCommentsMoreExecuted();

        } else if (tag == Tag.ADD_COMMENT.ordinal()) {
            // The new comment is null when the answer lacks "data", has an empty "data" array, or
            // can't be parsed.
            mCallbacks.addCommentSuccessful(getCommentData(response));

        } else if (tag == Tag.ADD_REPLY.ordinal()) {
            mCallbacks.addCommentReplySuccessful(getCommentReplyData(response));
        }
    }

    @Override
    public void callbackObject(String tag, Object response) {
        // A linear search over the loaded comments. An answer whose tag matches none of them, for
        // instance after the list was reloaded, is dropped with no callback.
        for (Comment comment: comments) {
            String str = String.format("REPLY:%s", comment.id);
            if (tag.equals(str)) {
                // is a search reply response

                addResponseReplyData(comment, response);

                mCallbacks.searchCommentRepliesExecuted();

                break;
            }
        }
    }

    @Override
    public void callbackError(int tag, VolleyError error) {
        // Every failure with an int tag, including a failed post of a comment or reply, reaches
        // the caller as searchCommentsFail.
        if (tag == Tag.SEARCH_COMMENTS.ordinal() || tag == Tag.SEARCH_COMMENTS_MORE.ordinal()) isLoading = false;

        mCallbacks.searchCommentsFail();
    }

    @Override
    public void callbackError(String tag, VolleyError error) {
        // A failed replies fetch is reported the same way as a failed page load. Replies never set
        // isLoading, so it is left to the page load that may be running.
        mCallbacks.searchCommentsFail();
    }

    /* ********************************************************************************************
     *                                      PRIVATE METHODS
     * ********************************************************************************************/

    private void addResponseData(Object response) {

        try {
            JSONArray tmp = new JSONArray(response.toString());
            JSONObject jsonObject = tmp.getJSONObject(0);

            if (!jsonObject.has("data")) return;

            JSONArray data = jsonObject.getJSONArray("data");

            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonItem = data.getJSONObject(i);

                Gson gson = new Gson();

                Comment comment = gson.fromJson(jsonItem.toString(), Comment.class);

                comments.add(comment);

                // qty_replies arrives as a string and is parsed here. Any count above zero starts
                // a replies request at once, so one page of 25 comments can queue up to 25 of
                // them.
                if (Integer.parseInt(comment.statics.qty_replies) > 0) {
                    searchCommentReplies(String.format("REPLY:%s", comment.id), comment.id, comment.token);
                }
            }

            // Same 25-item rule: a full page of 25 comments advances mPage, and fewer end paging.
            if (data.length() < 25) {
                this.isMoreLoad = false;

            } else {
                this.mPage++;
            }

        } catch (JSONException e) {
            // A JSON error is only printed; comments already added stay, and paging is left as it
            // was.
            e.printStackTrace();
        }
    }

    private void addResponseReplyData(Comment comment, Object response) {

        try {
            JSONArray tmp = new JSONArray(response.toString());
            JSONObject jsonObject = tmp.getJSONObject(0);

            if (!jsonObject.has("data")) return;

            JSONArray data = jsonObject.getJSONArray("data");

            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonItem = data.getJSONObject(i);

                Gson gson = new Gson();

                CommentReply reply = gson.fromJson(jsonItem.toString(), CommentReply.class);

                // Inserting each reply at index 0 reverses the answer's order: replies a, b, c end
                // up as c, b, a, ahead of any already on the comment.
                comment.replies.add(0, reply);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first item of the answer's "data" array as the created comment. It returns null
     * when "data" is missing; an empty array raises a JSONException, which also yields null.
     */
    private Comment getCommentData(Object response) {
        Comment comment = null;

        try {
            JSONArray tmp = new JSONArray(response.toString());
            JSONObject jsonObject = tmp.getJSONObject(0);

            if (jsonObject.has("data")) {
                JSONArray data = jsonObject.getJSONArray("data");
                JSONObject jsonItem = data.getJSONObject(0);

                Gson gson = new Gson();

                comment = gson.fromJson(jsonItem.toString(), Comment.class);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return comment;
    }

    /**
     * Same steps as getCommentData, mapped to a CommentReply.
     */
    private CommentReply getCommentReplyData(Object response) {
        CommentReply reply = null;

        try {
            JSONArray tmp = new JSONArray(response.toString());
            JSONObject jsonObject = tmp.getJSONObject(0);

            if (jsonObject.has("data")) {
                JSONArray data = jsonObject.getJSONArray("data");
                JSONObject jsonItem = data.getJSONObject(0);

                Gson gson = new Gson();

                reply = gson.fromJson(jsonItem.toString(), CommentReply.class);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reply;
    }
}
