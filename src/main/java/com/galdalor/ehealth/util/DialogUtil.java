/*
 * Static helpers that build, show and return common dialogs: a progress spinner, one-button
 * alerts, confirm dialogs with default cancel handling, item lists, custom-view dialogs with a
 * width ratio, and themed dialogs whose null labels and listeners fall back to string resources
 * and a shared dismiss listener. Most helpers return the Builder after show rather than the shown
 * dialog, and calling show on that Builder again opens a second dialog. Every helper must run on
 * the UI thread with a context that can host a window.
 */
package com.galdalor.ehealth.util;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.galdalor.ehealth.R;

public class DialogUtil {

	/**
	 * Shared by both showCommonDialog overloads whenever a button is given no listener; it only
	 * dismisses the dialog.
	 */
	static OnClickListener defaultEvent = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * 通用进度框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @return 显示失败时返回null
	 */
	public synchronized static ProgressDialog showSpinnerProgressDialog(Context context, String title, String message) {
		ProgressDialog progressDialog = null;
		// If building or showing fails, for example when the context's window is gone, the
		// exception is dropped and null is returned, so callers must check the result.
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setIndeterminate(true);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
			return null;
		}
		return progressDialog;
	}

	/**
	 * 通用提示框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public synchronized static AlertDialog.Builder showAlertDialog(Context context, String title, String message) {
		// The only button just dismisses, and since cancelable is false, the back key cannot close
		// this dialog.
		final AlertDialog.Builder mAlertDialog = new Builder(context);
		mAlertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		mAlertDialog.setTitle(title);
		mAlertDialog.setMessage(message);
		mAlertDialog.setCancelable(false);
		mAlertDialog.show();
		return mAlertDialog;
	}

	/**
	 * 通用提示框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param positiveEvent
	 */
	public synchronized static AlertDialog.Builder showAlertDialogWithBtnEvent(Context context, String title, String message, DialogInterface.OnClickListener positiveEvent) {
		Builder mSimpleDialog = new AlertDialog.Builder(context);
		mSimpleDialog.setTitle(title);
		mSimpleDialog.setMessage(message);
		// A null positiveEvent still leaves a working button, because AlertDialog buttons close
		// the dialog after their listener runs.
		mSimpleDialog.setPositiveButton("确定", positiveEvent);
		mSimpleDialog.setCancelable(false);
		mSimpleDialog.show();
		return mSimpleDialog;
	}

	/**
	 * 通用确认框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param positiveEvent
	 * @param negativeEvent
	 *            为null时点击取消仅关闭对话框
	 */
	public static AlertDialog.Builder showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveEvent, DialogInterface.OnClickListener negativeEvent) {
		// Uses the app's MyCenterAlertDialog style, while the showCommonDialog overloads use the
		// holo light theme.
		Builder mEvenDialog = new Builder(context, R.style.MyCenterAlertDialog);
		mEvenDialog.setTitle(title);
		mEvenDialog.setMessage(message);
		mEvenDialog.setCancelable(false);
		mEvenDialog.setPositiveButton("确定", positiveEvent);
		// With no negativeEvent, the cancel button gets a listener that only dismisses.
		if (negativeEvent != null) {
			mEvenDialog.setNegativeButton("取消", negativeEvent);
		} else {
			mEvenDialog.setNegativeButton("取消", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		mEvenDialog.show();
		return mEvenDialog;
	}

	/**
	 * 自定确定取消提示
	 * 
	 * @param context
	 * @param message
	 * @param positiveEvent
	 * @param negativeEvent
	 * @param posName
	 * @param negName
	 * @return
	 */
	public static AlertDialog.Builder showConfirmNoTitleDialog(Context context, String message, DialogInterface.OnClickListener positiveEvent, DialogInterface.OnClickListener negativeEvent, String posName, String negName) {
		Builder mEvenDialog = new Builder(context, R.style.MyCenterAlertDialog);
		mEvenDialog.setMessage(message);
		mEvenDialog.setCancelable(false);
		mEvenDialog.setPositiveButton(posName, positiveEvent);
		if (negativeEvent != null) {
			mEvenDialog.setNegativeButton(negName, negativeEvent);
		} else {
			mEvenDialog.setNegativeButton(negName, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		mEvenDialog.show();
		return mEvenDialog;
	}

	/**
	 * 列表选择框
	 * 
	 * @param context
	 * @param title
	 * @param items
	 * @param listener
	 */
	public static AlertDialog.Builder showListDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
		Builder listDialog = new Builder(context);
		listDialog.setTitle(title);
		// The listener receives the clicked item's index as which, and clicking an item closes the
		// list.
		listDialog.setItems(items, listener);
		listDialog.show();
		return listDialog;
	}

	/**
	 * 
	 * @param context
	 * @param view
	 * @param theme
	 *            主题
	 * @param widthRatio
	 *            宽度占屏幕宽度的比例，为null时不调整
	 * 
	 */
	public static Dialog showDialog(Context context, View view, int theme, Float widthRatio) {
		final Dialog dialog = new Dialog(context, theme);
		dialog.setContentView(view);
		dialog.show();
		// The width is set after show: a ratio of 0.8 on a 1080-pixel-wide display gives 864.
		// Height and the other attributes stay as the theme sets them.
		if (widthRatio != null) {
			WindowManager m = dialog.getWindow().getWindowManager();
			Display d = m.getDefaultDisplay();
			int screenWidth = d.getWidth();
			LayoutParams l = dialog.getWindow().getAttributes();
			l.width = (int) (screenWidth * widthRatio);
			dialog.getWindow().setAttributes(l);
		}
		return dialog;
	}

	public static Builder showCommonDialog(Context context, String title, String message, String positiveTip, DialogInterface.OnClickListener positiveEvent) {
		// THEME_HOLO_LIGHT is a framework theme constant, so this look does not depend on the
		// app's own styles.
		Builder dialog = new Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		// A null positiveEvent falls back to defaultEvent, and a null positiveTip falls back to
		// the dialog_btn_confim string resource.
		OnClickListener listener = (positiveEvent == null ? defaultEvent : positiveEvent);
		dialog.setPositiveButton(positiveTip == null ? context.getString(R.string.dialog_btn_confim) : positiveTip, listener);
		dialog.show();
		return dialog;
	}

	public static Builder showCommonDialog(Context context, String title, String message, String positiveTip, DialogInterface.OnClickListener positiveEvent, String negativeTip,
			DialogInterface.OnClickListener negativeEvent) {
		Builder dialog = new Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		OnClickListener listener = (positiveEvent == null ? defaultEvent : positiveEvent);
		// Each button falls back on its own: a null listener gets defaultEvent, and a null label
		// gets the confirm or cancel string resource.
		OnClickListener listener1 = (negativeEvent == null ? defaultEvent : negativeEvent);
		dialog.setPositiveButton(positiveTip == null ? context.getString(R.string.dialog_btn_confim) : positiveTip, listener);
		dialog.setNegativeButton(negativeTip == null ? context.getString(R.string.dialog_btn_cancel) : negativeTip, listener1);
		dialog.show();
		return dialog;
	}

}
