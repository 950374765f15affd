/*
 * Binds a list of Home, Announce and Event items into rows of one layout resource and sends like
 * and bookmark taps to a single OnActionClickListener. getView reuses rows through a ViewHolder
 * stored as the view tag, fills the shared text fields from whichever of the three subtypes the
 * item is, then redraws both buttons from the item's isLike and isBookmark flags. A tap flips its
 * button at once and calls the listener. Taps are gated by the public mIsActionLoading flag and by
 * one list per action of items already sent, all open to code outside the adapter. Until
 * setActionListener is called, taps do nothing.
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
import net.elrivex.acamed.br.models.dto.Announce;
import net.elrivex.acamed.br.models.dto.BaseItem;
import net.elrivex.acamed.br.models.dto.Event;
import net.elrivex.acamed.br.models.dto.Home;
import net.elrivex.acamed.br.utils.CategoryUtils;
import net.elrivex.acamed.br.views.CategoryView;
import net.elrivex.acamed.br.views.CustomFontButton;

public class AnnounceListAdapter extends BaseAdapter {

    /**
     * Callbacks for button taps: position is the row index and item the BaseItem bound when the
     * row was last drawn.
     */
    public static interface OnActionClickListener {
        public void onLike(int position, BaseItem item);

        public void onBookmark(int position, BaseItem item);
    }

    private static final String TAG = AnnounceListAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    private int mResource;
    private List<BaseItem> mItems;

    /**
     * Shared by both buttons of every row, so once it is true all further like and bookmark taps
     * are ignored. Within this class it is only ever set to true, never back.
     */
    public boolean mIsActionLoading = false;
    /**
     * Items whose like tap was already sent. It is checked with contains, so matching goes through
     * equals, and a listed item's like button stops responding; this class only adds to it.
     */
    public List<BaseItem> mActionLikeItems = new ArrayList<>();
    public List<BaseItem> mActionBookmarkItems = new ArrayList<>();

    private OnActionClickListener mListener;

    /**
     * The list is kept by reference, not copied, so the caller's later changes show up after
     * notifyDataSetChanged.
     */
    public AnnounceListAdapter(Context context, int resource, List<BaseItem> items) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = resource;
        mItems = items;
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
        // The id is just the row index, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the layout root's params
            // without adding the row, which the list view does itself.
            convertView = mInflater.inflate(mResource, parent, false);
            holder = new ViewHolder();

            holder.actionWrapper = (LinearLayout) convertView.findViewById(R.id.action_wrapper);
            holder.btnLike = (CustomFontButton) convertView.findViewById(R.id.like_btn);
            holder.btnStar = (CustomFontButton) convertView.findViewById(R.id.star_btn);
            holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.categoryView = (CategoryView) convertView.findViewById(R.id.category_view);
            holder.like = (TextView) convertView.findViewById(R.id.like);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.views = (TextView) convertView.findViewById(R.id.views);
            // The holder caches the view lookups, so binds on a recycled view skip every
            // findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BaseItem item = (BaseItem) getItem(position);
        // A recycled row still shows its last item's date: an item with no post date shows none.
        holder.date.setText("");

        // An item of any other BaseItem type matches no branch, so its row keeps the recycled
        // texts and badge; only the date was cleared above.
        if (item instanceof Home) {
            final Home home = (Home) item;

            holder.groupName.setText(home.group.name);
            if (home.post != null) {
                holder.date.setText(home.post.date);
            }
            holder.name.setText(home.name);
            holder.description.setText(home.description);

            // A null or empty category from CategoryUtils hides the badge. Otherwise the badge is
            // shown, which also undoes a GONE left by a recycled non-Home row.
            String category = CategoryUtils.getCategory(home.type);
            if (TextUtils.isEmpty(category)) {
                holder.categoryView.setVisibility(View.GONE);
            } else {
                holder.categoryView.setVisibility(View.VISIBLE);
                holder.categoryView.setCategory(category);
            }

            holder.like.setText(home.statics.qty_likes);
            holder.comment.setText(home.statics.qty_comments);
            holder.views.setText(home.statics.qty_access_unique);

        } else if (item instanceof Announce) {
            Announce announce = (Announce) item;

            holder.groupName.setText(announce.group.name);
            if (announce.post != null) {
                holder.date.setText(announce.post.date);
            }
            holder.name.setText(announce.name);
            holder.description.setText(announce.description);
            // Only Home items have a category, so a recycled row's badge is hidden.
            holder.categoryView.setVisibility(View.GONE);

            holder.like.setText(announce.statics.qty_likes);
            holder.comment.setText(announce.statics.qty_comments);
            holder.views.setText(announce.statics.qty_access_unique);

        } else if (item instanceof Event) {
            Event event = (Event) item;

            holder.groupName.setText(event.group.name);
            if (event.post != null) {
                holder.date.setText(event.post.date);
            }
            holder.name.setText(event.name);
            holder.description.setText(event.description);
            holder.categoryView.setVisibility(View.GONE);

            holder.like.setText(event.statics.qty_likes);
            holder.comment.setText(event.statics.qty_comments);
            holder.views.setText(event.statics.qty_access_unique);
        }

        // like button
        if (item.isLike()) {
            // The button is always redrawn from the item, not from the recycled button's selected
            // state, so a row reused for another item never keeps the old look.
            holder.btnLike.setSelected(true);
            holder.btnLike.setText(R.string.fa_thumbs_up);

            holder.btnLike.setTextColor(Color.parseColor("#000000"));

        } else {
            holder.btnLike.setSelected(false);
            holder.btnLike.setText(R.string.fa_thumbs_o_up);

            holder.btnLike.setTextColor(Color.parseColor("#999999"));
        }
        // The listener needs a final reference to this row's holder. Listeners are replaced on
        // every bind, so each one closes over the current position and item.
        final ViewHolder holder1 = holder;
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three gates: a listener must be set, no action may be pending anywhere in the
                // list, and this item must not have a like sent already. For example, after one
                // like tap, a bookmark tap on any row is dropped while mIsActionLoading stays
                // true.
                if (mListener != null && !mIsActionLoading && !mActionLikeItems.contains(item)) {
                    mIsActionLoading = true;

                    mActionLikeItems.add(item);
                    // The button is flipped before the listener runs. The item itself is not
                    // changed here, so a redraw before the item's flag changes shows item.isLike()
                    // again.
                    if (holder1.btnLike.isSelected()) {
                        holder1.btnLike.setSelected(false);
                        holder1.btnLike.setText(R.string.fa_thumbs_o_up);

                        holder1.btnLike.setTextColor(Color.parseColor("#999999"));

                    } else {
                        holder1.btnLike.setSelected(true);
                        holder1.btnLike.setText(R.string.fa_thumbs_up);

                        holder1.btnLike.setTextColor(Color.parseColor("#000000"));
                    }

                    // position is the index captured when this row was bound.
                    mListener.onLike(position, item);
                }
            }
        });

        // bookmark button
        if (item.isBookmark()) {
            // The same redraw rule as the like button, using isBookmark.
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
                // The same gates as the like button but with its own list, so an item with a like
                // already sent can still send a bookmark once the shared flag allows it.
                if (mListener != null && !mIsActionLoading && !mActionBookmarkItems.contains(item)) {
                    mIsActionLoading = true;

                    mActionBookmarkItems.add(item);
                    if (holder1.btnStar.isSelected()) {
                        holder1.btnStar.setSelected(false);
                        holder1.btnStar.setText(R.string.fa_star_o);

                        holder1.btnStar.setTextColor(Color.parseColor("#999999"));

                    } else {
                        holder1.btnStar.setSelected(true);
                        holder1.btnStar.setText(R.string.fa_star);

                        holder1.btnStar.setTextColor(Color.parseColor("#000000"));
                    }

                    mListener.onBookmark(position, item);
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
     * View references for one inflated row, stored as its tag; actionWrapper is looked up but not
     * otherwise used here.
     */
    private static class ViewHolder {
        LinearLayout actionWrapper;
        CustomFontButton btnLike;
        CustomFontButton btnStar;
        TextView groupName;
        TextView date;
        TextView name;
        TextView description;
        CategoryView categoryView;

        TextView like;
        TextView comment;
        TextView views;
    }
}
