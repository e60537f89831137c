/*
 * Downloads an APK over HTTP into a versioned file on external storage while updating a
 * DownLoadDialog, then reports the outcome to an OnDownLoadListener. run is meant for a worker
 * thread and only posts message codes; the Handler, bound to the looper of the thread that builds
 * the task, reads the shared size and file fields to update the dialog or call the listener. A
 * caller can stop the transfer through setIsStopDown.
 */
package com.obvivan.salehelper.referee.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvivan.salehelper.referee.widget.DownLoadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFileThreadTasks implements Runnable {

	private DownLoadDialog pd;

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_FINISH = 2;
	private static final int DOWN_ERROR = 3;
	private static final int DOWN_NOTEXIST = 4;
	private static final int DOWN_NOSDCARD = 5;
	private static final String TAG = "DownLoadFileThreadTask";

	private OnDownLoadListener onDownLoadListener;

	private String tempFileSize;

	private String totalFileSize;

	private File downFile = null;

	/**
	 * Checked after each buffer is written; once another thread sets it, the loop closes the
	 * streams and dismisses the dialog on its next pass.
	 */
	private boolean isStopDown = false;

	private String tempFilePath;
	private String realFilePath;
	private String urlPath;
	private String saveFilePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/xiaobang/referee/download/";
	private int webVerCode = 0;

	public DownLoadFileThreadTasks(String urlPath, DownLoadDialog pd,
			int webVerCode) {
		this.urlPath = urlPath;
		this.pd = pd;
		this.webVerCode = webVerCode;
	}

	public void setIsStopDown(boolean isStopDown) {
		this.isStopDown = isStopDown;
	}

	@Override
	public void run() {
		try {
			// Names come from the URL between the last slash and the last dot, e.g.
			// ".../referee.apk" with version 12 gives referee_12.temp and referee_12.apk.
			String tempFileName = urlPath.substring(
					urlPath.lastIndexOf("/") + 1, urlPath.lastIndexOf("."))
					+ "_" + webVerCode + ".temp";
			String realFileName = urlPath.substring(
					urlPath.lastIndexOf("/") + 1, urlPath.lastIndexOf("."))
					+ "_" + webVerCode + ".apk";

			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				FileUtils.delOldApk(saveFilePath, "" + webVerCode);
				File file = new File(saveFilePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				tempFilePath = saveFilePath + tempFileName;
				realFilePath = saveFilePath + realFileName;
			}

			// realFilePath stays null when storage is not mounted, and that sends DOWN_NOSDCARD.
			if (realFilePath != null) {
				if (!realFilePath.equals("")) {
					URL url = new URL(urlPath);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5 * 1000);

					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

						int total = conn.getContentLength();
						Log.i(TAG, "文件总大小：" + Environments.getDataSize(total));
						// An unknown or zero length is treated as an error, since the progress
						// calculation divides by total.
						if (total <= 0) {
							handler.sendEmptyMessage(DOWN_ERROR);
							return;
						}
						totalFileSize = Environments.getDataSize(total);
						InputStream is = conn.getInputStream();
						File realFile = new File(realFilePath);
						// 文件已经存在
						if (realFile.exists()) {
							is.close();
							conn.disconnect();
							downFile = realFile;
							handler.sendEmptyMessage(DOWN_FINISH);
							return;
						} else {
							File tmpfile = new File(tempFilePath);
							FileOutputStream fos = new FileOutputStream(tmpfile);
							int process = 0;
							int progress = 0;
							int len;
							byte[] buffer = new byte[1024];
							do {
								len = is.read(buffer);
								process += len;
								tempFileSize = Environments
										.getDataSize(process);
								// Example: 512000 of 1024000 bytes gives a progress of 50.
								progress = (int) (((float) process / total) * 100);
								pd.setProgress(progress);
								handler.sendEmptyMessage(DOWN_UPDATE);
								// At end of stream the temporary file is renamed to the .apk name,
								// so a partial download never carries the final name.
								if (len <= 0) {
									fos.close();
									is.close();
									if (tmpfile.renameTo(realFile)) {
										downFile = realFile;
										handler.sendEmptyMessage(DOWN_FINISH);
									} else {
										handler.sendEmptyMessage(DOWN_ERROR);
									}
									break;
								}
								fos.write(buffer, 0, len);
								// Stopping leaves the partial .temp file behind and sends no
								// listener callback.
								if (isStopDown) {
									pd.dismiss();
									fos.flush();
									fos.close();
									is.close();
									break;
								}
							} while (true);
						}

					} else {
						handler.sendEmptyMessage(DOWN_NOTEXIST);
					}
				}
			} else {
				handler.sendEmptyMessage(DOWN_NOSDCARD);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DOWN_ERROR);
		}
	}

	/**
	 * Created when the task is constructed, so the constructing thread needs a looper, usually the
	 * main thread; each message carries only its code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_UPDATE:
				pd.setUpdateProgress(tempFileSize + "/" + totalFileSize);
				break;
			case DOWN_FINISH:
				pd.dismiss();
				if (onDownLoadListener != null) {
					onDownLoadListener.setOndownLoadComplete(downFile);
				}
				break;
			case DOWN_ERROR:
				pd.dismiss();
				if (onDownLoadListener != null) {
					onDownLoadListener.setOndownLoadError();
				}
				break;
			case DOWN_NOTEXIST:
				pd.dismiss();
				if (onDownLoadListener != null) {
					onDownLoadListener.setOndownLoadNotExist();
				}
				break;
			case DOWN_NOSDCARD:
				pd.dismiss();
				if (onDownLoadListener != null) {
					onDownLoadListener.setOndownLoadSDUnMounted();
				}
				break;
			default:
				break;
			}
		}
	};

	public void setOnDownLoadListener(OnDownLoadListener onDownLoadListener) {
		this.onDownLoadListener = onDownLoadListener;
	}

	public interface OnDownLoadListener {
		void setOndownLoadComplete(File file);

		void setOndownLoadError();

		void setOndownLoadNotExist();

		void setOndownLoadSDUnMounted();
	}

}
