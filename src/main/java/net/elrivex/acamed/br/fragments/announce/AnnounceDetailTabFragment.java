/*
 * Hosts a ViewPager with three tabs, labelled by TITLES: the announcement detail, an archive and a
 * list of other announcements. The Bundle factory places DETAIL_ID and DETAIL_TOKEN in this
 * fragment's arguments, and tab 0 passes those same arguments on to AnnounceDetailFragment.
 * updateView finds the tab layout and the pager, then connects one adapter to both.
 */
package net.elrivex.acamed.br.fragments.announce;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.commons.PagerAdapter;
import net.elrivex.acamed.br.fragments.common.ArchiveFragment;

/**
 * お知らせ詳細をTabによる表現で表示する。
 */
public class AnnounceDetailTabFragment extends Fragment {
    private String mDetailID;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;


    /**
     * Built from a Bundle holding DETAIL_ID and DETAIL_TOKEN, as DetailActivity builds the
     * fragment it hosts; the detail page reads both.
     */
    public static AnnounceDetailTabFragment newInstance(Bundle args) {
        // Builds through the String overload, then adds the token to that new arguments Bundle.
        // The Bundle passed in is only read, not kept.
        AnnounceDetailTabFragment fragment = newInstance(args.getString("DETAIL_ID"));
        fragment.getArguments().putString("DETAIL_TOKEN", args.getString("DETAIL_TOKEN"));
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param detailID    投稿ID
     * @return 投稿の詳細タブを表示するインスタンス
     */
    public static AnnounceDetailTabFragment newInstance(String detailID) {
        AnnounceDetailTabFragment fragment = new AnnounceDetailTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DETAIL_ID", detailID);
        fragment.setArguments(bundle);
        return fragment;
    }

    public AnnounceDetailTabFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = R.layout.fragment_detail_tab;

        if (getArguments() != null) {
            mDetailID  = getArguments().getString("DETAIL_ID");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public void updateView(View view) {
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mViewPager       = (ViewPager) view.findViewById(R.id.view_pager);

        initTabLayout();
    }

    private void initTabLayout() {

        PagerAdapter adapter = new AnnounceDetailTabPagerAdapter(getChildFragmentManager());

        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(adapter);
        // With three pages, a limit of 2 keeps both other pages within range from any tab, so none
        // of the three is destroyed while switching tabs.
        mViewPager.setOffscreenPageLimit(2);   // 破棄せずに保持する

        mTabLayout.setTabsFromPagerAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private class AnnounceDetailTabPagerAdapter extends PagerAdapter {

        private final String[] TITLES = { "お知らせ", "アーカイブ", "その他お知らせ" };

        public AnnounceDetailTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions match TITLES: 0 is the detail, 1 the archive, 2 other announcements. getCount
         * is 3, so the null branch is not reached by the pager.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Inside this inner class, getArguments() is the outer fragment's Bundle, so the
                // detail page receives DETAIL_ID and DETAIL_TOKEN.
                return AnnounceDetailFragment.newInstance(getArguments());
            } else if (position == 1) {
                return new ArchiveFragment();
            } else if (position == 2) {
                return new AnnounceListFragment();
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
