package net.elrivex.acamed.br.fragments.cases;

import android.os.Bundle;

import net.elrivex.acamed.br.fragments.common.CommentListFragment;

/**
 * Comment tab of the clinical case detail. CommentListFragment does the work from the DETAIL_ID and
 * DETAIL_TOKEN arguments.
 */
public class CaseCommentListFragment extends CommentListFragment {

    public CaseCommentListFragment() {
        // Required empty public constructor
    }

    public static CaseCommentListFragment newInstance(Bundle args) {
        CaseCommentListFragment fragment = new CaseCommentListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
