/*
 * Shows a list of comments, each row holding the comment and below it a freshly built view for
 * each of its replies. getView recycles the top-level row through a ViewHolder tag and binds the
 * comment's user, date, photo, message and counts. It then empties the row's reply container and
 * refills it from comment.replies. Only the comment part of a row reports taps, through the
 * OnCommentClickListener set with setOnCommentClickListener.
 */
package net.elrivex.acamed.br.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.models.dto.BaseItem;
import net.elrivex.acamed.br.models.dto.Comment;
import net.elrivex.acamed.br.models.dto.CommentReply;

public class CommentsAdapter extends BaseAdapter {

    private static final String TAG = CommentsAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    private int mResource;
    private List<BaseItem> mItems;

    /**
     * The list is kept by reference. Every element must be a Comment, since getView casts each
     * one.
     */
    public CommentsAdapter(Context context, int resource, List<BaseItem> items) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = resource;
        mItems = items;
    }

    private static class ViewHolder {
        View commentWrapper;
        Space space;
        TextView userName;
        TextView date;
        ImageView image;
        TextView message;
        TextView like;
        TextView reply;
        LinearLayout replyWrapper;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(mResource, parent, false);
            holder = new ViewHolder();
            holder.commentWrapper = convertView.findViewById(R.id.comment_wrapper);
            // Apart from the reply container, the lookups go through commentWrapper, so these ids
            // must sit inside that view in the layout.
            holder.space = (Space) holder.commentWrapper.findViewById(R.id.reply_space);
            holder.userName = (TextView) holder.commentWrapper.findViewById(R.id.user_name);
            holder.date = (TextView) holder.commentWrapper.findViewById(R.id.date);
            holder.image = (ImageView) holder.commentWrapper.findViewById(R.id.image);
            holder.message = (TextView) holder.commentWrapper.findViewById(R.id.message);
            holder.like = (TextView) holder.commentWrapper.findViewById(R.id.like);
            holder.reply = (TextView) holder.commentWrapper.findViewById(R.id.reply);
            holder.replyWrapper = (LinearLayout) convertView.findViewById(R.id.reply_wrapper);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BaseItem item = (BaseItem) getItem(position);

        // A list element that is not a Comment throws ClassCastException here.
        final Comment comment = (Comment) item;

        // Top-level comments hide the spacer while reply views below show it, the only difference
        // between the two levels set by visibility here.
        holder.space.setVisibility(View.GONE);

        holder.userName.setText(comment.user.name);
        if (comment.post != null) {
            holder.date.setText(comment.post.date);
        } else {
            // Cleared so a recycled row does not keep the previous comment's date.
            holder.date.setText("");
        }

        // A null photo url hides the image, so a recycled row never shows the earlier user's
        // photo. Otherwise Picasso loads the url into it.
        if (comment.user.photo.url == null) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Picasso.with(mContext)
                    .load(comment.user.photo.url)
                    .into(holder.image);
        }

        holder.message.setText(comment.message);
        holder.like.setText(comment.statics.qty_likes);
        holder.reply.setText(comment.statics.qty_replies);

        // A new listener on each bind captures this row's position and comment. Taps on reply
        // views are not routed here.
        holder.commentWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCommentClick(position, comment);
                }
            }
        });

        // A recycled row still holds the previous comment's reply views; without this, replies
        // would pile up across binds.
        holder.replyWrapper.removeAllViews();
        if (comment.replies.size() > 0) {

            holder.replyWrapper.setVisibility(View.VISIBLE);

            for (CommentReply reply : comment.replies) {

                // Replies always use layout_comment, whatever resource the adapter was built with.
                // They are inflated with no parent, so the layout root's own params are dropped
                // and addView applies defaults.
                View replyConvertView = mInflater.inflate(R.layout.layout_comment, null);
                TextView userName = (TextView) replyConvertView.findViewById(R.id.user_name);
                TextView date = (TextView) replyConvertView.findViewById(R.id.date);
                Space space = (Space) replyConvertView.findViewById(R.id.reply_space);
                ImageView image = (ImageView) replyConvertView.findViewById(R.id.image);
                TextView message = (TextView) replyConvertView.findViewById(R.id.message);
                TextView like = (TextView) replyConvertView.findViewById(R.id.like);
                TextView icon_reply = (TextView) replyConvertView.findViewById(R.id.icon_reply);
                TextView reply1 = (TextView) replyConvertView.findViewById(R.id.reply);

                space.setVisibility(View.VISIBLE);

                userName.setText(reply.user.name);
                // There is no else branch because the view is new, so a reply without a post date
                // keeps the layout's own text.
                if (reply.post != null) {
                    date.setText(reply.post.date);
                }

                if (reply.user.photo.url == null) {
                    image.setVisibility(View.GONE);
                } else {
                    image.setVisibility(View.VISIBLE);
                    Picasso.with(mContext)
                            .load(reply.user.photo.url)
                            .into(image);
                }

                // The message is set to match its parent in both directions. LinearLayout params
                // assume that parent is a LinearLayout.
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                message.setLayoutParams(lp);

                message.setText(reply.message);
                like.setText(reply.statics.qty_likes);

                // Replies show no reply icon and no reply count, only the like count.
                icon_reply.setVisibility(View.GONE);
                reply1.setVisibility(View.GONE);

                holder.replyWrapper.addView(replyConvertView);
            }
        } else {
            holder.replyWrapper.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static interface OnCommentClickListener {
        public void onCommentClick(int position, Comment comment);
    }

    private OnCommentClickListener mListener;

    /**
     * Passing null makes every comment tap a no-op.
     */
    public void setOnCommentClickListener(OnCommentClickListener listener) {
        mListener = listener;
    }
}
