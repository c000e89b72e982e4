/*
 * Checks a server for a newer app version, offers it in a dialog, downloads the APK to external
 * storage and opens the system installer only if the file's package name and signatures match the
 * installed app. checkVersion starts HttpGetThread, which fetches a JSON array in the background
 * and parses it on the UI thread. The dialog's positive button calls downFile, whose worker thread
 * streams the file and posts update() back to the UI thread. updateAddress and apkName carry the
 * download location between these steps, and both option setters must be called before the reply
 * arrives.
 */
package com.telvator.control.util;

import com.telvator.model.constant.NetConstant;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import com.telvator.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @brief 更新工具类
 */
public class UpdateUtil {

	/**
	 * Not opened as-is: HttpGetThread passes it through NetConstant.webAddress first.
	 */
	public static final String SERVER_ADDRESS = "http://updates.example/?q=api/update-app&app_types=cloud_app";

	private Activity activity;

	/**
	 * Both flags default to false and are read only when the server reply is parsed; with
	 * isSetUpdate false a newer version is detected but no dialog appears.
	 */
	private boolean showNotNew = false;

	private boolean isSetUpdate = false;

	/**
	 * Taken from the response's app_url; read by the download button and by downFile to name the
	 * saved file.
	 */
	private String updateAddress;

	// 下载进度条
	private ProgressDialog progressDlg;

	/**
	 * Set in downFile and read again by update(), so both refer to the same file under the
	 * external storage root.
	 */
	private String apkName;

	public UpdateUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 返回一个绑定当前activity的更新实体
	 */
	public static UpdateUtil init(Activity activity) {
		return new UpdateUtil(activity);
	}

	/**
	 * 设置当已是最新版时，是否显示对话框告知
	 * 
	 * @param showNotNew
	 *            true/false
	 */
	public void setShowNotNewDialog(boolean showNotNew) {
		this.showNotNew = showNotNew;
	}

	/**
	 * 是否在发现新版本时显示对话框并进行更新
	 */
	public void setSetUpdate(boolean isSetUpdate) {
		this.isSetUpdate = isSetUpdate;
	}

	/**
	 * 获取本地程序的版本号
	 * 
	 * @return 为空则代表获取失败
	 */
	private String getVerName() {
		String verName = "";
		try {
			verName = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An empty result makes checkVersion skip the network request entirely.
		return verName;
	}

	public void checkVersion() {
		String verName = getVerName();
		if ("".equals(verName))
			return;
		new HttpGetThread(verName).start();
	}

	/**
	 * 比较本地版本号和服务器最新版本号
	 * 
	 * @param newVerName
	 *            新的版本号
	 */
	private boolean checkVerName(String verName, String newVerName) {
		// True only when the server version is strictly newer; equal or older takes the not-new
		// branch.
		return compareVersion(verName, newVerName) < 0;
	}

	/**
	 * 按段比较版本号，数字段按数值比较：1.0.9 早于 1.0.10
	 */
	public static int compareVersion(String verName, String newVerName) {
		String[] a = verName.trim().split("\\.");
		String[] b = newVerName.trim().split("\\.");
		// Missing trailing segments count as 0, so 1.2 equals 1.2.0. The first differing segment
		// decides, and its difference is returned as-is, not clamped to -1 or 1. For 1.0.9 against
		// 1.0.10 the third segment gives 1 - 2 = -1 by length.
		for (int k = 0; k < Math.max(a.length, b.length); k++) {
			int i = compareVerPart(k < a.length ? a[k] : "0",
					k < b.length ? b[k] : "0");
			if (i != 0)
				return i;
		}
		return 0;
	}

	private static int compareVerPart(String x, String y) {
		if (x.matches("\\d+") && y.matches("\\d+")) {
			// Leading zeros are stripped but one digit is kept, so 007 becomes 7 and 000 becomes
			// 0. A longer digit string is then larger, and equal lengths compare by characters,
			// which matches numeric order.
			x = x.replaceFirst("^0+(?=\\d)", "");
			y = y.replaceFirst("^0+(?=\\d)", "");
			if (x.length() != y.length())
				return x.length() - y.length();
		}
		// If either side is non-numeric the segments compare as plain strings, e.g. 10 against 9b
		// gives '1' - '9' = -8.
		return x.compareTo(y);
	}

	private void doNewVersionUpdate(String newVerName, String size, String title,
			String[] infos) {
		String info = "";
		// Builds numbered lines, e.g. two entries give a newline, 1.first, a newline, 2.second.
		for (int i = 0; i < infos.length; i++) {
			info += "\n" + (i + 1) + "." + infos[i];
		}

		StringBuilder sb = new StringBuilder();
		// update_msg1 receives the current version, the new version and the size as its format
		// arguments.
		sb.append(activity.getString(R.string.update_msg1, getVerName().trim(),
				newVerName.trim(), size));
		sb.append("\n\n");
		sb.append(activity.getString(R.string.update_content));
		sb.append(info);

		AlertDialog alert = new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.update_title))
				.setMessage(sb.toString())
				.setPositiveButton(R.string.update_pos,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								downFile(updateAddress);
							}
						})
				.setNegativeButton(R.string.update_neg,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create();
		alert.show();

		// 设置标题颜色
		try {
			// Reflects into the dialog's internal controller after show() to recolor the title; if
			// those fields are absent the exception is printed and the default color stays.
			Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
			mAlert.setAccessible(true);
			Object mAlertController = mAlert.get(alert);
			Field mTitleView = mAlertController.getClass().getDeclaredField(
					"mTitleView");
			mTitleView.setAccessible(true);
			TextView mTitle = (TextView) mTitleView.get(mAlertController);
			mTitle.setTextColor(0xff33b5e5);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Neither back nor an outside tap closes the dialog, so only its two buttons dismiss it.
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 版本号一致时显示对话框
	 */
	private void notNewVersionDlgShow() {
		AlertDialog alert = new AlertDialog.Builder(activity)
				.setTitle(R.string.update_title)
				.setMessage(
						activity.getString(R.string.update_msg2) + "\n(version:"
								+ getVerName() + ")")
				.setPositiveButton(R.string.update_normal,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		alert.show();
		alert.setCanceledOnTouchOutside(true);
		alert.setCancelable(true);
	}

	private void downFile(final String urlStr) {
		progressDlg = new ProgressDialog(activity);
		progressDlg.setTitle(R.string.update_progress_title); // 设置标题

		progressDlg.setMessage(activity.getString(R.string.update_progress_msg)); // 设置内容

		progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 设置水平进度条
		progressDlg.setIndeterminate(false); // 设置进度条是否为不明确
		progressDlg.setCancelable(true); // 设置进度条是否可以按退回键取消
		progressDlg.setCanceledOnTouchOutside(false);
		progressDlg.show(); // 让ProgressDialog显示

		// 修改标题颜色
		try {
			Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
			mAlert.setAccessible(true);
			Object mAlertController = mAlert.get(progressDlg);
			Field mTitleView = mAlertController.getClass().getDeclaredField(
					"mTitleView");
			mTitleView.setAccessible(true);
			TextView mTitle = (TextView) mTitleView.get(mAlertController);
			mTitle.setTextColor(0xff33b5e5);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 修改进度数字颜色
		try {
			Field tv = ProgressDialog.class.getDeclaredField("mProgressNumber");
			tv.setAccessible(true);
			TextView mProgress = (TextView) tv.get(progressDlg);
			mProgress.setTextColor(0xff33b5e5);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 修改百分比颜色
		try {
			Field tv = ProgressDialog.class
					.getDeclaredField("mProgressPercent");
			tv.setAccessible(true);
			TextView mProgress = (TextView) tv.get(progressDlg);
			mProgress.setTextColor(0xff33b5e5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Keeps the last path segment, e.g. a URL ending in /files/app.apk saves as app.apk.
		apkName = updateAddress.split("/")[updateAddress.split("/").length - 1];

		// 另起线程来下载具体文件
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(urlStr);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					// 连接至抓取的资源地址
					conn.connect();
					// 判断如果HttpURLConnection 连接正常，也就是说200~300之间就去下载文件
					int code = conn.getResponseCode();
					// A non-2xx status is rethrown as IOException so it takes the same path as
					// network errors: the progress dialog is dismissed and a toast is shown.
					if (code >= 200 && code < 300) {
						// getContentLength is -1 when the server sends no length; the max > 0
						// check below then skips progress updates while the file is still written.
						int max = conn.getContentLength(); // 文件大小
						progressDlg.setMax(max);
						float maxM = max / 1024f / 1024f; // 文件大小

						is = conn.getInputStream();

						if (is != null) {
							// 把这个文件下载到指定的路径之下
							File file = new File(
									Environment.getExternalStorageDirectory(),
									apkName);
							fos = new FileOutputStream(file);
							byte[] b = new byte[1024 * 10];
							int len;
							int totalSize = 0;// 总下载大小
							while ((len = is.read(b)) != -1) {
								fos.write(b, 0, len);
								totalSize += len; // 已经下载+本次读取大小

								if (max > 0) {
									progressDlg.setProgress(totalSize); // 设置当前下载位置

									float curM = totalSize / 1024f / 1024f;
									progressDlg.setProgressNumberFormat(String
											.format("%.2fMB/%.2fMB", curM,
													maxM)); // 设置显示数字格式
								}
							}
						}
						fos.flush();
						if (fos != null)
							fos.close();
						//调用安装更新
						activity.runOnUiThread(new Runnable() {
							public void run() {
								progressDlg.dismiss();
								update();
							}
						});
					} else {
						throw new IOException("HTTP " + code);
					}
				} catch (IOException e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							progressDlg.dismiss();
							Toast.makeText(activity, "下载失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					// Each resource is closed in its own try, so a failure closing one still lets
					// the others close.
					try {
						if (fos != null)
							fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (is != null)
							is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null)
						conn.disconnect();
				}
			}
		}.start();
	}

	private void update() {
		File apkFile = new File(Environment.getExternalStorageDirectory(),
				apkName);
		// A mismatched or unreadable archive is deleted and nothing is shown to the user.
		if (!matchesInstalledPackage(apkFile)) {
			apkFile.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * 校验下载的安装包与当前程序包名及签名一致
	 */
	private boolean matchesInstalledPackage(File apkFile) {
		PackageManager pm = activity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// getPackageArchiveInfo returns null when the file cannot be parsed as a package.
		if (archive == null
				|| !activity.getPackageName().equals(archive.packageName))
			return false;
		try {
			PackageInfo installed = pm.getPackageInfo(
					activity.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] archiveSigs = archive.signatures;
			// At least one signature is required, and Arrays.equals demands the same count in the
			// same order.
			return archiveSigs != null && archiveSigs.length > 0
					&& Arrays.equals(archiveSigs, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads the response on its own thread, then hands the body to the UI thread, where the JSON
	 * is parsed and dialogs may be shown.
	 */
	private class HttpGetThread extends Thread {
		private StringBuilder builder;

		private String verName;

		public HttpGetThread(String verName) {
			this.verName = verName;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				URL url = new URL(NetConstant.webAddress(SERVER_ADDRESS));
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.connect();
				int code = conn.getResponseCode();
				// Non-2xx responses end the check without any message.
				if (code >= 200 && code < 300) {
					BufferedReader rd = new BufferedReader(new InputStreamReader(
							conn.getInputStream(), "UTF8"));
					String cache;
					builder = new StringBuilder();
					// readLine drops line breaks, which leaves the JSON text parseable.
					while ((cache = rd.readLine()) != null)
						builder.append(cache);
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								JSONArray array = new JSONArray(
										builder.toString());
								// Only the first array element is used; a missing key throws
								// JSONException, caught below, so no dialog appears.
								JSONObject jsonObj = array.getJSONObject(0);
								String newVerName = jsonObj.getString("version");
								String size = jsonObj.getString("size");
								String title = jsonObj.getString("title");
								JSONArray updateInfoArray = jsonObj
										.getJSONArray("update_info");
								String[] infos = new String[updateInfoArray
										.length()];
								for (int i = 0; i < updateInfoArray.length(); i++) {
									infos[i] = updateInfoArray.get(i).toString();
								}
								// Assigned before the version comparison, so it holds the latest
								// URL even when no update is offered.
								updateAddress = jsonObj.getString("app_url");
								if (checkVerName(verName, newVerName)) {
									if (isSetUpdate)
										doNewVersionUpdate(newVerName, size, title, infos);
								} else {
									if (showNotNew)
										notNewVersionDlgShow();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				conn.disconnect();
			}
			// Thread.run on a subclass built without a Runnable does nothing.
			super.run();
		}
	}
}
