/*
 * Shows a forum post as tabs: a detail page and a comment list. Both pages get the same bundle
 * holding DETAIL_ID and DETAIL_TOKEN. initTabLayout builds the adapter, attaches it to the view
 * pager and binds the tab layout to that pager.
 */
package net.elrivex.acamed.br.fragments.forum;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.elrivex.acamed.br.fragments.common.DetailTabFragment;

public class ForumDetailTabFragment extends DetailTabFragment {

    private static final String TAG = ForumDetailTabFragment.class.getSimpleName();

    public static ForumDetailTabFragment newInstance(Bundle args) {
        ForumDetailTabFragment fragment = new ForumDetailTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initTabLayout() {
        // The adapter is also registered as the pager's page change listener.
        mAdapter = new ForumDetailTabPagerAdapter(getChildFragmentManager(), mDetailID, mDetailToken);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mAdapter);
        mTabLayout.setTabsFromPagerAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private class ForumDetailTabPagerAdapter extends DetailTabPagerAdapter {

        public ForumDetailTabPagerAdapter(FragmentManager fragmentManager, String detailId, String detailToken) {
            super(fragmentManager, detailId, detailToken);

            Bundle args = new Bundle();
            args.putString("DETAIL_ID", mDetailID);
            args.putString("DETAIL_TOKEN", mDetailToken);

            // The order in which pages are added sets the tab order: detail first, comments
            // second.
            mFragments.add(ForumDetailFragment.newInstance(args));
            mFragments.add(ForumCommentListFragment.newInstance(args));
        }
    }
}
