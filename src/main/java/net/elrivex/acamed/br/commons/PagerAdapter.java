/*
 * Base for tab pagers that serve fragments and also listen to page changes; all three listener
 * methods do nothing, so a subclass overrides only those it needs and must be added to the
 * ViewPager as a listener.
 */
package net.elrivex.acamed.br.commons;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * タブ画面用のフラグメントページャアダプタの基底クラス。
 * ページ切り替えのリスナーを兼ね、サブクラスは必要な通知だけを上書きする。
 */
public abstract class PagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
