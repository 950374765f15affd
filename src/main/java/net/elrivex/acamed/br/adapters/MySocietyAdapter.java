package net.elrivex.acamed.br.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.models.dto.UserGroup;

/**
 * Rows for the societies of MySocietyListFragment: photo, name, description and membership state
 * of each UserGroup.
 */
public class MySocietyAdapter<T> extends ArrayAdapter<T> {

    private static final String TAG = MySocietyAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    private int mResource;

    /**
     * The list is kept by reference, so the caller's changes show after notifyDataSetChanged.
     */
    public MySocietyAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every item must be a UserGroup, or this cast throws ClassCastException.
        UserGroup userGroup = (UserGroup) getItem(position);

        holder.name.setText(userGroup.name);
        holder.description.setText(userGroup.description);

        // Member, or a request waiting for approval; neither shows no state.
        if (userGroup.memberGroup != null && "1".equals(userGroup.memberGroup.is_member_group)) {
            holder.status.setText(R.string.society_member);
        } else if (userGroup.memberGroup != null && userGroup.memberGroup.memberRequest != null) {
            holder.status.setText(R.string.society_request_pending);
        } else {
            holder.status.setText(null);
        }

        // A society without a photo url hides the image, so a recycled row shows no other photo.
        if (userGroup.photo == null || userGroup.photo.url == null) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Picasso.with(mContext)
                    .load(userGroup.photo.url)
                    .into(holder.image);
        }

        return convertView;
    }

    /**
     * Cached in the row's tag so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        ImageView image;
        TextView name;
        TextView description;
        TextView status;
    }
}
