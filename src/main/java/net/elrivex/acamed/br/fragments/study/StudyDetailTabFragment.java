/*
 * Presents one study as two tabs, with the detail page first and the comment list second, and both
 * pages get the same DETAIL_ID and DETAIL_TOKEN. initTabLayout builds the pager adapter and wires
 * it to the view pager, both as the adapter and as its page listener, and to the tab layout.
 */
package net.elrivex.acamed.br.fragments.study;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.elrivex.acamed.br.fragments.common.DetailTabFragment;

public class StudyDetailTabFragment extends DetailTabFragment {

    private static final String TAG = StudyDetailTabFragment.class.getSimpleName();

    public static StudyDetailTabFragment newInstance(Bundle args) {
        StudyDetailTabFragment fragment = new StudyDetailTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTabLayout() {
        mAdapter = new StudyDetailTabPagerAdapter(getChildFragmentManager(), mDetailID, mDetailToken);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mAdapter);
        mTabLayout.setTabsFromPagerAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private class StudyDetailTabPagerAdapter extends DetailTabFragment.DetailTabPagerAdapter {

        /**
         * Both pages receive one shared Bundle, and the order of the two add calls sets the tab
         * order.
         */
        public StudyDetailTabPagerAdapter(FragmentManager fragmentManager, String detailId, String detailToken) {
            super(fragmentManager, detailId, detailToken);
            Bundle args = new Bundle();
            args.putString("DETAIL_ID", mDetailID);
            args.putString("DETAIL_TOKEN", mDetailToken);
            mFragments.add(StudyDetailFragment.newInstance(args));
            mFragments.add(StudyCommentListFragment.newInstance(args));
        }

    }

}
