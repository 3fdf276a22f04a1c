package com.lornetec.live800lib.live800sdk.util;

import android.net.Uri;
import android.text.TextUtils;

import com.lornetec.live800lib.core.transfer.MediaTransfer;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVDownloaderListener;
import com.lornetec.live800lib.live800sdk.listener.LIVMediaFileListener;
import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVideoMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.util.CacheFileManager;
import com.lornetec.live800lib.util.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Fetches the file of a received image, voice or video message into the SDK cache.
 */
public class LIVMediaUtil {

    /**
     * The file comes from the imageUrl or voiceUrl the server sent, otherwise from the media id
     * on the file server of the connect response. On success the content's file path points at
     * the local file and the message is saved. Start is told on the calling thread, progress,
     * success and error on the download thread. Errors: 106 not a media message, 112 no file URL,
     * 102 no cache file, 101 the download failed.
     */
    public static void getMediaFile(final Message message, final LIVMediaFileListener listener) {
        if (message == null || listener == null) {
            throw new IllegalArgumentException("message or listener is null.");
        }
        LIVMessageContent content = message.getMessageContent();
        if (!(content instanceof LIVChatMediaMessage)) {
            listener.onDownloadFileError(message, LIVError.createError(LIVError.ErrorCode.CALL_WRONG_METHOD));
            return;
        }
        final LIVChatMediaMessage mediaMessage = (LIVChatMediaMessage) content;
        String fileUrl = getFileUrl(mediaMessage);
        if (TextUtils.isEmpty(fileUrl)) {
            listener.onDownloadFileError(message, LIVError.createError(LIVError.ErrorCode.CANNOT_GET_FILE_SERVER_URL));
            return;
        }
        String filePath = mediaMessage.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            try {
                filePath = getCacheFilePath(fileUrl, getDefaultExtension(mediaMessage));
            } catch (RuntimeException e) {
                listener.onDownloadFileError(message, LIVError.createError(LIVError.ErrorCode.FILE_IO));
                return;
            }
        }

        message.setProgress(0);
        listener.onDownloadFileStart(message);
        MediaTransfer.getInstance().downloadFile(fileUrl, filePath, new LIVDownloaderListener() {
            @Override
            public void onDownSuccess(String path) {
                mediaMessage.setFilePath(path);
                message.setProgress(100);
                SQLModule.getInstance().getMessageSQLModule().saveData(message);
                listener.onDownloadFileSuccess(message);
            }

            @Override
            public void onDownProgress(int progress) {
                message.setProgress(progress);
                listener.onDownloadFileProgress(message, progress);
            }

            @Override
            public void onDownError() {
                message.setProgress(0);
                SQLModule.getInstance().getMessageSQLModule().saveData(message);
                listener.onDownloadFileError(message, LIVError.createError(LIVError.ErrorCode.NO_NETWORK));
            }
        });
    }

    private static String getFileUrl(LIVChatMediaMessage mediaMessage) {
        String url = null;
        if (mediaMessage instanceof LIVChatImageMessage) {
            url = ((LIVChatImageMessage) mediaMessage).getImageUrl();
        } else if (mediaMessage instanceof LIVChatVoiceMessage) {
            url = ((LIVChatVoiceMessage) mediaMessage).getVoiceUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        String mediaId = mediaMessage.getMediaId();
        LIVConnectResponse response = SdkManager.getInstance().getResponse();
        if (TextUtils.isEmpty(mediaId) || response == null || response.getContent() == null
                || TextUtils.isEmpty(response.getContent().getFileServerUrl())) {
            return null;
        }
        // The download address beside MediaTransfer's upload address.
        String token = response.getContent().getToken();
        return response.getContent().getFileServerUrl() + "/media/download"
                + "?token=" + Uri.encode(token == null ? "" : token)
                + "&mediaId=" + Uri.encode(mediaId);
    }

    private static String getDefaultExtension(LIVChatMediaMessage mediaMessage) {
        if (mediaMessage instanceof LIVChatVoiceMessage) {
            return ".amr";
        }
        if (mediaMessage instanceof LIVChatVideoMessage) {
            return ".mp4";
        }
        return ".jpg";
    }

    /**
     * One cache file per URL, so a file fetched once is not fetched again. The extension is the
     * URL path's, or the default for the type.
     */
    private static String getCacheFilePath(String fileUrl, String defaultExtension) {
        String extension = FileUtils.getFileExtension(Uri.parse(fileUrl).getLastPathSegment());
        if (TextUtils.isEmpty(extension)) {
            extension = defaultExtension;
        }
        File cacheDir = new File(CacheFileManager.getInstance().createTempFilePath(extension)).getParentFile();
        String name = "liv_" + UUID.nameUUIDFromBytes(fileUrl.getBytes(StandardCharsets.UTF_8)) + extension;
        return new File(cacheDir, name).getPath();
    }
}
