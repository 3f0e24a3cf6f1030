/*
 * Shows a swipeable paged view filled by NavigationAdapter, with a circle indicator tied to it,
 * and records whether the launcher marked this as a first showing. All view setup sits inside a
 * try block whose catch does nothing. The flag defaults to true and is read back through
 * isFirstShow().
 */
package com.galdalor.ehealth.activity.welcome;

import android.content.res.Configuration;
import android.os.Bundle;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.NavigationAdapter;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 导航页
 */
public class NavigationActivity extends BaseActivity {
	private static final String TAG = NavigationActivity.class.getSimpleName();

	private ViewFlow viewFlow;

	private boolean isFirstShow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.circle_title);
		setContentView(R.layout.navigation);
		
		// The value is true when the launching intent carries no isFirstShow extra. It is exposed
		// through isFirstShow(), and the adapter receives this activity.
		isFirstShow = getIntent().getBooleanExtra("isFirstShow", true);

		try {

			viewFlow = (ViewFlow) findViewById(R.id.viewflow);
			NavigationAdapter navigationAdapter = new NavigationAdapter(this);
			// The flow opens on page index 0.
			viewFlow.setAdapter(navigationAdapter, 0);

			CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
			viewFlow.setFlowIndicator(indic);
		} catch (Exception e) {
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hands the new configuration to the flow view. This relies on viewFlow having been
		// assigned in onCreate.
		viewFlow.onConfigurationChanged(newConfig);
	}

	public boolean isFirstShow() {
		return isFirstShow;
	}

	
}
