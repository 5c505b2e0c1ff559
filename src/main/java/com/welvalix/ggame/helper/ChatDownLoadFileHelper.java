/*
 * Downloads a voice file on a background pool thread and, if the download succeeds, stores the
 * local file name against the message's server path in the database. downloadFileVoice takes the
 * file name from the URL's last path segment and saves the file under AppConfig.downloadDirectory.
 * It hands one shared listener to FileManager, and that listener's onComplete calls
 * updateOftenVoiceUrl only when the result code is 0. One lazily created instance owns a single
 * FileManager, so every caller shares it.
 */
package com.welvalix.ggame.helper;

import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.FileManager;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.ThreadPoolManager;

public class ChatDownLoadFileHelper {
    private static String TAG = "ChatDownLoadFileHelper";
    private static ChatDownLoadFileHelper mCDLFH;
    private FileManager mFileManager;

    private ChatDownLoadFileHelper() {
        mFileManager = new FileManager();
    }

    /**
     * Builds the shared instance on first use. The second null check inside the class lock stops
     * two threads that both saw null from each creating an instance.
     */
    public static ChatDownLoadFileHelper getInstance() {
        if (mCDLFH == null) {
            synchronized (ChatDownLoadFileHelper.class) {
                if (mCDLFH == null) {
                    mCDLFH = new ChatDownLoadFileHelper();
                }
            }
        }
        return mCDLFH;
    }

    public void downloadFileVoice(final String url) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "=>downloadFileVoice url=" + url);
                // Keeps everything after the last slash, so "x/voice/a1.amr" gives "a1.amr". A URL
                // with no slash gives the whole string, because lastIndexOf returns -1 and the
                // substring then starts at 0.
                String name = url.substring(url.lastIndexOf("/") + 1,
                        url.length());
                Logger.debug(TAG, "=>downloadFileVoice filename=" + name);
                mFileManager.download(AppConfig.downloadDirectory + name, url,
                        mIOftenlineDownLoad);
            }
        });
    }

    private FileManager.DownloadListener mIOftenlineDownLoad = new FileManager.DownloadListener() {

        @Override
        public void onStart() {
            Logger.info(TAG, "IDownLoadListener onStart:");
        }

        @Override
        public void onProgress(int currentPosition) {

        }

        @Override
        public void onComplete(int result, String fullName, String name) {
            Logger.info(TAG, "IDownLoadListener onComplete status :" + result);
            Logger.info(TAG, "IDownLoadListener onComplete filePath :" + fullName);
            // Only result 0 updates the database. Any other code is logged above and dropped.
            if (result == 0) {
                updateOftenVoiceUrl(fullName, name);
            }

        }
    };

    private void updateOftenVoiceUrl(String url, String name) {

        try {

            Logger.debug(TAG, "=>updateOftenVoiceUrl url=" + url);
            Logger.debug(TAG, "=>updateOftenVoiceUrl filename=" + name);
            // Cuts off as many leading characters as AppConfig.fileUploadBaseUrl has, without
            // checking that they match it. A path shorter than that prefix throws, and the catch
            // below logs the error instead of passing it on.
            String oldImgUrl = url.substring(AppConfig.fileUploadBaseUrl.length(),
                    url.length());
            Logger.debug(TAG, "=>updateOftenVoiceUrl url=" + oldImgUrl);


            DataBaseHelper.getInstance().updateChatMessageVoicePath(oldImgUrl, name);


        } catch (Exception e) {

            Logger.errorWithException(TAG, "=>updateOftenVoiceUrl e", e);
        }

    }

}
