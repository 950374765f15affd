/*
 * Gives list screens a shared base whose hooks subclasses fill in. onCreate builds the filter
 * conditions, the shared progress dialog and an empty society list, then calls onRefresh.
 * onCreateView inflates mLayout, which a subclass must set first, and opens a Realm that
 * onDestroyView closes. It then calls updateView and wires the list and swipe-refresh views only
 * if the layout has R.id.list and R.id.refresh_layout. Scrolling reports the reached position to
 * scrollCompleted, and the filter menu item opens a society filter dialog.
 */
package net.elrivex.acamed.br.commons;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import io.realm.Realm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.fragments.announce.UserGroupCondition;
import net.elrivex.acamed.br.models.SocietyModel;
import net.elrivex.acamed.br.models.dto.UserGroup;
import net.elrivex.acamed.br.views.MySwipeRefreshLayout;

/**
 * Fragmentの基底クラス。
 */
public class Fragment extends android.support.v4.app.Fragment implements Serializable,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        DialogFragment.OnDialogInteractionListener {

    private static final String TAG = Fragment.class.getSimpleName();

    // フラグメントからのコールバック
    protected FragmentCallback mCallback;

    // プログレスダイアログ
    protected ProgressDialogFragment mProgress;

    // レイアウトリソース
    protected Integer mLayout;

    // リスト
    protected ListItemContent mSocietyListContent;

    // データアダプタ
    protected BaseAdapter mListAdapter;

    // フッタ
    protected View mFooterView;

    // リスト
    protected AbsListView mListView;

    // リフレッシュレイアウト
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    // リアムモデル
    protected Realm mRealm;

    // 検索条件
    protected SocietyFilterCondition mCondition;

    // ユーザグループ条件
    protected UserGroupCondition mUserGroupCondition;

    // 学会モデル
    protected SocietyModel mSocietyModel;

    /**
     * フラグメント初期化。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // onRefresh runs at the end of this method, before onCreateView, so an override must not
        // rely on mListView, mSwipeRefreshLayout or mRealm being set on this first call.
        super.onCreate(savedInstanceState);

        // 条件リスト
        mCondition = new SocietyFilterCondition();
        mCondition.setAllSelected();

        // プログレスダイアログ
        mProgress = ProgressDialogFragment.getInstance();

        // ListView
        mSocietyListContent = new ListItemContent<>();

        // 条件
        mUserGroupCondition = new UserGroupCondition();

        // 検索
        onRefresh();
    }

    /**
     * フラグメント作成。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // レイアウト作成
        View view = inflater.inflate(mLayout, container, false);

        // Opened before updateView so subclasses can query Realm there. It is closed in
        // onDestroyView, so the instance lives exactly as long as this view.
        mRealm = Realm.getDefaultInstance();

        // View更新
        updateView(view);

        // リスト
        AbsListView listView = (AbsListView) view.findViewById(R.id.list);
        // A layout without R.id.list leaves mListView null, which is why the footer helpers check
        // it before use.
        if (listView != null) {
            mListView = listView;
            mListView.setOnItemClickListener(this);
            mListView.setOnScrollListener(createScrollListener());
            // If a subclass has not built its adapter yet, nothing is attached here and the
            // subclass must call setAdapter itself later.
            if (null != mListAdapter) {
                mListView.setAdapter(mListAdapter);
            }
            // Inflated with no parent, so the footer stays off the list until addListFooterView
            // adds it.
            mFooterView = getActivity().getLayoutInflater().inflate(R.layout.list_item_footer, null);
        }

        // スワイプ機能
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        if (swipeRefreshLayout != null) {
            mSwipeRefreshLayout = swipeRefreshLayout;
            mSwipeRefreshLayout.setColorSchemeResources(
                    R.color.green500, R.color.red500, R.color.blue500, R.color.yellow500);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            // Only the custom layout asks this question. A refresh pull starts only when the list
            // is at its very top.
            if (mSwipeRefreshLayout instanceof MySwipeRefreshLayout) {
                ((MySwipeRefreshLayout) mSwipeRefreshLayout).setOnChildScrollUpListener(new MySwipeRefreshLayout.OnChildScrollUpListener() {
                    @Override
                    public boolean canChildScrollUp() {
                        // True blocks the pull. For example, a first visible position of 0 with a
                        // first child top of -12 means part of a row is scrolled off, so it
                        // returns true. An empty list (no child 0) also returns true, so a pull is
                        // not started then.
                        return mListView.getFirstVisiblePosition() > 0
                                || mListView.getChildAt(0) == null
                                || mListView.getChildAt(0).getTop() < 0;
                    }
                });
            }
        }

        return view;
    }

    /**
     * アクティビティにアタッチされた場合の処理
     *
     * @param activity アクティビティ
     */
    @Override
    public void onAttach(Activity activity) {
        // 親クラスのメソッドを呼び出す
        super.onAttach(activity);
        // アクセス処理
        if (activity instanceof FragmentCallback) {
            // An activity that does not implement FragmentCallback leaves mCallback null. onDetach
            // also resets it, so callers must check it for null.
            mCallback = (FragmentCallback) activity;
        }
    }

    /**
     * フラグメント破棄。
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // コールバックインスタンス破棄
        mCallback = null;
    }

    @Override
    public void onDestroyView() {
        // Balances the getDefaultInstance call in onCreateView, and runs before super tears the
        // view down.
        mRealm.close();
        super.onDestroyView();
    }

    /**
     * メニュー作成。
     *
     * @param menu
     * @param menuInflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_home_list, menu);
    }

    /**
     * メニュー項目選択。
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // Each item in mSocietyListContent must be a UserGroup, or the cast below throws. Each
        // item becomes a map with "name" and "id" keys for the dialog.
        if (item.getItemId() == R.id.action_dialog_society_filter) {
            // 学会フィルタ
            ret = true;
            // ダイアログフラグメント生成
            ArrayList<HashMap<String, String>> maps = new ArrayList<>();
            for (int i = 0; i < mSocietyListContent.getItems().size(); i++) {
                UserGroup userGroup = (UserGroup)mSocietyListContent.getItems().get(i);
                HashMap<String, String> map = new HashMap<>();
                map.put("name", userGroup.name);
                map.put("id", userGroup.id);
                maps.add(map);
            }
            Bundle bundle = new Bundle();
            // The dialog reads this list under the "DETAIL_OBJECT" key. An ArrayList of HashMap of
            // strings is Serializable, so it fits in a Bundle.
            bundle.putSerializable("DETAIL_OBJECT", maps);
            SocietyFilterDialogFragment dialogFragment = SocietyFilterDialogFragment.newInstance(bundle);
            // Hands over this fragment's own condition fields and registers this fragment as the
            // listener, so dialog interaction arrives at onDialogInteraction.
            dialogFragment.setCondition(mCondition, mUserGroupCondition);
            dialogFragment.setListener(this);
            dialogFragment.show(getFragmentManager());
        } else {
            // Any other menu item falls through to the default handling.
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * 画面更新。
     *
     * @param view
     */
    protected void updateView(View view) {
        // トップのフラグメントとして表示処理
    }

    /**
     * アイテムがクリックされた場合
     *
     * @param parent   許可
     * @param view     ビュー
     * @param position ポジション
     * @param id       アイテムID
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 詳細画面表示処理
    }

    /**
     * リフレッシュリスナ
     */
    @Override
    public void onRefresh() {
        // 上から引っ張ってリロードする機能
    }

    /**
     * スクロールリスナ作成。
     *
     * @return スクロールリスナ
     */
    protected AbsListView.OnScrollListener createScrollListener() {
        // Each call builds a new listener with its own count, fed by onScroll.
        return new AbsListView.OnScrollListener() {

            private int mCurrentItemCount;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle and touch-scroll states trigger a hook. A fling reaches neither
                // until it settles to idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrollCompleted(mCurrentItemCount);
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scrollTouchScroll();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position just past the last visible row. For example, a first visible item of 20
                // with 6 visible gives 26, which scrollCompleted receives once scrolling goes
                // idle.
                mCurrentItemCount = firstVisibleItem + visibleItemCount;
            }
        };
    }

    /**
     * スクロール処理。
     */
    protected void scrollTouchScroll() {
        // スクロール処理
    }

    /**
     * スクロールした場合。
     *
     * @param currentItemCount
     */
    protected void scrollCompleted(int currentItemCount) {
    }

    /**
     * リストフッタをリストに追加。
     */
    protected void addListFooterView() {
        // Requires the list to be a ListView, since the footer methods exist only there. The
        // footer is inflated here only if onCreateView did not already do so.
        if (mListView != null) {
            if (mFooterView == null) {
                mFooterView = getActivity().getLayoutInflater().inflate(R.layout.list_item_footer, null);
            }
            ((ListView) mListView).addFooterView(mFooterView);
        }
    }

    /**
     * リストフッタをリストから削除。
     */
    protected void removeListFooterView() {
        // Removing is skipped when no list or footer exists, so it may be called before any footer
        // was added.
        if (mListView != null) {
            if (mFooterView != null) {
                ((ListView) mListView).removeFooterView(mFooterView);
            }
        }
    }

    /**
     * タッチ処理。
     *
     * @param event タッチイベント
     *
     * @return true：処理済み
     */
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * ダイアログダッチイベント。
     */
    @Override
    public void onDialogInteraction() {
        // ダイアログがタッチされた場合
    }
}
