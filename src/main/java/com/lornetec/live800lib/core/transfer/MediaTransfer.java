/*
 * Wraps HttpClient for the SDK's network file work: plain GET and JSON POST requests, downloads to
 * a local path, and uploads of a local file to the file server. Upload URLs are built from the
 * file server address and token held in the SdkManager response, so that response must be in place
 * before uploadFile is called. Results go back through the caller's listener rather than through
 * return values. Every request uses 8000 ms connect and read timeouts, and one shared instance is
 * reached through getInstance.
 */
package com.lornetec.live800lib.core.transfer;

import android.text.Html;
import android.text.TextUtils;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.net.HttpClient;
import com.lornetec.live800lib.util.FileUtils;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVDownloaderListener;
import com.lornetec.live800lib.live800sdk.listener.LIVUpFileListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行文件传输的类
 */

public class MediaTransfer {
  private MediaTransfer(){}

  public static MediaTransfer getInstance(){
    return MediaTransfer.SingletonHolder.instance;
  }

  /**
   * Returns null when the path has no extension, and uploadFile reports that as a file IO error.
   * Otherwise the URL ends with an fna name made of "liv", the current epoch milliseconds and the
   * extension. For example, an upload at millisecond 12345 is named liv12345 followed by the
   * file's extension.
   */
  private String buildUploadUrl(String filePath, String type){
    String fileExtension = FileUtils.getFileExtension(filePath);
    if (TextUtils.isEmpty(fileExtension)){
      return null;
    }
    StringBuilder builder = new StringBuilder();
    builder.append(SdkManager.getInstance().getResponse().getContent().getFileServerUrl()).append("/media/upload")
        .append("?token=").append(SdkManager.getInstance().getResponse().getContent().getToken())
        .append("&type=").append(type)
        .append("&fna=").append("liv").append(Long.toString(System.currentTimeMillis()))
        .append(fileExtension);
    return builder.toString();
  }

  public void sendRequest(String url, final HttpClient.ResultListener listener){
    // An empty or null url is reported to the listener with code 112 instead of being thrown.
    if (TextUtils.isEmpty(url)){
      listener.onError(112,new IllegalArgumentException("url is empty"));
      return;
    }
    // Html.fromHtml turns HTML entities such as "&amp;" back into plain characters before the
    // request is made.
    HttpClient.create(Html.fromHtml(url).toString())
        .setReadTimeout(8000)
        .setTimeout(8000)
        .addHeader("Content-Type","application/json; charset=utf-8")
        .getWithResult(listener);
  }

  /**
   * 下载文件
   * @param fileUrl 下载文件的远程地址
   * @param filePath 下载完成后保存本地的地址
   * @param listener 当前下载操作的监听接口
   */
  public void downloadFile(String fileUrl, final String filePath,
                           final LIVDownloaderListener listener) {
    // Unlike the request, post and upload methods, an empty URL here throws instead of notifying
    // the listener.
    if (TextUtils.isEmpty(fileUrl)){
      throw new IllegalArgumentException("fileUrl is empty,fileUrl="+fileUrl);
    }
    File file = new File(filePath);
    //当前本地已经下载，不需要重复下载
    if (file.exists()){
      listener.onDownSuccess(filePath);
      return;
    }
    HttpClient.create(fileUrl)
        .setReadTimeout(8000).setTimeout(8000)
        .download(filePath, new HttpClient.TransferListener() {
          @Override
          public void onProgress(int progress) {
            listener.onDownProgress(progress);
          }

          @Override
          public void onError(int code, Exception e) {
            // The partial file is removed so that the exists check above does not later treat a
            // failed download as finished.
            FileUtils.deleteFile(filePath);
            listener.onDownError();
          }

          @Override
          public void onSuccess(String result) {
            listener.onDownSuccess(filePath);
          }
        });
  }

  /**
   * 上传文件
   * @param filePath 当前文件在本地的文件地址
   * @param listener 当前上传操作的监听接口
   */
  public void uploadFile(String filePath, String mimeType, final LIVUpFileListener listener) {
    if (TextUtils.isEmpty(filePath)){
      throw new IllegalArgumentException("fileUrl is empty,fileUrl="+filePath);
    }
    // A missing local file is reported through the listener as a file IO error, not thrown.
    if (! new File(filePath).exists()){
      listener.onSendMessageError(LIVError.createError(LIVError.ErrorCode.FILE_IO));
      return;
    }
    String url = buildUploadUrl(filePath, mimeType);
    if (TextUtils.isEmpty(url)){
      listener.onSendMessageError(LIVError.createError(LIVError.ErrorCode.FILE_IO));
      return;
    }
    HttpClient.create(url)
        .setReadTimeout(8000).setTimeout(8000)
        .addHeader("connection","keep-alive")
        .addHeader("Charset","utf-8")
        .uploadPath(filePath, new HttpClient.TransferListener() {
          @Override
          public void onProgress(int progress) {
            listener.onSendMessageProgress(progress);
          }

          @Override
          public void onError(int code, Exception e) {
            // Any transport failure is reported to the caller as a network error, whatever its
            // code.
            LIVError error = LIVError.createError(LIVError.ErrorCode.NO_NETWORK);
            listener.onSendMessageError(error);
          }

          @Override
          public void onSuccess(String result) {
            JSONObject jsonObject;
            LIVError error;
            // An empty or non-JSON body becomes a network error. A reply of
            // {"code":"0","mediaId":"m1"} calls onSendMessageSuccess with m1. Any other code,
            // including a missing one, becomes a service error that carries that code and the msg
            // field.
            if (!TextUtils.isEmpty(result)){
              try {
                jsonObject = new JSONObject(result);
              } catch (JSONException e) {
                error =LIVError.createError(LIVError.ErrorCode.NO_NETWORK);
                listener.onSendMessageError(error);
                return;
              }
              //返回的code为成功
              String code = jsonObject.optString("code", "");
              if (!TextUtils.isEmpty(code) && code.equals("0")) {
                String mediaId = jsonObject.optString("mediaId", "");
                listener.onSendMessageSuccess(mediaId);
              } else {//返回的code有问题
                error = LIVError.
                    createServiceResponseError(code, jsonObject.optString("msg", ""));
                listener.onSendMessageError(error);
              }
            }else {
              error = LIVError.createError(LIVError.ErrorCode.NO_NETWORK);
              listener.onSendMessageError(error);
            }
          }
        });
  }

  public void postJson(String url, JSONObject jsonObject,final HttpClient.ResultListener listener){
    if (TextUtils.isEmpty(url)){
      listener.onError(112,new IllegalArgumentException("url is empty"));
      return;
    }
    // A null body is rejected with the same code 112 that is used for an empty url.
    if (jsonObject == null){
      listener.onError(112,new IllegalArgumentException("jsonObject is null"));
      return;
    }
    HttpClient.create(Html.fromHtml(url).toString())
        .setTimeout(8000).setReadTimeout(8000)
        .addHeader("Content-Type","application/json; charset=utf-8")
        .setBody(jsonObject.toString())
        .postWithResult(listener);
  }

  /**
   * The instance is created once, when getInstance first touches this holder class, through the
   * JVM's class initialization.
   */
  private static class SingletonHolder{
    private static final MediaTransfer instance = new MediaTransfer();
  }
}
