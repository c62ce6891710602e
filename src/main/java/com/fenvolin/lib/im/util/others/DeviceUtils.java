/*
 * Reads device facts: screen size, the phone's device and subscriber identifiers, and the Wi-Fi
 * MAC address. The identifier getters return an empty string instead of null when a value cannot
 * be read. The MAC address is cached in preferences once a value passes the checks in
 * getLocalMacAddress.
 */
package com.fenvolin.lib.im.util.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.fenvolin.lib.im.util.IMUtils;

/**
 * 设备信息类，用于获取当前设备的一些基本信息，例如屏幕高度、宽度等。
 */
public final class DeviceUtils {
    
	private DeviceUtils() {
    }
    
    /**
     * 获取屏幕的宽度
     * @param context
     * @return
     */
    public static final int getScreenWidth(Context context) {
    	Rect bounds = getScreenBounds(context);
        return bounds.width();
    }

    /**
     * 获取屏幕的高度
     * @param context
     * @return
     */
    public static final int getScreenHeight(Context context) {
        Rect bounds = getScreenBounds(context);
        return bounds.height();
    }
    
    /**
     * 获取屏幕尺寸大小
     * @param context
     * @return
     */
	public static final Rect getScreenBounds(Context context) {
		WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		int rotation = d.getRotation();
		Rect rect = new Rect();
		// In rotations 90 and 270 the display's width and height are swapped back, so the result
		// has the size for rotation 0. On a 1080x1920 portrait device, landscape reports width
		// 1920 and height 1080, and the rect still gets right=1080 and bottom=1920. left and top
		// stay 0, so width() equals right.
		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
			rect.bottom = d.getHeight();
			rect.right = d.getWidth();
		} else {
			rect.bottom = d.getWidth();
			rect.right = d.getHeight();
		}
		return rect;
	}
	
    /**
     * 获取手机的IMEI
     * @return
     */
	public static String getIMEI(Context context) {
		String imei = "";
		try {
			// The device ID is read only when READ_PHONE_STATE is granted; without it, or if the
			// call throws, the result is "".
			boolean permissionPropertyPhoneStatus = AppUtils.checkPermissions(context, "android.permission.READ_PHONE_STATE");
			if (permissionPropertyPhoneStatus) {
				TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				imei = mTelephonyMgr.getDeviceId();
			}
		} catch (Exception e) {
			IMUtils.getDefaultLogger().w("has fail:" + e.getMessage());
		}

		if (imei == null) {
			imei = "";
		}
		return imei;
	}
	
    /**
     * 获取用户身份唯一标识
     * @return
     */
	public static String getIMSI(Context context) {
		String imsi = "";
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // No permission check is made here; if the call throws, the exception is caught and ""
            // is returned.
            imsi = mTelephonyMgr.getSubscriberId();
        } catch (Exception e) {
            IMUtils.getDefaultLogger().w("has fail:" + e.getMessage());
        }

        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }
	
	public static String getLocalMacAddress(Context context) {
		// The cached value is stored under the key "mac" in the preference file named after the
		// package, and is reused without querying Wi-Fi when non-empty.
		SharedPreferences imPreference = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		String mac = imPreference.getString("mac", "");

		if (TextUtils.isEmpty(mac)) {
			try {
                WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);  
				WifiInfo info = wifi.getConnectionInfo();
				mac = info.getMacAddress();
				if (mac == null) {
					mac = "";
				}
				// NUL characters and the literal text "null" are stripped before the value is
				// checked.
				mac = mac.replaceAll("\0", "");
				mac = mac.replaceAll("null", "");

				// The value is cached only if it is neither empty nor 00:00:00:00:00:00; otherwise
				// it is still returned, and the next call queries Wi-Fi again.
				if(!TextUtils.isEmpty(mac) && !"00:00:00:00:00:00".equals(mac)) {

					// commit writes to disk synchronously on the calling thread.
					imPreference.edit().putString("mac", mac).commit();

				}
			} catch (Exception e) {
				IMUtils.getDefaultLogger().w("has fail:" + e.getMessage());
			}

		}
		return mac;

	}

}
