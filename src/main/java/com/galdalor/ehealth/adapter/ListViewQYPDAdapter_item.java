/*
 * Row data for ListViewQYPDAdapter: one text string, null until setText is called.
 */
package com.galdalor.ehealth.adapter;

public class ListViewQYPDAdapter_item {
	private String Text;

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}
}
