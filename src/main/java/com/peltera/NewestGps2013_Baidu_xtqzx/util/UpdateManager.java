/*
 * Checks for and installs app updates. checkUpdate queries the server on the caller's thread and,
 * when the server's version string differs from the current one, posts a notice dialog to the main
 * thread. Accepting the notice opens a progress dialog and starts a worker thread. The worker
 * fetches the download link, saves the file to a fixed path and posts back to the main thread,
 * which closes the dialog and starts the installer. interceptFlag is shared by the cancel button
 * and that worker.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetDownloadLinkDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.UpdateDAL;
import com.peltera.NewestGps2015_Baidu_czze.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：GetVersion 查询新版本，GetDownloadLink 取下载地址并下载安装
 */
public class UpdateManager {
	private static final String savePath = "/sdcard/NewGps2014_android_Baidu/";
	private static final String saveFileName = savePath + "NewGps2014_Baidu.apk";

	private Context mContext;
	/**
	 * Bound to the main looper, so dialogs can be posted from any thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgress;
	private Dialog downloadDialog;
	/**
	 * Set by the cancel button and read by the download loop on the worker thread, hence volatile.
	 */
	private volatile boolean interceptFlag = false;// 取消下载

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * 检查更新：服务器返回成功且 Message（服务器版本号）与当前版本不同时为有新版本，并提示下载
	 * @param currentVersionName 当前版本号
	 * @return 是否有新版本
	 */
	public boolean checkUpdate(String currentVersionName) throws Exception {
		UpdateDAL updateDAL = new UpdateDAL();
		updateDAL.getVersionData(mContext, currentVersionName);
		// A non-zero state returns false without any prompt.
		if (updateDAL.returnState() != 0) {
			return false;
		}
		String serverVersion = updateDAL.returnMessage().trim();
		// Compares by equality only after trimming the server value, e.g. server "2.1" against
		// current "2.0" prompts, while equal strings do not.
		if (serverVersion.length() == 0 || serverVersion.equals(currentVersionName)) {
			return false;
		}
		// checkUpdate may run off the main thread, so the dialog is posted.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				showNoticeDialog();
			}
		});
		return true;
	}

	// 提示有新版本
	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.app_update_version)
				.setMessage(R.string.app_newversion_notice)
				.setPositiveButton(R.string.app_update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				})
				.setNegativeButton(R.string.app_nexttime, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	// 下载进度
	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.updateProgress);
		downloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.app_update_version)
				.setView(v)
				.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
					}
				})
				.create();
		downloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The download blocks, so it runs on this worker thread.
				final boolean done = downloadApk();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The dialog closes on success, failure and cancel alike; install runs
						// only after a full download.
						downloadDialog.dismiss();
						if (done) {
							installApk();
						}
					}
				});
			}
		}).start();
	}

	// 取下载地址并下载到 saveFileName，成功返回 true
	private boolean downloadApk() {
		try {
			GetDownloadLinkDAL linkDAL = new GetDownloadLinkDAL();
			linkDAL.getDownloadLink(mContext);
			if (linkDAL.returnState() != 0) {
				return false;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(linkDAL.returnMessage().trim()).openConnection();
			// Content length is -1 when unknown, and progress then stays unchanged.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			new File(savePath).mkdirs();
			FileOutputStream fos = null;
			byte[] buf = new byte[4096];
			int count = 0;
			int numread;
			try {
				fos = new FileOutputStream(saveFileName);
				// The cancel flag is checked before each read, so a cancel stops the loop within
				// one 4096-byte chunk.
				while (!interceptFlag && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0 && mProgress != null) {
						// Long arithmetic keeps count × 100 from overflowing, e.g. 1,048,576 of
						// 4,194,304 bytes gives 25.
						mProgress.setProgress((int) (count * 100L / length));
					}
				}
			} finally {
				// Streams and the connection close even if a write throws; the catch below then
				// returns false.
				if (fos != null) {
					fos.close();
				}
				is.close();
				conn.disconnect();
			}
			// A cancelled download returns false even after the loop ends.
			return !interceptFlag;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 安装下载的 apk
	private void installApk() {
		File apkfile = new File(saveFileName);
		// Nothing is installed if the file is missing.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		// Needed when mContext is not an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
