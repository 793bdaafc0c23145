/*
 * Collects static helpers shared across screens: finishing tracked activities, reading the package
 * version, a single loading dialog, toasts, bitmap decoding, price text, error-code messages and
 * zip extraction. Every showDialog overload overwrites one static dialog field, and dismissDialog
 * reads that same field, so only the most recently shown dialog can be dismissed through this
 * class. The error table is filled once in a static initializer and copied for each lookup, so
 * callers' extra maps never change it. exitApp acts only on activities that callers have added to
 * the activities list.
 */
package com.brivolix.mito.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivolix.mito.R;
import com.brivolix.mito.views.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class UIHelper {

	public static List<Activity> login_activities = new ArrayList<Activity>();

	public static List<Activity> activities = new ArrayList<Activity>();

	static Map<String, String> map = new HashMap<String, String>();

	/**
	 * 退出应用
	 */
	public static void exitApp() {
		// Finishes each non-null entry in order; the entries stay in the list afterwards.
		for (int i = 0; i < activities.size(); i++) {
			Activity activity = activities.get(i);
			if (activity != null) {
				activity.finish();
			}
		}
	}

	public static String getVersionName(Context context) {
		// Returns an empty string when the package lookup fails.
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	public static String getVersionCode(Context context) {
		// Returns an empty string when the lookup fails; otherwise the numeric code as text.
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pi.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	private static Dialog mProgressDialog;

	/**
	 * Replaces the tracked dialog with a new one before showing it, so an earlier dialog still on
	 * screen can no longer be reached by dismissDialog.
	 */
	public synchronized static void showDialog(Context context,
			int descriptionId) {
		LoadingDialog dialog = new LoadingDialog(context,
				R.style.CustomProgressDialog);
		dialog.setMsg(descriptionId);
		mProgressDialog = dialog;
		mProgressDialog.show();
	}

	public synchronized static void showDialog(Context context, String descriptionId) {
		LoadingDialog dialog = new LoadingDialog(context,
				R.style.CustomProgressDialog);
		dialog.setMsg(descriptionId);
		mProgressDialog = dialog;
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
	}

	public synchronized static void showDialog(Context context) {
		if (context instanceof Activity) {
			Activity act = (Activity) context;
			// Skips showing when the activity is finishing, since a dialog cannot attach to a
			// window that is going away; any failure from show is ignored.
			if (act.isFinishing()) {
				return;
			}
		}
		LoadingDialog dialog = new LoadingDialog(context,
				R.style.CustomProgressDialog);
		dialog.setMsg(R.string.com_loading);
		mProgressDialog = dialog;
		try {
			mProgressDialog.show();
		} catch (Exception e) {

		}
	}

	public synchronized static void dismissDialog() {
		// Only the last dialog stored by showDialog is checked; dismiss errors are printed, not
		// thrown.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	public static void showToast(Context context, int msgId) {
		String message = context.getString(msgId);
		showToast(context, message);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of the 4 that ARGB_8888 uses, dropping alpha to
		// halve memory.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	// 格式化金额
	public static String formatPrice(double originPrice) {
		// Whole values print without a decimal part: 2.0 rounds to 2 with difference 0, giving
		// "2", while 2.5 rounds to 3 with difference 0.5, so the double text "2.5" is returned.
		long intPrice = Math.round(originPrice);
		double s = intPrice - originPrice;
		if (s == 0) {
			return String.valueOf(intPrice);
		}
		return String.valueOf(originPrice);
	}

	static {
		map.put("-1", "访问服务器超时");
		map.put("0", "网络不通，请检查您的网络设置");
		map.put("404", "客户端数据错误");
		map.put("500", "服务器开小差了，请稍后再试");
	}

	/**
	 * Defaults are copied into a fresh map, then each extra map is applied in order, so later maps
	 * override earlier ones and the defaults. A null or empty code, or a code with no message,
	 * yields the generic busy message. For example, "404" returns the default entry unless an
	 * extra map also holds "404".
	 */
	public static String paserError(String no, Map<String, String>... tmp) {
		String message = "";
		if (TextUtils.isEmpty(no)) {
			message = "服务器忙，请稍后再试";
		} else {
			Map<String, String> temp_map = new HashMap<String, String>();
			temp_map.putAll(map);
			if (tmp != null) {
				for (int i = 0; i < tmp.length; i++) {
					temp_map.putAll(tmp[i]);
				}
			}
			message = temp_map.get(no);
			if (TextUtils.isEmpty(message)) {
				message = "服务器忙，请稍后再试";
			}
		}
		return message;
	}

	/**
	 * Extracts the zip at filepath into a folder named appid under the app's private directory.
	 * Returns true only when every entry was read without a ZipException or IOException.
	 */
	public static boolean extraZip(Context ctx, String appid, String filepath) {
		boolean isExtraSucceed = false;
		String tmpPath = ctx.getDir("qinlife", Context.MODE_PRIVATE)
				.getAbsolutePath();
		String def_local_dir = tmpPath + File.separator + appid;
		File installFolder = new File(def_local_dir);
		if (installFolder.exists()) {
			installFolder.delete();
		}
		installFolder.mkdir();

		try {
			// 解压目标目录，用于跳过目录之外的实体
			String canonicalDir = installFolder.getCanonicalPath() + File.separator;
			byte bufer[] = new byte[1024];
			// 获取文件输入流
			FileInputStream fins = new FileInputStream(filepath);
			// 将指定流中的数据放入压缩文件输入流中
			ZipInputStream zis = new ZipInputStream(fins);
			// 实体，是文件或者目录。如果是目录的话，名字后面会加“/”
			ZipEntry ze = null;
			// 遍历文件属性表，提取实体。
			while ((ze = zis.getNextEntry()) != null) {
				String enName = ze.getName();
				if (!ze.isDirectory()) {// 文件
					// 构建相应的输出流
					File file = new File(def_local_dir + File.separator
							+ enName);
					if (!file.getCanonicalPath().startsWith(canonicalDir)) {
						continue;
					}
					file.getParentFile().mkdirs();
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					try {
						// 读取文件（实体）内容到输出流
						int leng = 0;
						// Copies the current entry until the stream returns -1 at that entry's
						// end; the buffer is reused across entries.
						while ((leng = zis.read(bufer)) != -1) {
							fos.write(bufer, 0, leng);
						}
						fos.flush();
					} finally {
						fos.close();
					}
				} else {
					//文件夹
					enName = enName.substring(0, enName.length() - 1);
					File folderFile = new File(def_local_dir + File.separator
							+ enName);
					if (!folderFile.getCanonicalPath().startsWith(canonicalDir)) {
						continue;
					}
					folderFile.mkdirs();
				}
			}
			zis.close();
			fins.close();
			isExtraSucceed = true;
		} catch (ZipException zex) {
			zex.printStackTrace();
		} catch (IOException ioex) {
			ioex.printStackTrace();
		}
		return isExtraSucceed;
	}
}
