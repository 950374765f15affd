package net.elrivex.acamed.br.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.models.dto.BaseItem;
import net.elrivex.acamed.br.models.dto.ClinicalCase;
import net.elrivex.acamed.br.models.dto.MedicalStudy;
import net.elrivex.acamed.br.views.CustomFontButton;

/**
 * Rows for ClinicalCase and MedicalStudy items. Like and bookmark taps follow the same rules as
 * AnnounceListAdapter: the button flips at once and the tap is reported to the listener.
 */
public class StudyAdapter<T> extends ArrayAdapter<T> {

    public static interface OnActionClickLinstener {
        public void onLike(int position, BaseItem item);

        public void onBookmark(int position, BaseItem item);
    }

    private static final String TAG = StudyAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private int mResource;

    /**
     * While true, all like and bookmark taps are ignored. Only the owner sets it back to false.
     */
    public boolean mIsActionLoading = false;
    /**
     * Items with a tap already sent. Further taps on them are ignored until the owner removes
     * them.
     */
    public List<BaseItem> mActionLikeItems = new ArrayList<>();
    public List<BaseItem> mActionBookmarkItems = new ArrayList<>();

    private OnActionClickLinstener mListener;

    /**
     * The list is kept by reference, so the caller's changes show after notifyDataSetChanged.
     */
    public StudyAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, parent, false);
            holder = new ViewHolder();
            holder.btnLike = (CustomFontButton) convertView.findViewById(R.id.like_btn);
            holder.btnStar = (CustomFontButton) convertView.findViewById(R.id.star_btn);
            holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.like = (TextView) convertView.findViewById(R.id.like);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.views = (TextView) convertView.findViewById(R.id.views);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every item must be a ClinicalCase or a MedicalStudy; only the group differs between them.
        final BaseItem item = (BaseItem) getItem(position);

        if (item instanceof ClinicalCase) {
            holder.groupName.setText(((ClinicalCase) item).group.name);
        } else if (item instanceof MedicalStudy) {
            holder.groupName.setText(((MedicalStudy) item).group.name);
        }
        if (item.post != null) {
            holder.date.setText(item.post.date);
        }
        holder.name.setText(item.name);
        holder.description.setText(item.description);

        holder.like.setText(item.statics.qty_likes);
        holder.comment.setText(item.statics.qty_comments);
        holder.views.setText(item.statics.qty_access_unique);

        // like button
        if (item.isLike()) {
            holder.btnLike.setSelected(true);
            holder.btnLike.setText(R.string.fa_thumbs_up);

            holder.btnLike.setTextColor(Color.parseColor("#000000"));

        } else {
            holder.btnLike.setSelected(false);
            holder.btnLike.setText(R.string.fa_thumbs_o_up);

            holder.btnLike.setTextColor(Color.parseColor("#999999"));
        }
        // A final copy is needed so the anonymous listeners can capture the holder.
        final ViewHolder holder1 = holder;
        // Rebound on every bind so a recycled button acts on this row's item.
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !mIsActionLoading && !mActionLikeItems.contains(item)) {
                    mIsActionLoading = true;

                    mActionLikeItems.add(item);
                    // Flips from the button's current state; the item keeps its flag until the
                    // owner updates it from the server's answer.
                    if (holder1.btnLike.isSelected()) {
                        holder1.btnLike.setSelected(false);
                        holder1.btnLike.setText(R.string.fa_thumbs_o_up);

                        holder1.btnLike.setTextColor(Color.parseColor("#999999"));

                    } else {
                        holder1.btnLike.setSelected(true);
                        holder1.btnLike.setText(R.string.fa_thumbs_up);

                        holder1.btnLike.setTextColor(Color.parseColor("#000000"));
                    }

                    mListener.onLike(position, item);
                }
            }
        });

        // bookmark button
        if (item.isBookmark()) {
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

    public void setActionListener(OnActionClickLinstener listener) {
        mListener = listener;
    }

    /**
     * Cached in the row's tag so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        CustomFontButton btnLike;
        CustomFontButton btnStar;
        TextView groupName;
        TextView date;
        TextView name;
        TextView description;

        TextView like;
        TextView comment;
        TextView views;
    }
}
