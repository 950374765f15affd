/*
 * Hosts a case in two swipeable tabs, the case detail and its comment list, both built from the
 * same detail ID and token.
 */
package net.elrivex.acamed.br.fragments.cases;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.elrivex.acamed.br.fragments.common.DetailTabFragment;

public class CaseDetailTabFragment extends DetailTabFragment {

    private static final String TAG = CaseDetailTabFragment.class.getSimpleName();

    /**
     * Adds the pages in tab order, detail first and comments second; both receive one shared
     * arguments bundle with the DETAIL_ID and DETAIL_TOKEN keys that CaseDetailFragment reads.
     */
    private class CaseDetailTabPagerAdapter extends DetailTabPagerAdapter {

        public CaseDetailTabPagerAdapter(FragmentManager fragmentManager, String detailID, String detailToken) {
            super(fragmentManager, detailID, detailToken);

            Bundle args = new Bundle();
            args.putString("DETAIL_ID", mDetailID);
            args.putString("DETAIL_TOKEN", mDetailToken);
            mFragments.add(CaseDetailFragment.newInstance(args));
            mFragments.add(CaseCommentListFragment.newInstance(args));
        }
    }

    public CaseDetailTabFragment() {
        // Required empty public constructor
    }

    public static CaseDetailTabFragment newInstance(Bundle args) {
        CaseDetailTabFragment fragment = new CaseDetailTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTabLayout() {
        // The adapter uses the child fragment manager because the pages live inside this fragment;
        // it also listens for page changes, and the tab layout takes its tabs from the pager.
        mAdapter = new CaseDetailTabPagerAdapter(getChildFragmentManager(), mDetailID, mDetailToken);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mAdapter);
        mTabLayout.setTabsFromPagerAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
