/*
 * Shows a boot fragment handed in through the intent and closes when a login completes. onCreate
 * puts the BOOT_FRAGMENT extra into the container and registers with the shared Observable. update
 * finishes on a Login event, and onDestroy unregisters. While a GuideFragment is shown the back
 * key is swallowed, and a RESULT_OK reply to request 1000 is passed back to the caller before
 * finishing.
 */
package net.elrivex.acamed.br.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import java.io.Serializable;
import java.util.Observer;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Activity;
import net.elrivex.acamed.br.commons.EventObject;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.commons.Observable;
import net.elrivex.acamed.br.fragments.boot.GuideFragment;

public class BootActivity extends Activity implements Observer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.activity_boot;
        super.onCreate(savedInstanceState);

        // The caller supplies a Fragment instance as a Serializable extra; TopActivity, for one,
        // passes a new GuideFragment.
        Serializable fragment = getIntent().getSerializableExtra("BOOT_FRAGMENT");
        mFragment = (Fragment) fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().
                replace(R.id.container, mFragment).
                commit();
        Observable.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        // A screen that is gone takes no more events.
        Observable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only back's key-down is consumed, and only while the guide is shown, so the guide cannot
        // be left with back; other keys and screens keep the default handling.
        if (mFragment instanceof GuideFragment && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // なんもしない
                    return true;
            }
        }
        // いちばん標準の動作
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void update(java.util.Observable observable, Object data) {
        // Events from the shared Observable arrive as EventObject; a Login event ends this screen
        // and all other types are ignored.
        EventObject event = (EventObject) data;
        switch (event.getEventType()) {
            case Login:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The mask keeps the low 16 bits, since the support library puts fragment bits above them;
        // RESULT_OK is passed on to the caller.
        if ((0xffff & requestCode) == 1000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
