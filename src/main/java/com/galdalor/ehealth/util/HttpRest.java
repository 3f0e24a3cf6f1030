/*
 * Static helpers that make blocking HTTP calls with Apache HttpClient: GET, form POST, PUT, DELETE
 * and two kinds of multipart upload. Each stream method returns the response body stream only when
 * the status is 200, and null on any other status or any exception. Each matching Str method hands
 * that stream to is2Str, which reads it into one string and closes it. The Handler variant also
 * inspects the JSON "ret" field and posts a Message to the handler when the call did not report
 * success.
 */
package com.galdalor.ehealth.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * RestFul的接口调用.
 * 
 */
public class HttpRest {

	/**
	 * 根据地址进行调用获取InputStream.
	 */
	public static InputStream getRest(String String) {

		// Stays null unless the status is 200; exceptions are printed and also leave it null, so
		// every failure looks the same to callers.
		InputStream inputStream = null;
		try {
			HttpGet httpGet = new HttpGet(String);
			HttpClient httpClient = new DefaultHttpClient();

			// These params are attached to the request itself, not the client, so they apply to
			// this call only.
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is
			// established.
			int timeoutConnection = 4000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds
			// which is the timeout for waiting for data.
			int timeoutSocket = 8000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

			// Follow redirects automatically.
			HttpClientParams.setRedirecting(httpParameters, true);
			httpGet.setParams(httpParameters);
			httpGet.addHeader("Accept-Language", "zh-CN, en-US");

			HttpResponse response = httpClient.execute(httpGet);
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				// The caller owns this stream and must read and close it; the Str helpers do that
				// through is2Str.
				inputStream = response.getEntity().getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return inputStream;
	}

	/**
	 * Form-encodes the whole string as UTF-8, so "a b/c" becomes "a+b%2Fc"; null or empty input
	 * gives an empty string.
	 */
	public static String GetURLEncodeString(String url) {
		String webURL = "";

		if (null != url && url.length() > 0) {
			try {
				webURL = URLEncoder.encode(url, HTTP.UTF_8);
			} catch (UnsupportedEncodingException e) {
			}
		}

		return webURL;
	}

	protected static int readInputStream(InputStream inputStream, byte[] buffer)
			throws IOException {
		// Fills the buffer from the stream until the stream ends or the buffer is full, and
		// returns the number of bytes stored.
		int nReadedSize = 0;
		int nLeftSize = buffer.length;

		while (true) {
			int nReaded = inputStream.read(buffer, nReadedSize, nLeftSize);
			// With a full buffer nLeftSize is 0, so read returns 0 and the loop stops; -1 means
			// end of stream. For example, a 10-byte buffer and a 4-byte stream read 4 bytes, then
			// get -1, and return 4.
			if (nReaded == -1 || nReaded == 0) {
				break;
			}
			nReadedSize += nReaded;
			nLeftSize -= nReaded;
		}

		return nReadedSize;
	}

	/**
	 * 根据地址进行调用获取string内容.
	 * 
	 * @param url
	 * @return
	 */
	public static String getRestStr(String url) {
		// A null stream from getRest comes back as null, so a failed request and an unreadable
		// body look alike.
		InputStream is = getRest(url);
		String retStr = is2Str(is);
		return retStr;
	}

	public static InputStream postRest(String url, List<NameValuePair> params) {

		InputStream inputStream = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			// Unlike getRest, these timeouts are set on the client: 6 s to connect and 20 s to
			// read.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 6 * 1000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);// 读取超时
			HttpPost httpPost = new HttpPost(url);
			HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpPost.setEntity(entity);
			// Every POST carries the headers d=2, v=1.0 and t, which is the current time in
			// milliseconds.
			httpPost.setHeader("d", "2");
			httpPost.setHeader("v", "1.0");
			httpPost.setHeader("t", String.valueOf(System.currentTimeMillis()));
			HttpResponse response = httpClient.execute(httpPost);
			// 取得返回的字符串
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				inputStream = response.getEntity().getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	public static String postRestStr(String url, List<NameValuePair> params) {
		InputStream is = postRest(url, params);
		String retStr = is2Str(is);
		return retStr;
	}

	public static String postRestStr(String url, List<NameValuePair> params,
			Handler handler) {
		// If the request fails, is2Str gets null and returns null without messaging the handler,
		// so the handler only hears about bodies that were actually read.
		InputStream is = postRest(url, params);
		String retStr = is2Str(is, handler);
		return retStr;
	}

	/**
	 * Post方式获取返回流.
	 * 
	 * @param url
	 * @param params
	 * @param map
	 * @return
	 */
	public static InputStream postRest(String url,
			List<NameValuePair> params, HashMap<String, String> map) {
		InputStream inputStream = null;
		try {
			// Uses the same timeouts, headers and 200-only rule as the two-argument postRest, and
			// also logs the stream on success.
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 6 * 1000); // 连接超时
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);// 读取超时

			HttpPost httpPost = new HttpPost(url);

			HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpPost.setEntity(entity);
			httpPost.setHeader("d", "2");
			httpPost.setHeader("v", "1.0");
			httpPost.setHeader("t", String.valueOf(System.currentTimeMillis()));
			HttpResponse response = httpClient.execute(httpPost);
			// 取得返回的字符串
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				inputStream = response.getEntity().getContent();
				Log.e("11inputStream", inputStream.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;

	}

	public static String postRestStr(String url, List<NameValuePair> params,
			HashMap<String, String> map) {
		InputStream is = postRest(url, params, map);
		String retStr = is2Str(is);
		return retStr;
	}

	public static InputStream putRest(String url,
			List<NameValuePair> params) {

		InputStream inputStream = null;
		try {
			// No timeouts or custom headers are set here, so the client defaults apply.
			HttpClient httpClient = new DefaultHttpClient();
			HttpPut httpPut = new HttpPut(url);
			HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpPut.setEntity(entity);

			HttpResponse response = httpClient.execute(httpPut);
			// 取得返回的字符串
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				inputStream = response.getEntity().getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	public static String putRestStr(String url) {
		// Sends an empty form body.
		InputStream is = putRest(url, new ArrayList<NameValuePair>());
		String retStr = is2Str(is);
		return retStr;
	}

	public static InputStream deleteRest(String url) {
		InputStream inputStream = null;
		try {
			// Sends no body, no headers and no timeouts; the same 200-only rule applies.
			HttpClient httpClient = new DefaultHttpClient();
			HttpDelete httppost = new HttpDelete(url);
			HttpResponse response = httpClient.execute(httppost);
			// 取得返回的字符串
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				inputStream = response.getEntity().getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	public static String deleteRestStr(String url) {
		InputStream is = deleteRest(url);
		String retStr = is2Str(is);
		return retStr;
	}

	/**
	 * 将InputStream转为字符串.
	 * 
	 * @param is
	 * @return
	 */
	private static String is2Str(InputStream is, Handler handler) {
		// Returns the whole body, or null if the stream is null or if reading or JSON parsing
		// throws.
		String retStr = null;
		if (is != null) {

			try {

				StringBuffer out = new StringBuffer();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						is));
				String line = in.readLine();
				while (line != null) {
					// Lines are joined with no separator, so line breaks in the body are dropped.
					out.append(line);
					line = in.readLine();
				}
				if (out == null) {
					return retStr;
				}
				// Success is a plain substring test: "ret":"1" or "ret":1 anywhere counts, so
				// "ret":10 also matches, while "ret": 1 with a space does not.
				if (out.toString().indexOf("\"ret\":\"1\"") == -1
						&& out.toString().indexOf("\"ret\":1") == -1) {

					// Invalid JSON throws here and falls to the catch, which sends what 0 with a
					// generic error text and returns null instead of the body.
					JSONObject json = new JSONObject(out.toString());

					Message msg = Message.obtain();
					msg.obj = json.opt("msg");
					// optInt accepts a number or a numeric string and gives 0 when the key is
					// missing; {"ret":2,"msg":"busy"} sends what 2 and obj "busy", and the body is
					// still returned.
					msg.what = json.optInt("ret");
					handler.sendMessage(msg);
					return out.toString();

				} else {
					return out.toString();
				}

			} catch (Exception e) {
				Message msg = Message.obtain();
				msg.obj = "系统异常,请稍后再试!";
				msg.what = 0;
				handler.sendMessage(msg);
			} finally {
				try {
					// Closing in finally runs on every path, so the caller cannot read the stream
					// again.
					is.close();
				} catch (IOException e) {
				}
			}
			return retStr;
		}

		return retStr;
	}

	private static String is2Str(InputStream is) {
		// Returns null for a null stream or an IOException; otherwise returns the body with line
		// breaks removed, decoded with the platform default charset.
		String retStr = null;
		if (is != null) {

			StringBuffer out = null;

			try {

				out = new StringBuffer();

				BufferedReader in = new BufferedReader(new InputStreamReader(
						is));
				String line = in.readLine();
				while (line != null) {
					out.append(line);
					line = in.readLine();

				}

			} catch (IOException e) {

				out = null;
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}

			if (out != null) {
				retStr = out.toString();
			}
		}

		return retStr;
	}

	/**
	 * 上传文件
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static int postFileRest(String url, String[][] params, Part[] parts) {
		// 1 means status 200; 2 covers any other status and any exception.
		int result = 2;
		PostMethod post = new PostMethod(url);
		int status = 0;
		try {
			// File parts come first, then one UTF-8 StringPart per params row of {name, value}.
			// For example, 1 file part and 2 rows give 3 parts, with the rows at indexes 1 and 2.
			Part[] allParts = new Part[parts.length + params.length];
			System.arraycopy(parts, 0, allParts, 0, parts.length);
			for (int i = 0; i < params.length; i++) {

				post.setParameter(params[i][0], params[i][1]);
				allParts[parts.length + i] = new StringPart(params[i][0],
						params[i][1], "UTF-8");

			}

			MultipartRequestEntity entity = new MultipartRequestEntity(allParts,
					post.getParams());
			post.setRequestEntity(entity);
			org.apache.commons.httpclient.HttpClient httpClient = new org.apache.commons.httpclient.HttpClient();
			httpClient.getHttpConnectionManager().getParams()
					.setConnectionTimeout(5000);
			status = httpClient.executeMethod(post);
			if (status == HttpStatus.SC_OK) {
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releasing in finally frees the connection whether the call succeeded or threw.
			post.releaseConnection();
		}
		return result;
	}

	public static String postFileRestNew(String url, String[][] listParam,
			FileBody file, String fileName) {
		// Returns the body on 200, an empty string on any other status or exception, and null if
		// is2Str fails while reading.
		String returnStr = "";
		HttpPost httppost = new HttpPost(url);

		try {
			MultipartEntity reqEntity = new MultipartEntity();
			for (int i = 0; i < listParam.length; i++) {
				// Each row {name, value} becomes a text part, and the file follows under the field
				// name fileName.
				reqEntity.addPart(listParam[i][0], new StringBody(
						listParam[i][1]));
			}
			reqEntity.addPart(fileName, file);
			httppost.setEntity(reqEntity);
			HttpClient defaultHttpClient = new DefaultHttpClient();
			HttpResponse response = defaultHttpClient.execute(httppost);

			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				InputStream inputStream = response.getEntity().getContent();
				returnStr = HttpRest.is2Str(inputStream);
				return returnStr;
			} else {
				return "";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
