/*
 * Manages the patients bound to the current account. QueryProcessTask loads them into patients and
 * builds a PatientAdapter, and tapping a row records the selection in the adapter's index. The
 * bind button opens NewJZRBDActivity, and a RESULT_OK return reloads the list. The unbind button
 * asks for confirmation, then UnbindProcessTask deletes the selected patient's binding. Its
 * outcome travels through myHandler as a Message, which shows a toast and reloads on success. Both
 * tasks share the one progress dialog, showing it before work and dismissing it after.
 */
package com.galdalor.ehealth.activity.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.PatientAdapter;
import com.galdalor.ehealth.module.PatientModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.List;
import java.util.Map;

public class JZRGLActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private final String TAG = XQJZRActivity.class.getSimpleName();
    private Button bt_bind;
    private Button bt_unbind;
    private ListView listView;
    private PatientAdapter adapter;
    /**
     * Null until the first query returns, and set back to null when the service returns nothing;
     * onClick checks it before reading adapter.index.
     */
    private List<PatientModel> patients;
    
    protected Dialog mProgressDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_jzrgl);
        TitleLayoutEx titleLayout = (TitleLayoutEx) findViewById(R.id.layout_head);
        titleLayout.setTitle("就诊人管理");
        titleLayout.setBack();
    	titleLayout.setImageResource(titleLayout.getRightImageView(), R.drawable.home);
        titleLayout.setHome();
        listView = (ListView) findViewById(R.id.listView);
        bt_bind = (Button) findViewById(R.id.bt_bind);
        bt_bind.setOnClickListener(this);
        bt_unbind = (Button) findViewById(R.id.bt_unbind);
        bt_unbind.setOnClickListener(this);
        // One dialog reused by every task; each onPreExecute shows it and each onPostExecute
        // dismisses it.
        mProgressDlg = DialogUtil.showSpinnerProgressDialog(this, "载入中", "请稍后......");
        QueryProcessTask task = new QueryProcessTask();
        task.execute();
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    	// Stores the tapped row so the unbind confirmation knows which patient to remove.
    	adapter.setIndex(position);
    }

    @Override
    public void onClick(View v) {
    	if(v == bt_bind) {
    		Intent intent = new Intent(this, NewJZRBDActivity.class);
    		startActivityForResult(intent, 0);
    	} else if(v == bt_unbind) {
    		// Returning here also avoids touching adapter, which is never built when patients is
    		// null.
    		if(patients == null || patients.size() == 0) {
    			ToastUtil.showShortMessage(this, "没有需要解除绑定的用户!");
    			return;
    		}
    		DialogUtil.showConfirmDialog(this, "确认操作", "是否解除绑定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Reads the selection at confirm time, so a row tapped after the dialog opened
					// but before confirming is the one unbound.
					UnbindProcessTask task = new UnbindProcessTask(patients.get(adapter.index).getId());
					task.execute();
					dialog.dismiss();
				}
			}, null);
    	}
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// requestCode is not checked: any RESULT_OK return, here only from the bind screen,
    	// triggers a reload.
    	if(resultCode == Activity.RESULT_OK) {
    		QueryProcessTask task = new QueryProcessTask();
            task.execute();
    	}
	}

    private class QueryProcessTask extends AsyncTask<String, String, String> {

        /**
         * Always passed empty to getRelMedBindList.
         */
        private String searchType = "";
        ProfileService service = new ProfileService();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDlg.show();
        }

        @Override
        protected String doInBackground(String... parameters) {
        	// Writes the outer patients field from the worker thread; onPostExecute reads it
        	// afterwards on the main thread.
        	ResultModel<List<PatientModel>> tPatients = service.getRelMedBindList(searchType, handlerForRet);
        	if(tPatients != null) {
        		patients = tPatients.getData();
        	} else {
        		patients = null;
        	}
        	return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (patients != null) {
            	adapter = new PatientAdapter(JZRGLActivity.this, 1);
            	adapter.addData(patients);
            	listView.setAdapter(adapter);
            	// The item listener is attached only once a list has loaded, so taps before that
            	// do nothing.
            	listView.setOnItemClickListener(JZRGLActivity.this);
            }
            mProgressDlg.dismiss();
        }
    }
    
    /**
     * Message code that myHandler matches to handle an unbind result.
     */
    private final int UNBIND = 1;
    private class UnbindProcessTask extends AsyncTask<String, String, String> {
    	String mId;
        Map<String, String> resultMap;
        ProfileService service = new ProfileService();

        public UnbindProcessTask(String id) {
			mId = id;
		}
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDlg.show();
        }

        @Override
        protected String doInBackground(String... parameters) {
        	resultMap = service.delRelMedBind(mId);
        	return null;
        }

        @Override
        protected void onPostExecute(String result) {
        	Message msg = new Message();
        	msg.what = UNBIND;
        	Bundle bundle = new Bundle();
        	// resultMap is null when the request failed
        	bundle.putString("ret", resultMap == null ? "" : resultMap.get("ret"));
        	// Example: on a failed request, ret becomes "" and msg becomes the fallback text, so
        	// the handler takes the failure branch and shows that text.
        	bundle.putString("msg", resultMap == null ? "系统异常,请稍后再试!" : resultMap.get("msg"));
        	msg.setData(bundle);
        	myHandler.sendMessage(msg);
            mProgressDlg.dismiss();
        }
    }
    
	/**
	 * Created as a field, so it is bound to the main thread's looper and runs handleMessage there.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UNBIND:
					Bundle bundle = msg.getData();
					String ret = bundle.getString("ret");
					String message = bundle.getString("msg");
					// Only the literal "1" counts as success. A null ret (no "ret" key) or "" goes
					// to the else branch, which shows the message without reloading.
					if(ret != null && ret.equals("1")) {
						ToastUtil.showShortMessage(JZRGLActivity.this, message);
						QueryProcessTask task = new QueryProcessTask();
				        task.execute();
					} else {
						ToastUtil.showShortMessage(JZRGLActivity.this, message);
					}
					break;
				default:
					break;
			}
		}
	};
}
