/*
 * Lets a logged-in user change the password. Submit checks the typed old password against the
 * value stored under pref_key_login_pw, accepting either the plain text or its MD5. The old, new
 * and confirmation entries are then hashed with StringUtil.md5. Only when the new and confirmation
 * hashes match and the new entry is not blank does it read the stored token and start
 * SubmitProcessTask. That task shows the spinner, runs SubmitProcess.startToProcess off the UI
 * thread, then calls processResult back on it before dismissing the dialog.
 */
package com.galdalor.ehealth.activity.welcome;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.StringUtil;
import com.galdalor.ehealth.util.ToastUtil;

public class ChangepasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_oldpassword;
    private EditText et_inputpassword;
    private EditText et_surepassword;
    private Button bt_submit;
    private String Qoldpassword;
    private String Qinputpassword;
    private String Qsurepassword;
    private String token;
    private ProgressDialog myDialog;
    /**
     * Stored value read from preferences on each submit click and compared with the typed old
     * password.
     */
    private String huancuoldpassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mimayemian);
        et_oldpassword = (EditText) this.findViewById(R.id.et_oldpassword);
        et_inputpassword = (EditText) this.findViewById(R.id.et_inputpassword);
        et_surepassword = (EditText) this.findViewById(R.id.et_surepassword);
        bt_submit= (Button) this.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        // Created once and reused by every SubmitProcessTask. setCancelable(false) keeps it up
        // until onPostExecute dismisses it.
        myDialog = new ProgressDialog(this);
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setTitle(R.string.lianjiezhong);
        myDialog.setMessage(getResources().getString(R.string.tijiaoprogress));
        myDialog.setIndeterminate(false);
        myDialog.setCancelable(false);
    }



    /**
     * Wraps one SubmitProcess so that startToProcess runs on a worker thread and processResult
     * runs afterwards on the UI thread.
     */
    private class SubmitProcessTask extends AsyncTask<String, String, String> {

        protected SubmitProcess submitProcess;

        public SubmitProcessTask( String oldpassword, String inputpassword, String token) {
            // Built on the UI thread when the task is created, from the already hashed passwords
            // and the token.
            this.submitProcess = new SubmitProcess(ChangepasswordActivity.this, oldpassword, inputpassword,token);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            submitProcess.startToProcess();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            submitProcess.processResult();
            myDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
            {
                // Read on every click rather than cached, so the comparison uses the current
                // stored value.
                huancuoldpassword= AppCfg.getInstatce(this).getString("pref_key_login_pw","");
                Qoldpassword=et_oldpassword.getText().toString().trim();
                // log-in keeps the typed password, a change made here keeps its MD5
                if(Qoldpassword.equals("")||(!Qoldpassword.equals(huancuoldpassword)&&!StringUtil.md5(Qoldpassword).equals(huancuoldpassword))){
                        ToastUtil.showShortMessage(ChangepasswordActivity.this, "输入旧密码不一样或者为空");
                        break;
                }
                // From here on Qoldpassword holds the MD5 whether the stored value was plain or
                // hashed, so the task receives a hash.
                Qoldpassword= StringUtil.md5(Qoldpassword);
                   Qinputpassword=et_inputpassword.getText().toString().trim();
                   Qinputpassword= StringUtil.md5(Qinputpassword);
                   Qsurepassword=et_surepassword.getText().toString().trim();
                   Qsurepassword=StringUtil.md5(Qsurepassword);
                // Hashes of trimmed text are compared, so "abc" and "abc " match. The blank check
                // reads the field again because Qinputpassword now holds a hash rather than the
                // typed text.
                if((Qinputpassword.equals(Qsurepassword))&&!et_inputpassword.getText().toString().trim().equals("")){
                    // Shown as soon as the local checks pass, before the task is started.
                    ToastUtil.showShortMessage(ChangepasswordActivity.this,"修改成功");
                }
                else{
                     ToastUtil.showShortMessage(ChangepasswordActivity.this,"输入密码有误");
                     // the confirmation does not match, so nothing is submitted
                     break;
                }
                // The token is read only after validation passes and is handed to SubmitProcess
                // together with the hashes.
                token=AppCfg.getInstatce(this).getString("pref_key_token","");
                SubmitProcessTask spt = new SubmitProcessTask(Qoldpassword,Qinputpassword,token);
                // A new task is created per click, because an AsyncTask instance executes only
                // once.
                spt.execute();
            }
                break;

            default:
                break;
        }
    }
}
