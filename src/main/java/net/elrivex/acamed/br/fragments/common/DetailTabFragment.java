package net.elrivex.acamed.br.fragments.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.commons.PagerAdapter;

/**
 * Base of the detail screens shown in two tabs, detail and comments. It reads DETAIL_ID and
 * DETAIL_TOKEN from the arguments; a subclass builds its DetailTabPagerAdapter with both pages
 * in initTabLayout and ties it to mViewPager and mTabLayout.
 */
public abstract class DetailTabFragment extends Fragment {

    private static final String TAG = DetailTabFragment.class.getSimpleName();

    // 投稿ID
    protected String mDetailID;

    // 投稿トークン
    protected String mDetailToken;

    // タブ
    protected TabLayout mTabLayout;

    // ページャ
    protected ViewPager mViewPager;

    // ページャのアダプタ
    protected DetailTabPagerAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.fragment_detail_tab;

        if (getArguments() != null) {
            mDetailID = getArguments().getString("DETAIL_ID");
            mDetailToken = getArguments().getString("DETAIL_TOKEN");
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Empty body: the tabs add no items. The comment page adds its own through setHasOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    protected void updateView(View view) {
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);

        initTabLayout();
    }

    /**
     * DetailActivity hands the results of the screens it started to this fragment. They are passed
     * on to the comment page, which adds the comment or reply posted from its input screen. The
     * page is looked up in the child fragment manager, which after a re-creation holds the
     * restored page rather than the one in mAdapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (android.support.v4.app.Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof CommentListFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * タブとページャの初期化。mAdapter を作り、mViewPager と mTabLayout に設定する。
     */
    protected abstract void initTabLayout();

    /**
     * Pages of the detail tabs. A subclass adds the detail page and then the comment page to
     * mFragments in its constructor; the order of the adds is the order of the tabs, titled
     * detail and comments.
     */
    protected class DetailTabPagerAdapter extends PagerAdapter {

        // ページのフラグメント
        protected List<Fragment> mFragments = new ArrayList<>();

        // 投稿ID
        protected String mDetailID;

        // 投稿トークン
        protected String mDetailToken;

        public DetailTabPagerAdapter(FragmentManager fragmentManager, String detailID, String detailToken) {
            super(fragmentManager);
            mDetailID = detailID;
            mDetailToken = detailToken;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        /**
         * Position 0 is the detail tab and 1 the comment tab.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? getString(R.string.detail_tab_detail) : getString(R.string.detail_tab_comment);
        }
    }
}
