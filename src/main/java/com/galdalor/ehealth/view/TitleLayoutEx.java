/*
 * A reusable title bar that inflates the common_title_exr layout into itself and caches its title,
 * image and text views. Setup methods such as setBack, setHome, setAddJZR, setTw and setDelJzz
 * each give one slot an icon or text plus a click handler. Each click handler acts only when the
 * context is an Activity. The navigating handlers start the target with FLAG_ACTIVITY_CLEAR_TOP
 * and then finish the current screen. setDelJzz also starts an UnbindProcessTask, which calls
 * ProfileService off the UI thread and shows its result in a toast when it finishes.
 */
package com.galdalor.ehealth.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.activity.profile.NewJZRBDActivity;
import com.galdalor.ehealth.activity.profile.NewJZRGLActivity;
import com.galdalor.ehealth.activity.zxzx.ZXZXJLActivity;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.util.ToastUtil;

import java.util.Map;

public class TitleLayoutEx extends RelativeLayout {
	protected Context mContext;
	protected TextView mTxtTitle;
	protected ImageView mImgLeft;
	/**
	 * This is looked up only in setBack, not in init, so it stays null until setBack runs.
	 */
	protected LinearLayout mImgLeftLl;
	protected ImageView mImgRight;
	protected LinearLayout mImgRightLl;
	protected TextView mTvLeft;
	protected TextView mTvRight;
	/**
	 * This is the inflated root; the setBackgroundResource override paints it instead of this
	 * outer layout.
	 */
	protected RelativeLayout mBodyLayout;

	public enum STYLES_BUTTON {
		TYPE_BACK, TYPE_MENU, TYPE_SEARCH, TYPE_EDIT, TYPE_ORDER_CENTER, TYPE_SETTING, TYPE_COLLECT, TYPE_SHARE, TYPE_ORDER
	}

	public TitleLayoutEx(Context context) {
		super(context);
		init(context);
	}

	public TitleLayoutEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TitleLayoutEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		mContext = context;
		// Inflating with a null parent drops the layout's root params, so FILL_PARENT width and
		// WRAP_CONTENT height are set explicitly before adding it.
		mBodyLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.common_title_exr, null);
		LayoutParams layoutparams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mBodyLayout.setLayoutParams(layoutparams);
		addView(mBodyLayout);

		// These lookups work only after addView, because findViewById searches this view's
		// children.
		mTxtTitle = (TextView) findViewById(R.id.tv_title);
		mImgLeft = (ImageView) findViewById(R.id.img_left);
		mImgRight = (ImageView) findViewById(R.id.img_right);
		mImgRightLl = (LinearLayout) findViewById(R.id.img_right_ll);
		mTvLeft = (TextView) findViewById(R.id.tv_left);
		mTvRight = (TextView) findViewById(R.id.tv_right);
	}

	/**
	 * 获取标题左边ImageView
	 * 
	 * @return 左边ImageView
	 */
	public ImageView getLeftImageView() {
		return mImgLeft;
	}

	/**
	 * 获取标题右边ImageView
	 * 
	 * @return 右边ImageView
	 */
	public ImageView getRightImageView() {
		return mImgRight;
	}

	/**
	 * 设置标题
	 * 
	 * @param titlename
	 */
	public void setTitle(String titlename) {
		mTxtTitle.setText(titlename);
	}

	/**
	 * 
	 * 设置标题背景图片
	 * 
	 * @param nResID
	 *            标题背景图片
	 */
	@Override
	public void setBackgroundResource(int nResID) {
		// Overriding here means callers change the inflated bar's background rather than the
		// container's.
		mBodyLayout.setBackgroundResource(nResID);
	}

	/**
	 * 
	 * 设置返回键
	 */
	public void setBack() {
		// Finishing the host Activity returns the user to the screen below it on the back stack.
		mImgLeftLl = (LinearLayout) findViewById(R.id.img_left_ll);
		mImgLeft.setImageResource(R.drawable.btn_main_back);
		mImgLeftLl.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					Activity activity = (Activity) getContext();
					activity.finish();
				}
			}
		});
	}

	/**
	 * 
	 * 设置主页
	 */
	public void setHome() {
		mImgRight.setImageResource(R.drawable.btn_main_home);
		mImgRightLl
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (getContext() instanceof Activity) {
							Activity activity = (Activity) getContext();
							Intent intentMain = new Intent(activity,
									MainTabActivity.class);
							// CLEAR_TOP closes every activity above an existing MainTabActivity
							// and brings it to the front; the current screen is finished as well.
							intentMain
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(intentMain);
							activity.finish();
						}
					}
				});
	}

	/**
	 * 
	 * 设置删除健康档案
	 */
	public void setDelJzz(final String id) {
		// This setup uses the right text slot, not the right image, and shows it as red text.
		mTvRight.setText("删除");
		mTvRight.setTextColor(getResources().getColor(R.color.red));
		mTvRight.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					Activity activity = (Activity) getContext();
					// 先解除绑定
					UnbindProcessTask unbindProcessTask = new UnbindProcessTask(
							id);
					// The unbind is not awaited: the management screen opens at once, and the task
					// reports its result later through a toast.
					unbindProcessTask.execute();
					// 跳转到健康档案管理
					Intent intentHom = new Intent(activity,
							NewJZRGLActivity.class);
					intentHom.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intentHom);
					activity.finish();
				}
			}
		});
	}

	/**
	 * 
	 * 设置新增健康档案
	 */
	public void setAddJZR() {
		mImgRight.setImageResource(R.drawable.btn_main_add);
		mImgRightLl.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					Activity activity = (Activity) getContext();
					Intent intentHom = new Intent(activity,
							NewJZRBDActivity.class);
					intentHom.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intentHom);
					activity.finish();
				}
			}
		});
	}

	/**
	 * 
	 * 设置主页上的搜索键
	 */
	public void setSearch() {
		mImgRight.setImageResource(R.drawable.icon_right_arrow);
		mImgRightLl.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					Activity activity = (Activity) getContext();
				}
			}
		});
	}

	/**
	 * 
	 * 设置咨询主页上的“我的咨询”按钮(咨询历史)
	 */
	public void setTw(final String doctorId) {
		mImgRight.setImageResource(R.drawable.zxzx_wdtw);
		mImgRightLl.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					Activity activity = (Activity) getContext();
					Intent intentHom = new Intent(activity,
							ZXZXJLActivity.class);
					// The doctor id travels to the history screen as the "id" extra.
					intentHom.putExtra("id", doctorId);
					intentHom.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intentHom);
					activity.finish();
				}
			}
		});
	}

	public void setImageResource(ImageView imgview, int nResID) {
		imgview.setImageResource(nResID);
	}

	public void setTextView(TextView imgview, String titName) {
		imgview.setText(titName);
	}

	public TextView getmTvLeft() {
		return mTvLeft;
	}

	/**
	 * 解绑处理
	 * 
	 */
	private class UnbindProcessTask extends AsyncTask<String, String, String> {
		/**
		 * A new service is created for each task, and each task instance runs only once.
		 */
		ProfileService service = new ProfileService();
		String mId;
		public UnbindProcessTask(String id){
			mId = id;
		}

		/**
		 * This is written on the worker thread in doInBackground and read on the UI thread in
		 * onPostExecute, which AsyncTask runs in that order.
		 */
		Map<String, String> resultMap;

		@Override
		protected String doInBackground(String... params) {
			resultMap = service.delRelMedBind(mId);
			return null;
		}

		/**
		 * This method is used for after the task process.
		 * 
		 */
		@Override
		protected void onPostExecute(String result) {
			
			 // The ret and msg values are packed into a Bundle, but only msg is used, as the toast
			 // text shown on mContext.
			 Message msg = new Message();
             Bundle b = new Bundle();
             // resultMap is null when the request failed
             b.putString("ret", resultMap == null ? "" : resultMap.get("ret"));
             b.putString("msg", resultMap == null ? "系统异常,请稍后再试!" : resultMap.get("msg"));
             msg.setData(b);
             // no handler here, and the screen that asked has finished: shown as JZRGLActivity shows it
             ToastUtil.showShortMessage(mContext, b.getString("msg"));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	public void setmTvLeft(TextView mTvLeft) {
		this.mTvLeft = mTvLeft;
	}

	public TextView getmTvRight() {
		return mTvRight;
	}

	public void setmTvRight(TextView mTvRight) {
		this.mTvRight = mTvRight;
	}

}
