/*
 * Main screen hosting a navigation drawer and the top fragment chosen from it. onCreate fills the
 * drawer profile when AuthModel reports a saved login, or else starts BootActivity with a
 * GuideFragment under request code 1000. Drawer selections swap the fragment through
 * FragmentCreator, and the logout entry clears the saved auth and reopens the boot flow. A
 * RESULT_OK reply to request 1000 closes the drawer and refreshes the profile and the shown
 * fragment.
 */
package net.elrivex.acamed.br.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Activity;
import net.elrivex.acamed.br.commons.FragmentCreator;
import net.elrivex.acamed.br.commons.LogoutDialogFragment;
import net.elrivex.acamed.br.fragments.boot.GuideFragment;
import net.elrivex.acamed.br.fragments.menu.NavigationDrawerCallbacks;
import net.elrivex.acamed.br.models.AuthModel;

public class TopActivity extends Activity implements NavigationDrawerCallbacks {

    @SuppressWarnings("unused")
    private static final String TAG = TopActivity.class.getSimpleName();

    private AuthModel authModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.activity_top;
        super.onCreate(savedInstanceState);

        authModel = new AuthModel(this);
        if (authModel.chkSave()) {
            //初期表示
            updateMenuUserInfo();
        } else {
            //ログインしてない場合、ログイン画面に飛ばす
            Intent intent = new Intent(getApplicationContext(), BootActivity.class);
            intent.putExtra("BOOT_FRAGMENT", new GuideFragment());
            // Request 1000 is the code that BootActivity answers with RESULT_OK after a login, and
            // that onActivityResult below waits for.
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        mFragment = FragmentCreator.createTopFragment(position);
        // The title is a resource id; values of zero or below leave the current title unchanged.
        int title = FragmentCreator.getTopFragmentTitle(position);
        if (mFragment != null) {
            if (title > 0) {
                setTitle(title);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().
                    replace(R.id.container, mFragment).
                    commit();
            // onActionBar, onCreateOptionsMenuの入れ替え
            invalidateOptionsMenu();
        }

        // logout dialog
        if (FragmentCreator.isLogout(position)) {
            LogoutDialogFragment fragment = LogoutDialogFragment.getInstance();
            fragment.setListener(new LogoutDialogFragment.OnLogoutListener() {
                @Override
                public void onLogout() {
                    AuthModel.clear(TopActivity.this);
                    onFragmentInteractionChangeTopFragment(0); // 非表示でトップをdefaultにした後、ログイン画面へ
                    Intent intent = new Intent(getApplicationContext(), BootActivity.class);
                    intent.putExtra("BOOT_FRAGMENT", new GuideFragment());
                    startActivityForResult(intent, 1000);
                }
            });
            fragment.show(getSupportFragmentManager(), "TAG");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code is compared without masking because this activity, not a fragment, started the
        // request.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // boot activityからの戻り Login

            // drawerを閉じる
            onNavigationClose();

            // ユーザ情報表示更新
            updateMenuUserInfo();

            // 表示中のfragmentの情報を更新
            mFragment.onRefresh();
        }
    }

    /**
     * Copies name, email and avatar from AuthModel into the drawer header, once at start and again
     * after each login.
     */
    private void updateMenuUserInfo() {
        String name = authModel.getName();
        updateDrawerProfileName(name);

        String email = authModel.getEmail();
        updateDrawerProfileEmail(email);

        String avatar = authModel.getAvatar();
        updateDrawerProfileAvatar(avatar);
    }
}
