/*
 * Shares one focus listener for EditText fields that hides the hint while the field is focused and
 * restores it afterwards.
 */
package com.galdalor.ehealth.util;

import android.view.View;
import android.widget.EditText;

/**
 * 共通处理类
 *
 */
public class PubUtil {

	/**
	 * 首次获得焦点和失去焦点时，自动处理Hint，即首次获得焦点时，清空Hint，
	 * 而失去焦点时，恢复Hint。
	 */
	public static View.OnFocusChangeListener onFocusAutoClearHintListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			// This needs a hint to be set, and a first focus before a blur, because the hint is
			// kept in the view's tag.
			EditText et = (EditText) v;
			if (hasFocus) {
				String hintTxt = et.getHint().toString();
				// 保存hint值
				et.setTag(hintTxt);
				// 首次获得焦点时，清空Hint
				et.setHint("");
			} else {
				String hintTxt = et.getTag().toString();
				// 失去焦点时，恢复Hint
				et.setHint(hintTxt);
			}
		}
	};

}
