/*
 * Maps drawer positions to menu titles and top screens through two parallel lists filled once in
 * the static block. A title and its fragment share an index, so both lists must keep the same
 * length and order. createTopFragment uses the stored fragment only for its class and returns a
 * new instance, or null where the slot holds no fragment. The is* checks find special entries by
 * comparing the title at an index.
 */
package net.elrivex.acamed.br.commons;

import java.util.ArrayList;
import java.util.List;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.fragments.announce.AnnounceListFragment;
import net.elrivex.acamed.br.fragments.bookmark.BookmarkListFragment;
import net.elrivex.acamed.br.fragments.cases.CaseListFragment;
import net.elrivex.acamed.br.fragments.etc.AboutFragment;
import net.elrivex.acamed.br.fragments.etc.ContactFragment;
import net.elrivex.acamed.br.fragments.etc.FaqFragment;
import net.elrivex.acamed.br.fragments.etc.LicenseFragment;
import net.elrivex.acamed.br.fragments.etc.ServicesFragment;
import net.elrivex.acamed.br.fragments.etc.TermsOfUseFragment;
import net.elrivex.acamed.br.fragments.event.EventListFragment;
import net.elrivex.acamed.br.fragments.forum.ForumListFragment;
import net.elrivex.acamed.br.fragments.home.HomeListFragment;
import net.elrivex.acamed.br.fragments.message.MessageFragment;
import net.elrivex.acamed.br.fragments.society.MySocietyListFragment;
import net.elrivex.acamed.br.fragments.study.StudyListFragment;

/**
 * フラグメント生成クラス。
 */
public class FragmentCreator {

    /**
     * タイトルリスト。
     */
    private static List<Integer> titles;

    /**
     * フラグメントリスト。
     */
    private static List<Fragment> fragments;

    /**
     * Fragment生成子。
     * タイトルとフラグメントをリストに追加する。
     */
    static {
        // Order here is the drawer index: home is 0, join 8, etc 9, license 15 and logout 16, for
        // 17 entries in all.
        titles = new ArrayList<>();
        titles.add(R.string.menu_title_home);
        titles.add(R.string.menu_title_case);
        titles.add(R.string.menu_title_study);
        titles.add(R.string.menu_title_forum);
        titles.add(R.string.menu_title_event);
        titles.add(R.string.menu_title_announce);
        titles.add(R.string.menu_title_society);
        titles.add(R.string.menu_title_bookmark);
        titles.add(R.string.menu_title_join);
        titles.add(R.string.menu_title_etc);
        titles.add(R.string.menu_title_about);
        titles.add(R.string.menu_title_services);
        titles.add(R.string.menu_title_faq);
        titles.add(R.string.menu_title_terms);
        titles.add(R.string.menu_title_contact);
        titles.add(R.string.menu_title_license);
        titles.add(R.string.menu_title_logout);

        // Must list exactly as many entries as titles, in the same order, or titles and screens go
        // out of step.
        fragments = new ArrayList<>();
        // Each fragment built here stands for its class: createTopFragment hands out a new
        // instance of it on every call.
        fragments.add(new HomeListFragment());
        fragments.add(new CaseListFragment());
        fragments.add(new StudyListFragment());
        fragments.add(new ForumListFragment());
        fragments.add(new EventListFragment());
        fragments.add(new AnnounceListFragment());
        fragments.add(new MySocietyListFragment());
        fragments.add(new BookmarkListFragment());
        fragments.add(new MessageFragment());
        // Index 9 (etc) has no screen, so createTopFragment(9) returns null. Callers tell this
        // case apart with isEtc.
        fragments.add(null);
        fragments.add(new AboutFragment());
        fragments.add(new ServicesFragment());
        fragments.add(new FaqFragment());
        fragments.add(new TermsOfUseFragment());
        fragments.add(new ContactFragment());
        fragments.add(new LicenseFragment());
        // Index 16 (logout) likewise yields null, and isLogout identifies it.
        fragments.add(null);
    }

    /**
     * タイトルを取得する。
     *
     * @return タイトルリスト
     */
    public static List<Integer> getTitles() {
        // Returns the list itself, so any change a caller makes alters every later lookup.
        return titles;
    }

    /**
     * メッセージか。
     *
     * @param index フラグメントIndex
     *
     * @return true メッセージ
     */
    public static boolean isMessage(int index) {
        // True for index 8, whose title is menu_title_join and whose screen is MessageFragment.
        return getTopFragmentTitle(index) == R.string.menu_title_join;
    }

    /**
     * Etcか。
     *
     * @param index フラグメントIndex
     *
     * @return true etc
     */
    public static boolean isEtc(int index) {
        return getTopFragmentTitle(index) == R.string.menu_title_etc;
    }

    /**
     * ログアウトか。
     *
     * @param index フラグメントIndex
     *
     * @return true ログアウト
     */
    public static boolean isLogout(int index) {
        return getTopFragmentTitle(index) == R.string.menu_title_logout;
    }

    /**
     * 指定されたインデックスの項目名を取得する。
     *
     * @param index フラグメントIndex
     *
     * @return フラグメントの項目名
     */
    public static int getTopFragmentTitle(int index) {
        // An index outside 0 to 16 throws IndexOutOfBoundsException, as do the is* checks built on
        // this method.
        return titles.get(index);
    }

    /**
     * Indexのフラグメントを取得する。
     *
     * @param index フラグメントIndex
     * @return フラグメント
     */
    public static Fragment createTopFragment(int index) {
        // A fragment belongs to one activity, so a recreated or second activity gets its own.
        Fragment fragment = fragments.get(index);
        // Reflection needs a public no-argument constructor on each screen class. The checked
        // exceptions it can raise are rethrown unchecked.
        try {
            return fragment == null ? null : fragment.getClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
