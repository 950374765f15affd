/*
 * Lists Forum items in rows built from list_item_forum, showing group, date, text, comment count
 * and the last commenter, with like and bookmark buttons. Rows are recycled through a ViewHolder
 * tag. Each bind redraws both buttons from the item's flags and installs tap listeners that flip
 * the button, record the item and call the OnActionClickListener. Taps share the mIsActionLoading
 * flag and one item list per action, all public to code outside the adapter. setData swaps or
 * clears the list and refreshes the rows.
 */
package net.elrivex.acamed.br.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.models.dto.BaseItem;
import net.elrivex.acamed.br.models.dto.Forum;
import net.elrivex.acamed.br.views.CustomFontButton;

public class ForumListAdapter extends BaseAdapter {

    public static interface OnActionClickListener {
        public void onLike(int position, BaseItem item);

        public void onBookmark(int position, BaseItem item);
    }

    private static final String TAG = ForumListAdapter.class.getSimpleName();

    private Context mContext;
    private List<BaseItem> mList = new ArrayList<>();
    private LayoutInflater mInflater;

    /**
     * Shared by every row's buttons. Within this class it is only ever set to true.
     */
    public boolean mIsActionLoading = false;
    public List<BaseItem> mActionLikeItems = new ArrayList<>();
    public List<BaseItem> mActionBookmarkItems = new ArrayList<>();

    private OnActionClickListener mListener;

    /**
     * The list is stored by reference, replacing the empty default, and getCount needs it to be
     * non-null.
     */
    public ForumListAdapter(Context context, List<BaseItem> objects) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = objects;
    }

    public void setData(List<BaseItem> objects) {
        // A non-empty list replaces the reference, while null or empty clears the current list in
        // place. If the adapter holds the caller's list A and setData(null) runs, A itself is
        // emptied.
        if (objects != null && objects.size() > 0) {
            mList = objects;
        } else {
            mList.clear();
        }

        // Called in both cases so the list view rebinds its rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it does not follow an item if setData brings a reordered
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout root's params are not applied and the list
            // view gives the row defaults.
            convertView = mInflater.inflate(R.layout.list_item_forum, null);
            holder = new ViewHolder();
            holder.actionWrapper = (LinearLayout) convertView.findViewById(R.id.action_wrapper);
            holder.btnLike = (CustomFontButton) convertView.findViewById(R.id.like_btn);
            holder.btnStar = (CustomFontButton) convertView.findViewById(R.id.star_btn);
            holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.postUser = (TextView) convertView.findViewById(R.id.post_user);
            holder.lastCommentDate = (TextView) convertView.findViewById(R.id.last_comment_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every element must be a Forum; any other BaseItem type throws ClassCastException here.
        final Forum forum = (Forum) mList.get(position);
        holder.groupName.setText(forum.group.name);
        if (forum.post != null) {
            holder.date.setText(forum.post.date);
        } else {
            holder.date.setText("");
        }
        holder.name.setText(forum.name);
        holder.description.setText(forum.description);
        holder.comment.setText(forum.statics.qty_comments);

        // A non-empty lastComment.user shows the name and "on " followed by lastUpdate.date, so
        // user u with date d gives "u" and "on d". Otherwise both are blanked so a recycled row
        // drops the old values.
        if (!TextUtils.isEmpty(forum.lastComment.user)) {
            holder.postUser.setText(forum.lastComment.user);
            holder.lastCommentDate.setText(String.format("on %s", forum.lastComment.lastUpdate.date));

        } else {
            holder.postUser.setText("");
            holder.lastCommentDate.setText("");
        }

        // Redrawn from forum.isLike() on every bind, so a reused row never keeps the previous
        // item's button look.
        if (forum.isLike()) {
            holder.btnLike.setSelected(true);
            holder.btnLike.setText(R.string.fa_thumbs_up);

            holder.btnLike.setTextColor(Color.parseColor("#000000"));

        } else {
            holder.btnLike.setSelected(false);
            holder.btnLike.setText(R.string.fa_thumbs_o_up);

            holder.btnLike.setTextColor(Color.parseColor("#999999"));
        }
        // A final copy for the listeners. They are replaced on each bind, so they always close
        // over the current position and forum.
        final ViewHolder holder1 = holder;
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three gates: a listener must be set, no action may be pending anywhere in the
                // list, and this forum must not be in the like list yet (contains uses equals).
                // While mIsActionLoading is true, every like and bookmark tap in the list is
                // dropped.
                if (mListener != null && !mIsActionLoading && !mActionLikeItems.contains(forum)) {
                    mIsActionLoading = true;

                    mActionLikeItems.add(forum);
                    // The button flips before the callback. The forum itself is not changed here,
                    // so a redraw before its flag changes shows isLike() again.
                    if (holder1.btnLike.isSelected()) {
                        holder1.btnLike.setSelected(false);
                        holder1.btnLike.setText(R.string.fa_thumbs_o_up);

                        holder1.btnLike.setTextColor(Color.parseColor("#999999"));

                    } else {
                        holder1.btnLike.setSelected(true);
                        holder1.btnLike.setText(R.string.fa_thumbs_up);

                        holder1.btnLike.setTextColor(Color.parseColor("#000000"));
                    }

                    mListener.onLike(position, forum);
                }
            }
        });

        // bookmark button
        if (forum.isBookmark()) {
            holder.btnStar.setSelected(true);
            holder.btnStar.setText(R.string.fa_star);

            holder.btnStar.setTextColor(Color.parseColor("#000000"));

        } else {
            holder.btnStar.setSelected(false);
            holder.btnStar.setText(R.string.fa_star_o);

            holder.btnStar.setTextColor(Color.parseColor("#999999"));
        }
        holder.btnStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bookmark list is kept apart from the like list, so a forum already liked can
                // still be bookmarked, but the shared flag still blocks it.
                if (mListener != null && !mIsActionLoading && !mActionBookmarkItems.contains(forum)) {
                    mIsActionLoading = true;

                    mActionBookmarkItems.add(forum);
                    if (holder1.btnStar.isSelected()) {
                        holder1.btnStar.setSelected(false);
                        holder1.btnStar.setText(R.string.fa_star_o);

                        holder1.btnStar.setTextColor(Color.parseColor("#999999"));

                    } else {
                        holder1.btnStar.setSelected(true);
                        holder1.btnStar.setText(R.string.fa_star);

                        holder1.btnStar.setTextColor(Color.parseColor("#000000"));
                    }

                    mListener.onBookmark(position, forum);
                }
            }
        });

        return convertView;
    }

    /**
     * Passing null makes every button tap a no-op.
     */
    public void setActionListener(OnActionClickListener listener) {
        mListener = listener;
    }

    /**
     * actionWrapper is looked up but not used anywhere in this class.
     */
    public static class ViewHolder {
        LinearLayout actionWrapper;
        CustomFontButton btnLike;
        CustomFontButton btnStar;
        TextView groupName;
        TextView date;
        TextView name;
        TextView description;

        TextView comment;
        TextView postUser;
        TextView lastCommentDate;
    }
}
