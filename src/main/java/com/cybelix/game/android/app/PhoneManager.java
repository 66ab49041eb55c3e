/*
 * Static device and app information marked CalledByJNI for native code. Each method reads through
 * AppUtils, AppConfig or CommonSettings using the application context, so AppConfig must already
 * be initialized, which GameApplicationBase.onCreate does. Most values are returned as strings for
 * the native side, including numeric ones such as the version code.
 */
package com.cybelix.game.android.app;

import android.text.TextUtils;

import com.cybelix.game.android.annotation.CalledByJNI;
import com.cybelix.game.android.utils.SecurityUtil;

@CalledByJNI
public class PhoneManager {
	
	public static String getDeviceId() {
	    return AppUtils.getDeviceId(AppConfig.getInstance().getAppContext());
	}
	
	public static String getPhoneNumber() {
	    // The value is the SIM IMSI from AppUtils; a null or empty one becomes "0", so native code
	    // never gets an empty string.
	    String number = AppUtils.getSIMIMSI();
        if (TextUtils.isEmpty(number)) {
            number = "0";
        }
        return number;
	}
	
	public static String getDeviceModel() {
		return AppUtils.getDeviceModel();
	}
	
	public static String getLanguage() {
		return AppUtils.getDeviceLanguage();
	}
	
	public static String getVersionName() {
	    return AppUtils.getVersionName(AppConfig.getInstance().getAppContext());
	}
	
	public static String getVersionCode() {
	    int code = AppUtils.getVersionCode(AppConfig.getInstance().getAppContext());
	    // Converted to a decimal string; for example, 42 becomes "42".
	    return String.valueOf(code);
	}
	
	public static String getAndroidVersion() {
		return AppUtils.getAndroidVersion();
	}
	
	public static String getChannelId() {
	    return CommonSettings.getSharedInstance().getChannelId();
	}
	
	public static String getResolution() {
	    int[] resolution = AppUtils
                .getScreenWH(AppConfig.getInstance().getAppContext());
	    // Formatted as first element, asterisk, second element; for example, {720, 1280} gives
	    // 720*1280.
	    return String.format("%d*%d", resolution[0], resolution[1]);
	}
	
	public static long getAvailableInternalMemorySize() {
		return AppUtils.getAvailableInternalMemorySize();
	}
	
	public static long getTotalInternalMemorySize() {
	    return AppUtils.getTotalInternalMemorySize();
	}
	
	public static String getClientGUID() {
	    return AppConfig.getInstance().getClientGUID();
	}
	
	public static String getAndroidId() {
        return AppConfig.getInstance().getAndroidIdHash();
    }
	
	public static String getPushDeviceToken() {
	    // Derived as an MD5 hash of getDeviceId, so it stays the same for as long as the device id
	    // does.
	    return SecurityUtil.md5Hash(getDeviceId());
	}
	
	public static String getPackageName() {
	    return AppConfig.getInstance().getAppContext().getPackageName();
	}
	

    public static void vibrate() {
        // No vibration happens when the DeviceShake setting is off.
        if (AppConfig.getInstance().getValue("DeviceShake", true)) {
            AppUtils.vibrate(AppConfig.getInstance().getAppContext());
        }
    }
    
    public static void openUrl(String url) {
        AppUtils.openBrowser(AppConfig.getInstance().getAppContext(), url);
    }
    
    // 网络连接类型
    public static String getNetworkTypeName() {
    	return AppUtils.getNetworkTypeName(AppConfig.getInstance().getAppContext());
    }
    
    // 运营商
    public static String getOperatorName() {
    	return AppUtils.getOperatorName();
    }
}
