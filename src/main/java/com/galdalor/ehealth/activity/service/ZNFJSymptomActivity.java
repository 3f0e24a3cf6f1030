/*
 * Lists the symptoms for one body part and sex. onCreate reads sex, bodyId and bodyName from the
 * extras, shows the name and starts InitThread. InitThread fetches the list into symptomArray in
 * the background and posts message 1 to a main-looper MyHandler, which attaches a
 * SymptomListAdapter over that list. A null list or an exception makes doInBackground return
 * "error", and onPostExecute then shows a failure toast.
 */
package com.galdalor.ehealth.activity.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.SymptomListAdapter;
import com.galdalor.ehealth.module.GuideSymptom;
import com.galdalor.ehealth.service.GuideSymptomService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;

public class ZNFJSymptomActivity extends Activity {
    private int sex;
    private int bodyId;
    private String bodyName;
    /**
     * Written on the worker thread before message 1 is sent and read by MyHandler afterwards, so
     * the adapter sees the fetched list.
     */
    private ArrayList<GuideSymptom> symptomArray;

    private ListView lv;

    private TextView title;
    private TitleLayoutEx titleLayoutEx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_znfj_symptom);
        lv = (ListView) this.findViewById(R.id.symptom_list);
        title = (TextView) this.findViewById(R.id.tv_mzks);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        titleLayoutEx = (TitleLayoutEx) this.findViewById(R.id.zhinengfenjian_head);
        titleLayoutEx.setTitle("智能分诊");
        titleLayoutEx.setBack();
        titleLayoutEx.setHome();
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // Missing keys read as 0 for sex and bodyId. If there are no extras at all, both stay
            // 0 and the title is not set.
            sex = bd.getInt("sex");
            bodyId = bd.getInt("bodyId");
            bodyName = bd.getString("bodyName");
            title.setText(bodyName);
        }
        InitThread it = new InitThread();
        it.execute();
    }

    class InitThread extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Any non-null return means failure. Success returns null, so no toast appears when
            // the list has loaded.
            if (result != null) {
                Toast.makeText(ZNFJSymptomActivity.this, "获取症状失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                GuideSymptomService bs = new GuideSymptomService();
                // If getGuideSymptom returns null, calling getData throws and the catch returns
                // "error", the same outcome as a null list.
                symptomArray = (ArrayList<GuideSymptom>) bs.getGuideSymptom(bodyId, sex).getData();
                if (symptomArray == null) {
                    return "error";
                }
                // Binding to the main looper makes setAdapter run on the UI thread.
                MyHandler handler = new MyHandler(ZNFJSymptomActivity.this.getMainLooper());
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
            return null;
        }
    }


    /**
     * Applies the loaded list to the ListView on the UI thread; message 1 is its only handled
     * case.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class MyHandler extends Handler {

        private MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    lv.setAdapter(new SymptomListAdapter(ZNFJSymptomActivity.this,symptomArray));
                    break;
            }
        }
    }
}
