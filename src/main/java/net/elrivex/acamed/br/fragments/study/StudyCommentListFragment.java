package net.elrivex.acamed.br.fragments.study;

import android.os.Bundle;

import net.elrivex.acamed.br.fragments.common.CommentListFragment;

/**
 * Comment tab of the medical study detail. CommentListFragment does the work from the DETAIL_ID and
 * DETAIL_TOKEN arguments.
 */
public class StudyCommentListFragment extends CommentListFragment {

    public StudyCommentListFragment() {
        // Required empty public constructor
    }

    public static StudyCommentListFragment newInstance(Bundle args) {
        StudyCommentListFragment fragment = new StudyCommentListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
