/*
 * Shows the triage result for one symptom. onCreate reads the symptom id, name and
 * previous-selection extras, sets up a non-cancelable spinner and starts InitThread. InitThread
 * fetches a GuideDiagnose in the background, stores it in the shared field gd and posts message 1
 * to a main-looper MyHandler. The handler fills in the diagnosis text and adds one tappable row
 * per comma-separated department. Tapping a row runs KeshiThread, which looks the department up by
 * name: with a code it posts message 2 to open YYGCWK, otherwise message 3 to open
 * YYReservationDeparrment.
 */
package com.galdalor.ehealth.activity.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.YYGCWK;
import com.galdalor.ehealth.activity.YYReservationDeparrment;
import com.galdalor.ehealth.module.GuideDiagnose;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.GetDepartmentByNameService;
import com.galdalor.ehealth.service.GuideDiagnoseService;
import com.galdalor.ehealth.view.TitleLayoutEx;

public class ZNFJResultActivity extends Activity {

    private Context mContext;
    private TextView resultMessage;
    private int symptomId;
    private String symptomName;
    /**
     * Written by InitThread on its worker thread and read by MyHandler on the main thread. It
     * stays null when the reply is missing or its ret is not "1", and message 1 then shows the
     * failure toast.
     */
    private GuideDiagnose gd;

    private TitleLayoutEx titleLayoutEx;

    /**
     * Set to an empty string when the extra is absent from a non-null extras bundle. If the intent
     * carries no extras at all, they stay null.
     */
    private String previousIsSelect;
    private String previousDiagnoseId;

    private LinearLayout keshiArea;
    /**
     * Raw comma-separated department list taken from gd; "A,B" becomes two rows.
     */
    private String departmentName;

    private ProgressDialog myDialog;

    private ListView lv;

    /**
     * Department code and name written by KeshiThread just before it posts message 2. They start
     * empty and are overwritten only when a lookup returns a non-blank code.
     */
    private String ksdm = "";
    private String ksmc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_znfj_result);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        mContext = this;
        resultMessage = (TextView) this.findViewById(R.id.result_message);
        keshiArea = (LinearLayout) this.findViewById(R.id.keshi_area);

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            symptomId = bd.getInt("symptomId");
            symptomName = bd.getString("symptomName");
            previousIsSelect = bd.getString("previousIsSelect") == null ? "" : bd.getString("previousIsSelect");
            previousDiagnoseId = bd.getString("previousDiagnoseId") == null ? "" : bd.getString("previousDiagnoseId");
        }

        titleLayoutEx = (TitleLayoutEx) this.findViewById(R.id.zhinengfenjian_head);

        titleLayoutEx.setTitle(symptomName);
        titleLayoutEx.setBack();
        titleLayoutEx.setHome();

        // One dialog instance is shared by InitThread and every KeshiThread. setCancelable(false)
        // stops the user from dismissing it while a request runs.
        myDialog = new ProgressDialog(mContext);
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setTitle(R.string.loading_title);
        myDialog.setMessage(getResources().getString(R.string.loading_tip));
        myDialog.setIndeterminate(false);
        myDialog.setCancelable(false);

        // The fetch starts from onCreate, so each creation of this activity requests the diagnosis
        // again.
        InitThread it = new InitThread();
        it.execute();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_znfj_result, menu);
        return true;
    }

    /**
     * Loads the diagnosis. onPreExecute and onPostExecute run on the UI thread around
     * doInBackground, so the spinner covers the whole request.
     */
    class InitThread extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            myDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The isShowing check leaves an already hidden dialog alone, and any exception
                // from dismiss is only logged, so the task can always finish.
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                GuideDiagnoseService bs = new GuideDiagnoseService();
                ResultModel<GuideDiagnose> rm = bs.getGuideSymptom(symptomId, previousIsSelect, previousDiagnoseId);

                if (rm != null) {
                    // Only a ret of "1", after trimming spaces, counts as success. Any other value
                    // leaves gd unchanged.
                    if (rm.getRet().trim().equals("1")) {
                        gd = rm.getData();
                    }
                }
                // The handler is bound to the main looper, so handleMessage touches the views on
                // the UI thread even though it is created on the worker thread.
                MyHandler handler = new MyHandler(ZNFJResultActivity.this.getMainLooper());
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                // Message 1 is still sent after a failure, so the user sees the failure toast
                // while gd is null rather than an empty screen.
                new MyHandler(ZNFJResultActivity.this.getMainLooper()).sendEmptyMessage(1);
            }
            return null;
        }
    }

    /**
     * Carries results from the worker threads to the UI. Message 1 renders gd, message 2 opens
     * YYGCWK with ksdm and ksmc, and message 3 opens YYReservationDeparrment.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class MyHandler extends Handler {

        public Integer isSelected;
        public Integer diagnoseId;


        private MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (gd != null) {
                        resultMessage.setText(gd.getDiagnoseContent());
                    }
                    // A null gd shows the toast and stops here, leaving the department area empty.
                    if (gd == null) {
                        Toast.makeText(mContext, "获取分诊结果失败", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    departmentName = gd.getDpList();

                    // A null or blank list adds no rows. For example, "A,B" adds two rows tagged
                    // "A" and "B", and each tag is the exact split text that KeshiThread later
                    // looks up.
                    if (gd.getDpList() != null && !gd.getDpList().trim().equals("")) {
                        String[] dps = departmentName.split(",");

                        if (dps != null && dps.length > 0) {
                            for (int i = 0; i < dps.length; i++) {
                                // Inflated with a null parent, so the row gets its layout params
                                // from keshiArea when it is added.
                                RelativeLayout returnView = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_child_have_line, null);
                                TextView tv = (TextView) returnView.findViewById(R.id.item_name);
                                tv.setText(dps[i]);
                                // The department name is kept as the tag so the click listener can
                                // read it back from whichever view was clicked.
                                returnView.setTag(dps[i]);
                                returnView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String dpname = (String) v.getTag();
                                        KeshiThread npt = new KeshiThread(dpname);
                                        // Each tap starts a fresh task, because an AsyncTask
                                        // instance can be executed only once.
                                        npt.execute();
                                    }
                                });
                                keshiArea.addView(returnView);
                            }
                        }
                    }
                    break;
                case 2:
                    // Relies on KeshiThread having written ksdm and ksmc before it posted message
                    // 2.
                    Intent intent = new Intent(mContext, YYGCWK.class);
                    intent.putExtra("ksdm", ksdm);
                    intent.putExtra("ksmc", ksmc);
                    mContext.startActivity(intent);
                    break;
                case 3:
                    // Used when the name yields no code; it opens the reservation screen with no
                    // extras.
                    Intent intent2 = new Intent(mContext, YYReservationDeparrment.class);
                    mContext.startActivity(intent2);
                    break;
            }
        }
    }

    /**
     * Looks up a department code for one tapped name and routes to the next screen through
     * MyHandler.
     */
    class KeshiThread extends AsyncTask<String, String, String> {
        private String dpName;

        public KeshiThread(String dpName) {
            this.dpName = dpName;
        }

        @Override
        protected void onPreExecute() {
            myDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MyHandler handler = new MyHandler(ZNFJResultActivity.this.getMainLooper());
                GetDepartmentByNameService bs = new GetDepartmentByNameService();
                ResultModel<String> result = bs.getDepartmentByName(dpName);

                // A null result or a blank data string sends message 3. A non-blank code for name
                // "A" is stored in ksdm, with ksmc set to "A", and then message 2 is sent. The
                // fields are written before posting so the handler reads the new values.
                if (result != null && !result.getData().trim().equals("")) {
                    ksdm = result.getData();
                    ksmc = dpName;
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                // An exception posts no message, so once the spinner closes the user stays on this
                // screen.
                e.printStackTrace();
            }
            return null;
        }
    }
}
