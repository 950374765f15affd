/*
 * Opens a detail screen whose fragment class is named at runtime. onCreate takes a title, an
 * argument bundle and a fragment class name from the intent. It shows the title and an optional
 * SUBTITLE from the bundle, then builds the fragment by reflection and puts it in the container.
 * Menu selections and activity results go to that fragment once it exists.
 */
package net.elrivex.acamed.br.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Activity;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.commons.OptionMenuListener;

public class DetailActivity extends Activity {

    private static final String TAG = DetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.activity_detail;
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String title = intent.getStringExtra("DETAIL_TITLE");
        Bundle args = intent.getBundleExtra("DETAIL_ARGS");
        String detailFragmentName = intent.getStringExtra("DETAIL_FRAGMENT");

        setTitle(title);
        // The caller must supply a DETAIL_ARGS bundle; its SUBTITLE key is optional.
        if (args.containsKey("SUBTITLE")) {
            String subTitle = args.getString("SUBTITLE");
            getSupportActionBar().setSubtitle(subTitle);
        }

        try {
            // The named class needs a public no-argument constructor and a public
            // newInstance(Bundle). newInstance is called on a throwaway instance with the args,
            // and its return value becomes the fragment. Any reflection failure is printed, shown
            // in a toast with its message and closes the screen, so no fragment is shown.
            Class<?> clzz = Class.forName(detailFragmentName);
            Method method = clzz.getMethod("newInstance", Bundle.class);
            mFragment = (Fragment) method.invoke(clzz.newInstance(), args);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().
                    replace(R.id.container, mFragment).
                    commit();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        } catch (InstantiationException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r;

        // A fragment that implements OptionMenuListener receives every item, home included;
        // otherwise home closes the screen and other items take the default path.
        if (mFragment != null && mFragment instanceof OptionMenuListener) {
            r = mFragment.onOptionsItemSelected(item);
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            r = true;
        } else {
            // いちばん標準の動作
            r = super.onOptionsItemSelected(item);
        }

        return r;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the hosted fragment sees them too; before the fragment is built
        // there is nowhere to send them.
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
