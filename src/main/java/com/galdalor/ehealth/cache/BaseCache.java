/*
 * Base for string-keyed memory caches: values sit behind soft references in a synchronized,
 * access-ordered map that drops its least recently used entry once it grows past cacheSize.
 */
package com.galdalor.ehealth.cache;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存缓存基类：软引用保存，超过容量时移除最久未用的一项
 */
public abstract class BaseCache<T> {
	protected Map<String, SoftReference<T>> map;

	public BaseCache(final int cacheSize) {
		// With access order, cacheSize 2, putting a and b, reading a, then putting c evicts b; the
		// collector can also clear a soft reference, so a present key may hold null.
		map = Collections.synchronizedMap(new LinkedHashMap<String, SoftReference<T>>(cacheSize, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, SoftReference<T>> eldest) {
				return size() > cacheSize;
			}
		});
	}
}
