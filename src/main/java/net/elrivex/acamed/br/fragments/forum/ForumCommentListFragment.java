package net.elrivex.acamed.br.fragments.forum;

import android.os.Bundle;

import net.elrivex.acamed.br.fragments.common.CommentListFragment;

/**
 * Comment tab of the forum detail. CommentListFragment does the work from the DETAIL_ID and
 * DETAIL_TOKEN arguments.
 */
public class ForumCommentListFragment extends CommentListFragment {

    public ForumCommentListFragment() {
        // Required empty public constructor
    }

    public static ForumCommentListFragment newInstance(Bundle args) {
        ForumCommentListFragment fragment = new ForumCommentListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
