/*
 * Downloads one URL to a file in a fixed directory on a new thread and shows its progress in the
 * views passed to the constructor. down_file copies the response in 256-byte chunks and adds to
 * downLoadFileSize after each chunk. The Handler reads that count for message 1 to write a
 * percentage into tv_percent. Message 2, sent when the stream ends, shows tv_downloaded and hides
 * the button and progress layout. checkFileExist derives the same file name and reports whether
 * such a file is in the directory.
 */
package com.pelsalix.cargoer.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 功能: 文件下载辅助类
 * 
*/
public class FileDownLoadAide {
	
	private String url;//下载地址
    /**
     * Bytes written so far, written by the download thread and read by the handler; it is a float
     * so the percentage division is not integer division.
     */
    private float downLoadFileSize;
    /**
     * Total size from Content-Length, set once per download.
     */
    private float fileSize ;
    private Button btn_download;
    private TextView tv_downloaded;
    private TextView tv_percent;
    private RelativeLayout rl_pb;
    
    private final String FILE_DIR = "/mnt/sdcard/yqt_fileDownload/";
    
    public FileDownLoadAide(String url, Button btn_download, TextView tv_downloaded, TextView tv_percent, RelativeLayout rl_pb) {
    	this.url = url;
    	this.btn_download = btn_download;
    	this.tv_downloaded = tv_downloaded;
    	this.tv_percent = tv_percent;
    	this.rl_pb = rl_pb;
    }
    
    /**
     * The Handler binds to the Looper of the thread that constructs this object, so the object
     * must be built on a thread with a Looper, normally the UI thread.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	// For example, 2560 of 10240 bytes gives 25%.
            	int percent = (int) (downLoadFileSize/fileSize*100);
            	tv_percent.setText(percent + "%");
                break;
                
            // Sent only after the whole stream has been read.
            case 2:
            	tv_downloaded.setVisibility(View.VISIBLE);
            	btn_download.setVisibility(View.GONE);
            	rl_pb.setVisibility(View.GONE);
            	break;
            }
        }
    };
	
    private final String getFileName(String url) {
    	return url.replace("/", "").replace(":", "");
    }
    
	public void down_file() {
        new Thread() {
            @Override
			public void run() {
                try {
                	String fileName = getFileName(url);
                	URL myURL = new URL(url);
                    URLConnection conn = myURL.openConnection();
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // getContentLength returns -1 when the header is absent; the check below then
                    // throws before any file is created, and the views are never updated.
                    fileSize = conn.getContentLength();//根据响应获取文件大小
                    if (fileSize <= 0)
                    	throw new RuntimeException("无法获知文件大小 ");
                    
                    if (is == null)
                    	throw new RuntimeException("stream is null");
                    File directory = new File(FILE_DIR);
					if (!directory.exists())
						directory.mkdirs();
					// An existing file with the same name is overwritten from the start by the
					// FileOutputStream.
					File file = new File(FILE_DIR + fileName);
					if (!file.exists())
						file.createNewFile();
                    //把数据存入路径+文件名
                    FileOutputStream fos = new FileOutputStream(file);
                    byte buf[] = new byte[256];
                    downLoadFileSize = 0;
                    int numread;
                    while (true) {
                        numread = is.read(buf);
                        if (numread == -1)
                        	break;
                        
                        fos.write(buf, 0, numread);
                        // One progress message is sent per chunk, so a 1 MB file posts about 4096
                        // of them.
                        downLoadFileSize += numread;
                        //更新进度条
                        handler.sendEmptyMessage(1);
                    }

                    // The completion message is sent before the streams are closed.
                    handler.sendEmptyMessage(2);//下载完成通知界面
                    
                    try {
                        is.close();
                    } catch (Exception ex) {
                    	Log.e("tag", "error: " + ex.getMessage(), ex);
                    }
                        
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
	
	/**
	 * Only the name is matched, so a file left by a download that stopped part way also counts as
	 * present.
	 */
	public final boolean checkFileExist(String url) {
		String fileName = getFileName(url);
		File searchCacheFile = new File(FILE_DIR);
		// listFiles gives null when the directory is missing, which ends in false.
		File[] tempList = searchCacheFile.listFiles();

		if (null != tempList && tempList.length > 0) {
			try {
				for (int i = 0, len = tempList.length; i < len; i++) {
					if (fileName.equals(tempList[i].getName())) {
						return true;
					}
				}
			} catch (OutOfMemoryError e) {
				System.gc();
				Log.e("---LOOK---", "加载本地图片出现OOM！");
			}
		}
		
		return false;
	}
}
