package net.elrivex.acamed.br.commons;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.activities.DetailActivity;
import net.elrivex.acamed.br.fragments.menu.NavigationDrawerAdapter;
import net.elrivex.acamed.br.fragments.menu.NavigationDrawerCallbacks;
import net.elrivex.acamed.br.fragments.menu.NavigationItem;

/**
 * Activityの基底クラス。
 * サブクラスは super.onCreate の前に mLayout を設定する。レイアウトに R.id.toolbar があればアクション
 * バーとして使い、R.id.drawer_layout があればナビゲーションドロワーを作る。
 */
public class Activity extends AppCompatActivity implements FragmentCallback {

    @SuppressWarnings("unused")
    private static final String TAG = Activity.class.getSimpleName();

    // レイアウトリソース
    protected int mLayout;

    // 表示中のフラグメント
    protected Fragment mFragment;

    // ドロワー
    private DrawerLayout mDrawerLayout;
    private View mDrawerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationDrawerAdapter mDrawerAdapter;

    // ドロワーヘッダ
    private TextView mProfileName;
    private TextView mProfileEmail;
    private ImageView mProfileAvatar;

    /**
     * 画面初期化。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayout);

        // ツールバー
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // ドロワー
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout != null) {
            setUpNavigationDrawer(toolbar);
        } else if (toolbar != null) {
            // ドロワーのない画面は戻る矢印を表示する
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toggle reads the drawer state only after the views are restored.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    /**
     * ナビゲーションドロワー作成。
     * FragmentCreator のタイトルを並べ、最初の項目を表示する。
     *
     * @param toolbar ツールバー
     */
    private void setUpNavigationDrawer(Toolbar toolbar) {
        mDrawerView = findViewById(R.id.navigation_drawer);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // ヘッダ
        mProfileName = (TextView) findViewById(R.id.drawer_profile_name);
        mProfileEmail = (TextView) findViewById(R.id.drawer_profile_email);
        mProfileAvatar = (ImageView) findViewById(R.id.drawer_profile_avatar);

        // メニュー項目
        List<NavigationItem> items = new ArrayList<>();
        for (Integer title : FragmentCreator.getTitles()) {
            items.add(new NavigationItem(getString(title)));
        }
        mDrawerAdapter = new NavigationDrawerAdapter(this, items);

        ListView listView = (ListView) findViewById(R.id.drawer_list);
        listView.setAdapter(mDrawerAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDrawerItem(position);
            }
        });

        // 初期表示
        selectDrawerItem(0);
    }

    /**
     * ドロワー項目選択。
     * The etc heading selects nothing. Logout is reported without moving the highlight, so the
     * shown screen keeps its row marked.
     *
     * @param position 項目位置
     */
    private void selectDrawerItem(int position) {
        if (FragmentCreator.isEtc(position)) {
            return;
        }
        if (!FragmentCreator.isLogout(position)) {
            mDrawerAdapter.selectPosition(position);
        }
        onNavigationClose();
        ((NavigationDrawerCallbacks) this).onNavigationDrawerItemSelected(position);
    }

    /**
     * ドロワーを閉じる。
     */
    public void onNavigationClose() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * ドロワーヘッダのユーザ名更新。
     *
     * @param name ユーザ名
     */
    public void updateDrawerProfileName(String name) {
        mProfileName.setText(name);
    }

    /**
     * ドロワーヘッダのメールアドレス更新。
     *
     * @param email メールアドレス
     */
    public void updateDrawerProfileEmail(String email) {
        mProfileEmail.setText(email);
    }

    /**
     * ドロワーヘッダの写真更新。
     *
     * @param avatar 写真のURL
     */
    public void updateDrawerProfileAvatar(String avatar) {
        Picasso.with(this).load(avatar).into(mProfileAvatar);
    }

    /**
     * フラグメントのアタッチ。
     * The shown fragment (mFragment) brings the options menu, so it is marked as having one once
     * it is attached; the fragment manager then builds the menu and passes the items to it.
     */
    @Override
    public void onAttachFragment(android.support.v4.app.Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment == mFragment) {
            fragment.setHasOptionsMenu(true);
        }
    }

    /**
     * 暗黙的インテントを受けるアプリがあるか。
     *
     * @param intent インテント
     *
     * @return true：受けるアプリがある
     */
    public boolean isExistImplicitIntent(Intent intent) {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        return apps.size() > 0;
    }

    /**
     * 詳細画面を開く。
     *
     * @param detailFragmentName 表示するフラグメントのクラス名
     * @param title              画面タイトル
     * @param bundle             フラグメントの引数
     */
    @Override
    public void onFragmentInteractionStartDetailActivity(String detailFragmentName, String title, Bundle bundle) {
        startActivity(createDetailIntent(detailFragmentName, title, bundle));
    }

    /**
     * 詳細画面を開く。コメント入力画面は結果を request 1001 で返す。
     *
     * @param detailFragmentName 表示するフラグメントのクラス名
     * @param title              画面タイトル
     * @param bundle             フラグメントの引数
     * @param isCommentActivity  true：結果を受け取る
     */
    @Override
    public void onFragmentInteractionStartDetailActivity(String detailFragmentName, String title, Bundle bundle, Boolean isCommentActivity) {
        Intent intent = createDetailIntent(detailFragmentName, title, bundle);
        if (isCommentActivity) {
            startActivityForResult(intent, 1001);
        } else {
            startActivity(intent);
        }
    }

    /**
     * トップのフラグメント切り替え。ドロワーで選択した場合と同じ処理を行う。ドロワーのある画面用。
     * The swap is done at once, so that a menu rebuilt right after comes from the new fragment
     * (on logout, the old one would read the cleared login).
     *
     * @param drawerIndex ドロワーの項目位置
     */
    @Override
    public void onFragmentInteractionChangeTopFragment(int drawerIndex) {
        selectDrawerItem(drawerIndex);
        getSupportFragmentManager().executePendingTransactions();
    }

    private Intent createDetailIntent(String detailFragmentName, String title, Bundle bundle) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("DETAIL_FRAGMENT", detailFragmentName);
        intent.putExtra("DETAIL_TITLE", title);
        intent.putExtra("DETAIL_ARGS", bundle);
        return intent;
    }
}
