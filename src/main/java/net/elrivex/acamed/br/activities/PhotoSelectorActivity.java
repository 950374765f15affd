/*
 * Hosts a photo selector with the camera option enabled and returns the chosen file path to the
 * caller. The fragment reports back through the Callback methods. A picked image or a non-null
 * camera shot is added to a list sent as the SELECTED_PHOTO extra with RESULT_OK, and the up
 * button cancels.
 */
package net.elrivex.acamed.br.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import java.io.File;
import java.util.ArrayList;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Activity;
import net.elrivex.acamed.br.fragments.common.PhotoSelectorFragment;

/**
 * Hosts a {@link PhotoSelectorFragment} and returns the selected photo paths.
 */
public class PhotoSelectorActivity extends Activity implements PhotoSelectorFragment.Callback {

    /**
     * Holds the paths returned in the result; each callback finishes the activity right after
     * adding, so the list normally carries a single path.
     */
    private ArrayList<String> resultList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.activity_photoselector;
        super.onCreate(savedInstanceState);

        Bundle bundle = new Bundle();
        // The show_camera argument reaches the fragment as its arguments through
        // Fragment.instantiate.
        bundle.putBoolean("show_camera", true);

        final FragmentManager fm = getSupportFragmentManager();

        final Fragment fragment = Fragment.instantiate(this,
                PhotoSelectorFragment.class.getName(), bundle);
        fm.beginTransaction()
                .add(R.id.container, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onImageSelected(String absolutePath) {
        Intent data = new Intent();
        resultList.add(absolutePath);
        data.putStringArrayListExtra("SELECTED_PHOTO",
                resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCameraShot(File imageFile) {
        // A null file leaves the screen open with no result set.
        if (imageFile != null) {
            Intent data = new Intent();
            resultList.add(imageFile.getAbsolutePath());
            data.putStringArrayListExtra("SELECTED_PHOTO",
                    resultList);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
