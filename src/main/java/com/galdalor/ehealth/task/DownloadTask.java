/*
 * Downloads the URL given as the first execute argument into a folder on external storage, while a
 * horizontal progress dialog counts kilobytes. Afterwards it either opens the file, asks before
 * opening it, or shows a toast and sends message -1 to the handler.
 */
package com.galdalor.ehealth.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.util.FileUtil;
import com.galdalor.ehealth.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadTask extends AsyncTask<String, Integer, Boolean>{
	/**
	 * 下载失败时通知
	 */
	private Handler handler;
	/**
	 * 进度条
	 */
	private ProgressDialog progress;
	private Context context;
	/**
	 * 文件名
	 */
	private String fileName;
	/**
	 * 文件夹路径
	 */
	private String fileDir;
	/**
	 * Expected size in bytes; it sets the progress maximum when the response reports no content
	 * length.
	 */
	int fileLength=0;
	/**
	 * 下载完强制打开
	 */
	private boolean forceOpen=false;
	public DownloadTask(Context context, String fileName,String fileDir,int force,Handler handler,int fileLength) {
		super();
		this.context = context;
		this.fileName = fileName;
		this.fileDir = fileDir;
		this.handler=handler;
		// Only the value 1 turns forced opening on; any other value leaves it false.
		if(force==1){//强制打开
			forceOpen=true;
		}
		this.fileLength=fileLength;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress=new ProgressDialog(context);
		progress.setTitle("正在下载");
		progress.setMessage("下载中，请稍候...");
		progress.setCancelable(false);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.show();
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		File defaultDir = new File(Environment.getExternalStorageDirectory()
				+ "/" + fileDir);
		// mkdir creates a single level only; if the path exists as a plain file, that file is
		// deleted and a folder is made in its place.
		if (!defaultDir.exists()) {
			defaultDir.mkdir();
		} else {
			if (!defaultDir.isDirectory()) {
				defaultDir.delete();
				defaultDir.mkdir();
			}
		}
		HttpClient client=new DefaultHttpClient();
		HttpGet get=new HttpGet(params[0]);
		get.setHeader("Accept-Encoding", "none");
		/** 下载错误重试 3次 **/
		try {
		// An exception in any attempt is swallowed, and the next pass reissues the same request;
		// once every pass fails, the method returns false.
		for (int i = 0; i < 3; i++)
		{
			InputStream is=null;
			FileOutputStream fileOutputStream=null;
			try
			{
				try
				{
				HttpResponse response=client.execute(get);
				HttpEntity entity=response.getEntity();
				long length=entity.getContentLength();
				// The maximum is in kilobytes: a content length of 2,500,000 bytes gives
				// 2500000/1024 = 2441. A negative length means unknown and falls back to
				// fileLength.
				if (length < 0) length = fileLength;
				progress.setMax((int)(length/1024));
				if (length <= 0)
					progress.setMax(9268);
				is=entity.getContent();
				if (is != null)
				{
					File file = new File(
							Environment.getExternalStorageDirectory() + "/"
									+ fileDir, fileName);
					// Each attempt reopens the file without append, so a retry overwrites any
					// partial data from the previous attempt.
					fileOutputStream = new FileOutputStream(file);				
					byte[] buf = new byte[1024];
					int ch = -1;
					// This local counter shadows the dialog field. It totals the bytes written and
					// is published in kilobytes, so 5120 bytes read reports 5.
					long progress=0;
					while ((ch = is.read(buf)) != -1)
					{
						fileOutputStream.write(buf, 0, ch);
						progress+=ch;
						publishProgress((int)(progress/1024));
					}
				}
				fileOutputStream.flush();
				if (fileOutputStream != null)
				{
					fileOutputStream.close();
					fileOutputStream = null;
				}
				return true;
				} finally {
					if (fileOutputStream != null) try { fileOutputStream.close(); } catch (Exception ignored) {}
					if (is != null) try { is.close(); } catch (Exception ignored) {}
				}
			} catch (Exception e){
				
			}			
		}
		} finally {
			// Runs once the loop ends, whether by return or by running out of attempts, and
			// releases the client's connections.
			client.getConnectionManager().shutdown();
		}
		return false;
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		progress.setProgress(values[0]);
	}
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		progress.dismiss();
		if(result){
			final String filePath=Environment.getExternalStorageDirectory() + "/"
					+ fileDir + "/" + fileName;
			final File f = new File(filePath);
			if (forceOpen) {
				FileUtil.openFile(context, f);
			} else {
				DialogUtil.showConfirmDialog(context, "下载成功",
						"下载成功！文件已保存至" + filePath + "是否打开文件？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							FileUtil.openFile(context,f);
						}
					}, null);
			}
		} else {
			ToastUtil.showLongMessage(context, "下载失败");
			// The handler must not be null here; -1 is the only message this task sends.
			handler.sendEmptyMessage(-1);
		}
	}
	public boolean isForceOpen() {
		return forceOpen;
	}

	public void setForceOpen(boolean forceOpen) {
		this.forceOpen = forceOpen;
	}
}
