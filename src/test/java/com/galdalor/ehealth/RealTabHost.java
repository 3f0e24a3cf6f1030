package com.galdalor.ehealth;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.TabHost;

/** Robolectric 自带的 TabHost 影子把标签按钮加在 TabHost 上而不是 TabWidget 中；这两个空影子让框架的真实代码运行。 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
