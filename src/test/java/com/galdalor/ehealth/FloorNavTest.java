/*
 * Robolectric test of the hospital navigation screen: it checks the header, the four tab labels
 * and each tab's text, then picks the first building in the floor tab and checks the floor list it
 * opens.
 */
package com.galdalor.ehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.widget.ListView;

import com.galdalor.ehealth.activity.FloorNavActivity;
import com.galdalor.ehealth.activity.FmActivity;

/** 楼层导航：FmActivity 的四个标签，楼层标签里选一栋楼进入 FloorNavActivity */
public class FloorNavTest extends AppTest {

	/** 点第 i 个标签，返回标签内容的文字 */
	private static String tab(FmActivity fm, int i) {
		// Clicking the tab view switches the TabHost; after settling, the texts of the content now
		// shown are returned as a list string.
		fm.getTabWidget().getChildTabViewAt(i).performClick();
		settle();
		return texts(fm.getTabHost().getTabContentView()).toString();
	}

	@Test
	public void floorTab() {
		FmActivity fm = open(FmActivity.class, null);
		assertEquals("[医院介绍]", texts(fm.findViewById(R.id.yiyuandaohangone_head)).toString());
		assertEquals("[医院, 地图, 楼层, 周边]", texts(fm.getTabWidget()).toString());
		assertEquals("[医院介绍, 地图导航, 楼层导航, 周边导航]", texts(fm.getTabHost().getTabContentView()).toString());
		assertTrue(tab(fm, 1).contains("医院地址：示例市健康路1号"));
		assertTrue(tab(fm, 3).contains("地铁：健康路站"));
		assertEquals("[楼层导航, 门诊楼, 医技楼, 住院楼]", tab(fm, 2));
		// The floor tab hosts an embedded activity, so its list is found through the
		// LocalActivityManager's current activity.
		ListView lv = fm.getLocalActivityManager().getCurrentActivity().findViewById(R.id.floor_list);
		// The clicked row is built fresh by the adapter, since the embedded list need not be laid
		// out yet.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		FloorNavActivity nav = next(fm, FloorNavActivity.class);
		assertEquals("[门诊楼, 2F, 心血管内科, 2F, 呼吸内科, 3F, 神经内科, 1F, 收费处, 1F, 药房]",
				texts(nav.getWindow().getDecorView()).toString());
	}
}
