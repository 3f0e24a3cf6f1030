package com.galdalor.ehealth;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import android.app.TabActivity;
import android.widget.TabHost;

/** Robolectric 自带的 TabHost 影子把标签按钮加在 TabHost 上而不是 TabWidget 中；这些空影子让框架的真实代码运行。 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** 自带的 TabActivity 影子的 getTabHost() 另建一个布局外、没有标签布局的 TabHost */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}
}
