/*
 * Shows one doctor's details and lets the user follow or unfollow the doctor, book an appointment
 * when allowed, or dial a fixed number. On create, HomesubjectDoctor loads the DoctorModel for the
 * "id" extra behind a progress dialog. On success it fills the views and starts
 * CheckUserFollowDoctorAsync, whose completion closes the dialog through hDismissPd and sets the
 * follow label. Tapping follow flips the label at once and sends UserFollowDoctor, which reverts
 * the label unless the server answers ret "1". The label text itself is the state that decides the
 * next follow request.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.cache.NetImageCache;
import com.galdalor.ehealth.module.BaseRetModel;
import com.galdalor.ehealth.module.DoctorModel;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约挂号页面
 * 
 */
public class FragmentDepartmentsDoctorMessage extends BaseActivity implements View.OnClickListener
{
    /** TextView doctorName */
    private TextView doctorName;
    
    /** TextView doctorDepartment */
    private TextView doctorDepartment;
    
    /** TextView doctorDes */
    private TextView doctorDes;
    
    /** ImageView doctorMessageHead */
    private ImageView doctorMessageHead;
    
    /** TextView doctorTitle */
    private TextView doctorTitle;
    
    /** Button doctorSubscribeBtn */
    private Button doctorSubscribeBtn;
    
    /** TextView doctorMzsj */
    private TextView doctorMzsj;
    
    /** TextView doctorGoodDisease */
    private TextView doctorGoodDisease;
    
    /** TextView doctorPlace */
    private TextView doctorPlace;
    
    /** TextView doctorPosition */
    private TextView doctorPosition;
    
    /** TextView doctorMobile */
    private TextView doctorMobile;
    
    /** titleEx */
    private TitleLayoutEx titleEx;
    
    /** 进度对话框 */
    private ProgressDialog myDialog;
    
    /** id */
    private String id;
    
    /** 医生实体类** */
    private DoctorModel mDoctorModel = new DoctorModel();
    
    /**
     * Follow icon and label; the label text also serves as the current follow state that followDoc
     * reads.
     */
    private ImageView followIv;
    private TextView followTv;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_departments_doctor_message);
        initView();
    }
    
    private void initView()
    {
        Intent intent = getIntent();
        // Without the extra, id stays null and is still passed to the load task.
        if (intent.getStringExtra("id") != null)
        {
            id = intent.getStringExtra("id");
        }
        findViewById(R.id.consultBtn).setOnClickListener(this);
        findViewById(R.id.followLl).setOnClickListener(this);
        doctorName = (TextView)findViewById(R.id.doctorName);
        doctorDepartment = (TextView)findViewById(R.id.doctorDepartment);
        doctorDes = (TextView)findViewById(R.id.doctorDes);
        doctorMessageHead = (ImageView)findViewById(R.id.doctorMessageHead);
        doctorTitle = (TextView)findViewById(R.id.doctorTitle);
        doctorMzsj = (TextView)findViewById(R.id.doctorMzsj);
        doctorGoodDisease = (TextView)findViewById(R.id.doctorGoodDisease);
        doctorPlace = (TextView)findViewById(R.id.doctorPlace);
        doctorPosition = (TextView)findViewById(R.id.doctorPosition);
        doctorPositionName = (TextView)findViewById(R.id.doctorPositionName);
        titleEx = (TitleLayoutEx)findViewById(R.id.layout_head);
        doctorSubscribeBtn = (Button)findViewById(R.id.doctorSubscribeBtn);
        titleEx.setTitle(getString(R.string.yygh));
        titleEx.setBack();
        titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
        titleEx.setHome();
        
        myDialog = new ProgressDialog(this);
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setTitle(R.string.home_doctor_message_title);
        myDialog.setMessage(getResources().getString(R.string.loading_tip));
        myDialog.setIndeterminate(false);
        // Back cannot close the spinner. hDismissPd closes it after the follow check, the load
        // task closes it directly when the doctor load fails, and the follow request closes it
        // when it ends.
        myDialog.setCancelable(false);
        
        (new HomesubjectDoctor(id)).execute();
        
        doctorSubscribeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Booking opens only when the model says canOrder "1". A null model, e.g. after a
                // failed load, or any other value shows a prompt dialog instead. Before the load
                // finishes, the DoctorModel created with the field is the one checked.
                if (mDoctorModel != null && "1".equals(mDoctorModel.getCanOrder()))
                {
                    Intent intent = new Intent(FragmentDepartmentsDoctorMessage.this,
                        FragmentDepartmentsDoctorMessageSubsribe.class);
                    // The whole model travels as an intent extra, so DoctorModel has to be a type
                    // that extras accept (Serializable or Parcelable).
                    intent.putExtra("mDoctorModel", mDoctorModel);
                    startActivity(intent);
                }
                else
                {
                    DialogUtil.showCommonDialog(FragmentDepartmentsDoctorMessage.this, getString(R.string.prompt),
                        getString(R.string.this_doc_not_plane), null, null);
                }
            }
        });
        // These views are bound before any task callback can use them, because AsyncTask results
        // are posted to the UI thread and cannot run until onCreate returns.
        followIv = (ImageView)findViewById(R.id.followIv);
        followTv = (TextView)findViewById(R.id.followTv);
    }
    
    @Override
    public void onClick(View v)
    {
        // Only the follow row and the consult button are registered with this listener; the
        // booking button has its own.
        switch (v.getId())
        {
            case R.id.followLl:
                followDoc();
                break;
            case R.id.consultBtn:
                callTel();
                break;
        }
    }
    
    private void followDoc()
    {
        // The model is null only after the load returned nothing, and then no request is sent.
        if (mDoctorModel == null)
        {
            return;
        }
        String type;
        String followValue = followTv.getText().toString();
        // The current state is read back from the label text. The label and icon flip before the
        // request is sent, and are restored unless the request succeeds. "1" asks to follow, "0"
        // asks to unfollow.
        if (getText(R.string.follow).equals(followValue))
        {
            showFollowed(true);
            type = "1";
        }
        else
        {
            showFollowed(false);
            type = "0";
        }
        // Example: the label shows follow, so it flips to follow_true and type "1" is sent. If
        // that fails, UserFollowDoctor calls showFollowed(false) and the label reads follow again.
        UserFollowDoctor doc = new UserFollowDoctor(mDoctorModel.getDoctorCode(), type);
        doc.execute();
    }
    
    /** The follow label and icon for the followed or the not-followed state. */
    private void showFollowed(boolean followed)
    {
        followTv.setText(followed ? R.string.follow_true : R.string.follow);
        followIv.setImageResource(followed ? R.drawable.icon_follow_light : R.drawable.icon_follow);
    }
    
    private void callTel()
    {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
        startActivity(intent);
    }
    
    /** doctorPositionName */
    private TextView doctorPositionName;
    
    /**
     * 绑定组件内容
     */
    private void updateView()
    {
        doctorName.setText(mDoctorModel.getDoctorName());
        doctorDepartment.setText(mDoctorModel.getDepartmentName());
        doctorDes.setText(mDoctorModel.getDoctorDes());
        doctorTitle.setText(mDoctorModel.getDoctorTitle());
        // 如果有行政职务节点，则显示行政职务文本
        if (mDoctorModel.getDoctorPosition() != null)
        {
            doctorPositionName.setVisibility(View.VISIBLE);
            doctorPosition.setText(mDoctorModel.getDoctorPosition());
        }
        else
        {
            // INVISIBLE keeps the label's space in the layout, and doctorPosition keeps whatever
            // text it already had.
            doctorPositionName.setVisibility(View.INVISIBLE);
        }
        doctorMzsj.setText(mDoctorModel.getMzsj());
        doctorGoodDisease.setText(mDoctorModel.getGoodDisease());
        // This sets colors only. The button stays clickable either way, and its click handler
        // repeats the canOrder check.
        if (mDoctorModel.getCanOrder() != null && "1".equals(mDoctorModel.getCanOrder()))
        {
            doctorSubscribeBtn.setBackgroundColor(getResources().getColor(R.color.btn_deep_blue));
            doctorSubscribeBtn.setTextColor(getResources().getColor(R.color.white));
        }
        else
        {
            doctorSubscribeBtn.setBackgroundColor(getResources().getColor(R.color.btn_unable));
            doctorSubscribeBtn.setTextColor(getResources().getColor(R.color.doctor_intr_content));
        }
        // The work place line puts the department name into the work_place format string.
        doctorPlace.setText(String.format(getResources().getString(R.string.work_place), mDoctorModel.getDepartmentName()));
        // The image URL is the application's image domain joined directly to the model's image
        // path, with no separator added here.
        NetImageCache.getInstance().setAsynImage(
            MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN + mDoctorModel.getDoctorImage(), doctorMessageHead);
    }
    
    /** 医生信息 */
    private class HomesubjectDoctor extends AsyncTask<String, String, String>
    {
        /** ID */
        String id;
        
        public HomesubjectDoctor(String id)
        {
            super();
            this.id = id;
        }
        
        @Override
        protected String doInBackground(String... params)
        {
            HomeService mHomeService = new HomeService();
            // Overwrites the DoctorModel created with the field. A null return leaves mDoctorModel
            // null, which both click handlers check.
            mDoctorModel = mHomeService.getDoctor(id);
            return null;
        }
        
        @Override
        protected void onPostExecute(String result)
        {
            if (mDoctorModel != null)
            {
                // On success the dialog stays up until this check finishes, while updateView fills
                // the views right away without waiting for it.
                CheckUserFollowDoctorAsync async = new CheckUserFollowDoctorAsync(mDoctorModel.getDoctorCode());
                async.execute();
                updateView();
            }
            else
            {
                // On failure the views keep their layout defaults and no follow check runs.
                myDialog.dismiss();
            }
        }
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            myDialog.show();
        }
    }
    
    private class CheckUserFollowDoctorAsync extends AsyncTask<String, String, String>
    {
        String docid;
        
        public CheckUserFollowDoctorAsync(String docid)
        {
            super();
            this.docid = docid;
        }
        
        @Override
        protected String doInBackground(String... params)
        {
            HomeService service = new HomeService();
            // Raw JSON text, which is parsed on the UI thread in onPostExecute.
            String result = service.checkUserFollowDoctor(docid);
            return result;
        }
        
        @Override
        protected void onPostExecute(String result)
        {
            // Closes the spinner before parsing, so it also closes for a null or unparsable
            // response.
            hDismissPd.sendEmptyMessage(0);
            if (result != null)
            {
                try
                {
                    JSONObject obj = new JSONObject(result);
                    // optString returns an empty string when "type" is absent, so a missing field
                    // shows not followed, as any value other than "1" does. Unparsable JSON leaves
                    // the label unchanged.
                    String s = obj.optString("type");
                    showFollowed("1".equals(s));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
    }
    
    private class UserFollowDoctor extends AsyncTask<String, String, String>
    {
        String docid;
        String type;
        
        /**
         * Replaced by the service result; a null result counts as a failure in onPostExecute.
         */
        BaseRetModel mBaseRetModel = new BaseRetModel();
        
        public UserFollowDoctor(String docid, String type)
        {
            super();
            this.docid = docid;
            this.type = type;
        }
        
        @Override
        protected String doInBackground(String... params)
        {
            HomeService mHomeService = new HomeService();
            mBaseRetModel = mHomeService.userFollowDoctor(docid, type, handlerForRet);
            return null;
        }
        
        @Override
        protected void onPostExecute(String result)
        {
            // The spinner is shared with the loading tasks, so this closes the same dialog that
            // onPreExecute showed.
            myDialog.dismiss();
            if (mBaseRetModel == null || !"1".equals(mBaseRetModel.getRet()))
            {
                // Undoes the early flip: if type "1" (follow) fails, showFollowed(false) runs; if
                // type "0" (unfollow) fails, showFollowed(true) runs.
                showFollowed(!"1".equals(type));
            }
        }
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            myDialog.show();
        }
    }
    
    /** 关闭进度对话框 **/
    private Handler hDismissPd = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Checking isShowing makes a repeated dismiss request do nothing.
            if (myDialog != null && myDialog.isShowing())
            {
                myDialog.dismiss();
            }
        }
    };
}
