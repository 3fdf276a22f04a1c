/*
 * Builds signed request urls for the shop API and sends JSON posts, gets, multipart uploads and an
 * update download through OkGo. setUrl must run first, since each post, get and upload url is the
 * static url plus a relative HttpPath value plus a freshly signed query from getParams. The post
 * and get methods set the isGet flag on the shared LoadingUtil singleton, and the download drives
 * that same singleton's loading view and progress.
 */
package com.pedro.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.pedro.utils.LoadingUtil;
import com.pedro.utils.TextUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtils {
	public static String url;
	public static String jTag;
	public static String slideUrl;

	//初始化接口地址
	public static void setUrl(boolean isOnline) {
		// Chooses the base url, jTag and slideUrl for the online or test server; until this runs,
		// url is null and getUrl yields a string starting with "null".
		if (isOnline) { //线上环境
			url = "https://api.shop.example:443/api/shop" + "/v2";
			jTag = "pedro_android";
			slideUrl = "http://cn.shop.example/verification/sms/verification.jhtml?platform=android&mobile=";
		} else {  //测试环境
			url = "http://192.168.138.53:8081/api/shop" + "/v2";
			jTag = "test";
			slideUrl = "http://192.168.138.53:8080/verification/sms/verification.jhtml?platform=android&mobile=";
		}
	}


	//post请求
	public static void post(String path, JSONObject json, MyCallback responseCallback) {
		// The flag lives on the LoadingUtil singleton, so it reflects whichever post or get was
		// issued last.
		LoadingUtil.getInstance().isGet = false;

		PostRequest<String> post = OkGo.<String>post(getUrl(path)).upJson(json);
		post.execute(responseCallback);
	}

	//post请求 传数组
	public static void post(String path, JSONArray json, MyCallback responseCallback) {
		LoadingUtil.getInstance().isGet = false;

		PostRequest<String>post=OkGo.<String>post(getUrl(path)).upJson(json);
		post.execute(responseCallback);
	}

	//get请求
	public static void get(String path, HttpParams params, MyCallback responseCallback) {
		LoadingUtil.getInstance().isGet = true;

		GetRequest<String> get = OkGo.<String>get(getUrl(path)).params(params);
		get.execute(responseCallback);
	}

	public static void get(String path, MyCallback responseCallback) {
		LoadingUtil.getInstance().isGet = true;

		OkGo.<String>get(getUrl(path)).execute(responseCallback);
	}


	private static String getUrl(String path) {
		return url + path + getParams();
	}

	/**
	 * Appends AppId, a yyyyMMddHHmmss timestamp and a Sign to each url. The Sign is the upper-case
	 * MD5 of the AppId, Timestamp and Token string, so the Token itself is never sent; the
	 * timestamp is rebuilt per call, e.g. a call at 14:05:09 ends it in 140509.
	 */
	private static String getParams() {
		String appId = "YOUR_APP_ID";
		String token = "YOUR_TOKEN";
		long l = System.currentTimeMillis();
		String time = TextUtil.getTime(l, "yyyyMMddHHmmss");
		String params = String.format("AppId=%1$s&Timestamp=%2$s&Token=%3$s", appId, time, token);
		String sign = HttpUtils.stringToMD5(params).toUpperCase();
		return String.format("?AppId=%1$s&Timestamp=%2$s&Sign=%3$s", appId, time, sign);
	}


	/**
	 * md字符串
	 */
	public static String stringToMD5(String plainText)  {
		// Returns the 32-character lower-case hex MD5 of the UTF-8 bytes, or null if the digest or
		// the encoding is unavailable.
		byte[] secretBytes = null;
		try {
			secretBytes = MessageDigest.getInstance("md5").digest(
					plainText.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		StringBuilder md5code = new StringBuilder(secretBytes.length * 2);
		for (byte secretByte : secretBytes) {
			// Masks to 0..255 and zero-pads values below 0x10, so byte 0x0a becomes "0a" and every
			// byte yields exactly two digits.
			int i = secretByte & 0xff;
			if (i < 0x10) {
				md5code.append("0");
			}
			md5code.append(Integer.toHexString(i));
		}
		return md5code.toString();
	}

	public static void upLoadImg(List<String> listPath, MyCallback callback) {
		PostRequest post = OkGo.<String>post(getUrl(HttpPath.multiUpload));
		post.isMultipart(true);
		// Each path is added as another "files" part of one multipart request; an empty list adds
		// no parts.
		for (int i = 0; i < listPath.size(); i++) {
			String path = listPath.get(i);
			post.<File>params("files", new File(path));
		}
		post.execute(callback);
	}

	public static void comUpLoadImg(List<String> listPath, MyCallback callback) {
		PostRequest post = OkGo.<String>post(getUrl(HttpPath.comUpload));
		post.isMultipart(true);
		for (int i = 0; i < listPath.size(); i++) {
			String path = listPath.get(i);
			post.<File>params("files", new File(path));
		}
		post.execute(callback);
	}

	public static void comUpLoadVideo(String path, MyCallback callback) {
		PostRequest post = OkGo.<String>post(getUrl(HttpPath.comUploadVideo));
		post.isMultipart(true);
		post.<File>params("files", new File(path));
		post.execute(callback);
	}


	public static void downLoadAPK(final Context context, String url) {
		OkGo.<File>get(url)
				.execute(new FileCallback(Environment.getExternalStorageDirectory() + "/Pedro", "update.apk") {  //文件下载时，需要指定下载的文件目录和文件名
					@Override
					public void onSuccess(Response<File> response) {
						// Rebuilds the same directory and file name that were passed to the
						// FileCallback above.
						String apkPath = Environment.getExternalStorageDirectory() + "/Pedro/update.apk";

						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri;
						// From API 24 the installer gets a content Uri from the app's FileProvider
						// plus a read grant; older versions get a plain file Uri and NEW_TASK.
						// setFlags replaces any earlier flags, so each branch carries only its own
						// flag.
						if (Build.VERSION.SDK_INT >= 24) {
							//判读版本是否在7.0以上
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							uri = FileProvider.getUriForFile(context, "com.pedro.app.fileprovider", new File(apkPath));
						} else {
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							uri = Uri.parse("file://" + apkPath);
						}

						intent.setDataAndType(uri, "application/vnd.android.package-archive");
						context.startActivity(intent);
						// The installer activity is started before the process is killed;
						// reversing the order would end the app without opening it.
						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);

					}

					@Override
					public void onStart(Request<File, ? extends Request> request) {
						super.onStart(request);
						LoadingUtil.getInstance().showLoading(context);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						LoadingUtil.getInstance().dismiss();
					}

					@Override
					public void downloadProgress(Progress progress) {
						super.downloadProgress(progress);
						// The fraction runs from 0 to 1 and the cast truncates, so 0.456 shows as
						// 45.
						int size = (int) (progress.fraction * 100);
						LoadingUtil.getInstance().setSize(String.valueOf(size));
					}
				});
	}
}
