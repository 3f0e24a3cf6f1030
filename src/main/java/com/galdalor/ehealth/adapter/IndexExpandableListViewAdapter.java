/*
 * Expandable-list adapter that groups names under letters and offers a fast-scroll index over A–Z.
 * init supplies a map from letter to names and the ordered list of letters that have names. Groups
 * come from that list, and each group's children come from the matching map entry.
 * getPositionForSection and getSectionForPosition translate between the 26 index letters and group
 * positions.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galdalor.ehealth.util.StringMatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按字母分组的列表Adapter, 索引条按字母找分组
 */
public class IndexExpandableListViewAdapter extends BaseExpandableListAdapter implements SectionIndexer {

	/**
	 * Section labels, where character i is section i.
	 */
	public static final String SECTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private LayoutInflater mInflater;
	private Map<String, List> data = new HashMap<String, List>();
	private List<String> groups = new ArrayList<String>();

	public IndexExpandableListViewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	// data: 字母->名称列表, groups: 有名称的字母
	public void init(Map<String, List> data, List<String> groups) {
		// The given map and list are stored as they are; each letter in groups needs a map entry,
		// or getChildrenCount and getChild throw NullPointerException.
		this.data = data;
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.get(groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are plain positions, so they are reported as not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group rows and child rows both use the platform single-text layouts and are filled
		// through bind.
		return bind(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return bind(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition), convertView, parent);
	}

	private View bind(int layout, Object text, View convertView, ViewGroup parent) {
		// A recycled view is reused as-is and only its text1 label is replaced; a null item makes
		// text.toString() throw.
		if (convertView == null) {
			convertView = mInflater.inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text.toString());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Object[] getSections() {
		// Builds a new 26-element array of one-letter strings on every call.
		String[] sections = new String[SECTIONS.length()];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = String.valueOf(SECTIONS.charAt(i));
		}
		return sections;
	}

	// 返回该字母或其后第一个有名称的分组, 没有时返回-1
	@Override
	public int getPositionForSection(int section) {
		// Scans letters from the requested section onward, and for each letter the first group
		// StringMatcher accepts wins, costing up to 26 times the group count in checks.
		for (int i = section; i < SECTIONS.length(); i++) {
			for (int g = 0; g < groups.size(); g++) {
				if (StringMatcher.match(groups.get(g), String.valueOf(SECTIONS.charAt(i)))) {
					return g;
				}
			}
		}
		// Reached only when no letter from the section onward matches any group.
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// A single-letter key gives its alphabet index, for example "C" gives 2, and a key not
		// found in SECTIONS gives -1.
		return SECTIONS.indexOf(groups.get(position));
	}
}
