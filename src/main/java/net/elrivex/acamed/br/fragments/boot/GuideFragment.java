/*
 * Runs a start-up guide: a pager of four images with a page indicator that advances by itself on a
 * timer, and a button that opens the login screen. updateView builds the pager and then the
 * button. The timer made there is cancelled in onDestroyView.
 */
package net.elrivex.acamed.br.fragments.boot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.activities.DetailActivity;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.commons.ImagePagerAdapter;
import net.elrivex.acamed.br.views.ViewIndicator;

public class GuideFragment extends Fragment {

	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

	// Advances the pager; made with the view and cancelled with it.
	private Timer mTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLayout = R.layout.fragment_guide;
	}
	
	@Override
	public void updateView(View view) {
		updateViewPagers(view);
		updateViewButtons(view);
	}
	
	private void updateViewPagers(View view) {
		final ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity());

		adapter.add(R.drawable.start_1);
        adapter.add(R.drawable.start_2);
        adapter.add(R.drawable.start_3);
        adapter.add(R.drawable.start_4);
		
		viewPager.setAdapter(adapter);
		
		ViewIndicator viewIndicator = (ViewIndicator) view.findViewById(R.id.view_indicator);
		viewIndicator.setViewPager(viewPager);

		// Advances the pager every 3 seconds, wrapping back to the first page
		final Handler handler = new Handler();
		// Timer tasks run on a background thread, so each tick posts to a Handler made here. The
		// pager is then changed on the thread that created the handler, not on the timer thread.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						int pageIndex = viewPager.getCurrentItem();

                        // Index 3 is the last of the four images added above, so adding or
                        // removing a drawable needs this number changed to match.
                        if (pageIndex == 3) {
                            viewPager.setCurrentItem(0);
                        } else {
                            viewPager.setCurrentItem(pageIndex + 1);
                        }
					}
				});
			}
		}, 3000, 3000);
	}
	
	@Override
	public void onDestroyView() {
		// Cancelling stops further posts to a pager whose view is being destroyed.
		mTimer.cancel();
		super.onDestroyView();
	}

	private void updateViewButtons(View view) {
		Button button = (Button) view.findViewById(R.id.button);
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens DetailActivity hosting LoginFragment with an empty argument bundle.
				// Request code 1000 identifies the result when it comes back to this fragment.
				Intent intent = new Intent(getActivity(), DetailActivity.class);
				intent.putExtra("DETAIL_FRAGMENT", LoginFragment.class.getName());
				intent.putExtra("DETAIL_TITLE", getString(R.string.login));
				intent.putExtra("DETAIL_ARGS", new Bundle());
				startActivityForResult(intent, 1000);
			}
		});
	}
	
}
