// Stand-in for trinea android-common's RemoveTypeLastUsedTimeFirst: when the cache is full, the entry used longest ago goes first.
package cn.trinea.android.common.service.impl;

import java.util.Map;

public class RemoveTypeLastUsedTimeFirst<T> {

	/** 返回最久未使用的键 */
	public T pick(Map<T, Long> lastUsedTimes) {
		T oldest = null;
		for (Map.Entry<T, Long> e : lastUsedTimes.entrySet()) {
			if (oldest == null || e.getValue() < lastUsedTimes.get(oldest)) {
				oldest = e.getKey();
			}
		}
		return oldest;
	}
}
