/* Stand-in for the (not served) aspsine MultiThreadDownload library: maxThreadNum = downloads
 * run at once; threadNum (threads per download) is kept, each download here uses one thread. */
package com.aspsine.multithreaddownload;

public class DownloadConfiguration {
    int maxThreadNum = 3;
    int threadNum = 1;

    public void setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }
}
