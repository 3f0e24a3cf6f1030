// Stand-in for android-viewflow's FlowIndicator: what a ViewFlow tells its indicator.
package org.taptwo.android.widget;

public interface FlowIndicator {
	void setViewFlow(ViewFlow view);

	void onSwitched(int position);
}
