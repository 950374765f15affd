/*
 * Shows the launch screen and decides how to move on to TopActivity. With no stored token it waits
 * two seconds. With a token it asks AuthModel to log in again and moves on from either reLogin
 * callback, whatever the outcome. moveToTop finishes this activity so it is not left behind
 * TopActivity.
 */
package net.elrivex.acamed.br.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Activity;
import net.elrivex.acamed.br.commons.TokenInfo;
import net.elrivex.acamed.br.models.AuthModel;

/**
 * 起動用アクティビティ
 * 起動ロゴの表示を行う
 */
public class SplashActivity extends Activity implements AuthModel.Callbacks {

    @SuppressWarnings("unused")
    private static final String TAG = SplashActivity.class.getSimpleName();
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.activity_splash;
        super.onCreate(savedInstanceState);

        // Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        AuthModel authModel = new AuthModel(this, this);
        TokenInfo tokenInfo = authModel.getToken();
        // A null result from getToken means nothing is stored, so the 2000 ms delay keeps the logo
        // visible before moving on.
        if (tokenInfo == null) {
            // tokenNoneの場合
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        moveToTop();
                                    }
                                }
                    , 2000);
        } else {
            String token = tokenInfo.getTokenUser();
            String tokenReset = tokenInfo.getTokenReset();
            // Both the user token and the reset token go to reLogin, which answers through
            // reLoginSuccessful or reLoginFail.
            authModel.reLogin(token, tokenReset);
        }
    }

    //
    //  トークン再利用でのログイン成功時
    //
    @Override
    public void reLoginSuccessful() {
        // Topへ遷移
        moveToTop();
    }

    //
    //  トークン再利用でのログイン失敗時
    //
    @Override
    public void reLoginFail() {
        // Topへ遷移
        moveToTop();
    }

    /**
     * The plain login and password recovery callbacks have no work here, because this screen only
     * starts a relogin.
     */
    @Override
    public void loginSuccessful() {

    }

    @Override
    public void loginFail() {

    }

    @Override
    public void recoverPasswordSuccessful() {

    }

    @Override
    public void recoverPasswordFail(String errors) {

    }

    // Topへ遷移
    private void moveToTop() {
        Intent intent = new Intent(this, TopActivity.class);
        startActivity(intent);
        finish();
    }
}
