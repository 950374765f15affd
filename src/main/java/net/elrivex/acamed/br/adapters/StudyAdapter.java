package net.elrivex.acamed.br.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.models.dto.BaseItem;
import net.elrivex.acamed.br.models.dto.ClinicalCase;
import net.elrivex.acamed.br.models.dto.MedicalStudy;

/**
 * Rows for ClinicalCase and MedicalStudy items: AnnounceListAdapter's rows (its like and bookmark
 * buttons, listener and pending sets), with the texts of a case or a study bound here.
 */
public class StudyAdapter<T> extends AnnounceListAdapter {

    /**
     * The list is kept by reference, so the caller's changes show after notifyDataSetChanged.
     */
    @SuppressWarnings("unchecked")
    public StudyAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, (List<BaseItem>) objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Every item must be a ClinicalCase or a MedicalStudy; only the group differs between them.
        BaseItem item = (BaseItem) getItem(position);
        ((TextView) view.findViewById(R.id.group_name)).setText(item instanceof ClinicalCase
                ? ((ClinicalCase) item).group.name : ((MedicalStudy) item).group.name);
        if (item.post != null) {
            ((TextView) view.findViewById(R.id.date)).setText(item.post.date);
        }
        ((TextView) view.findViewById(R.id.name)).setText(item.name);
        ((TextView) view.findViewById(R.id.description)).setText(item.description);
        ((TextView) view.findViewById(R.id.like)).setText(item.statics.qty_likes);
        ((TextView) view.findViewById(R.id.comment)).setText(item.statics.qty_comments);
        ((TextView) view.findViewById(R.id.views)).setText(item.statics.qty_access_unique);
        return view;
    }
}
