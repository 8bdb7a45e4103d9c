package edu.zalratec.student;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Stack;
import java.util.UUID;

public class EduApplication extends Application {

	/**
	 * Null until the first addActivity call. currentActivity and the finishActivity variants need
	 * that call to have happened, and lastElement also needs a non-empty stack.
	 */
	private Stack<Activity> activityStack;
	public static EduApplication I;
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		I = this;
		context = this;

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * 添加Activity到Activity容器中
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 获取当前的activity（栈顶的activity）
	 */
	public Activity currentActivity() {
		return activityStack.lastElement();
	}

	/**
	 * 结束当前的activity（栈顶的activity）
	 */
	public void finishActivity() {
		Activity activity = activityStack.lastElement();
		finishActivity(activity);
	}

	/**
	 * 结束指定的activity
	 */
	@SuppressWarnings("WeakerAccess")
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 结束指定类名的activity
	 */
	@SuppressWarnings("unused")
	public void finishActivity(Class<?> cls) {
		// Only the first (oldest) match is finished; with no match target stays null and nothing
		// happens.
		Activity target = null;

		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				target = activity;

				break;
			}
		}

		finishActivity(target);
	}

	/**
	 * 结束所有的activity
	 */
	public void finishAllActivity() {
		int size = activityStack.size();
		for (int i = 0; i < size; i++) {
			// Each finish is guarded on its own so one failure does not stop the rest; the stack
			// is cleared afterwards regardless.
			try {
				if (activityStack.get(i) != null) {
					activityStack.get(i).finish();
				}
			} catch (Exception e) {
				// nothing
			}
		}
		activityStack.clear();
	}

	/** 保存程序使用的对象 **/
	@SuppressWarnings({ "WeakerAccess", "UnusedReturnValue" })
	public boolean saveObject(Serializable ser, String file) {
		boolean saved = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any earlier file of the same name. saved becomes true only
			// after both the write and the flush succeed.
			fos = openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each close has its own try, so a stream left null by an earlier failure, or a close
			// that throws, does not skip the other close.
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return saved;
	}

	/**
	 * 读取程序中保存的对象，并且判断有效期，单位（毫秒）
	 */
	public Serializable readObject(String file, long... mm) {
		if (!isExistDataCache(file, mm)) {
			return null;
		}
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 类结构已变化，删除无法读取的缓存
			if (e instanceof InvalidClassException) {
				File data = getFileStreamPath(file);
				// After deletion the next call returns null at the existence check instead of
				// failing on the same file again.
				data.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 判断缓存的Data 是否可用
	 * 
	 * @param modifyTime 缓存修改时间
	 * @param mm 有效期（毫秒）
	 */
	private boolean isEffictiveData(long modifyTime, long mm) {
		// Age is inclusive: a file written 5000 ms ago with mm 10000 gives mTime 5000 ≤ 10000, so
		// true; with mm 4000 it is false.
		long mTime = System.currentTimeMillis() - modifyTime;
		if (mTime <= mm) {
			return true;
		}
		return false;
	}

	/**
	 * 判断缓存是否存在
	 * 
	 * @param cachefile 文件缓存地址
	 * @param mm 判断是否有效（不传则永久有效）
	 */
	public boolean isExistDataCache(String cachefile, long... mm) {
		boolean exist = false;
		boolean isAlways = false;
		File data = getFileStreamPath(cachefile);
		if (data.exists()) {
			exist = true;
		}
		if (mm == null || mm.length == 0) {
			isAlways = true;
		}

		// When no age is given, isAlways is true and the || stops before mm[0] is read.
		return exist && (isAlways || isEffictiveData(data.lastModified(), mm[0])) ? true : false;
	}

	/**
	 * 删除制定缓存
	 */
	public synchronized boolean delCache(String cachefile) {
		boolean isDel = false;
		File data = getFileStreamPath(cachefile);
		// Returns false both when the file is absent and when delete fails.
		if (data.exists())
			isDel = data.delete();
		return isDel;
	}



	/**
	 * 读取手机DeviceId
	 * 
	 * @return deviceId
	 */
	public String getTelephonyDeviceId() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getDeviceId();
	}

	/**
	 * 获取设备唯一标识
	 */
	public String getUniqueId() {
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Prefixing "" turns a null result into the text "null" before hashCode is taken.
		final String tmDevice = "" + tm.getDeviceId();
		final String tmSerial = "" + tm.getSimSerialNumber();
		final String androidId = "" + Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The hash of androidId fills the high 64 bits. The device id hash shifted left by 32,
		// OR-ed with the SIM serial hash, fills the low 64 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		// UUID text has 36 characters with hyphens at 8, 13, 18 and 23. This takes two hex digits
		// from the first group, two from the second and the last six, 10 characters in total.
		return deviceId.substring(5, 7) + deviceId.substring(9, 11) + deviceId.substring(30, 36);
	}
}
