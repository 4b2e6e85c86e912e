/*
 * Static helpers that read device, build, network and telephony identifiers. Most of them catch
 * exceptions and return a fallback instead of throwing: an empty string, null, a zero-padded
 * string or a fixed MAC string. Callers must therefore handle both empty and null results. The
 * methods that need a permission call checkPermission first. getIMEI falls back on getMAC, and
 * getGSMORCDMAInfo builds a pipe-separated list of cells.
 */
package com.jalvelio.juhe_sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.webkit.WebView;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;

public class DeviceUtils
{
  /**
   * Log tag shared by every method here.
   */
  private static String TAG = DeviceUtils.class.getName();

  public static boolean checkPermission(Context context, String permission)
  {
    PackageManager packageManager = context.getPackageManager();
    // The check is made against the calling app's own package name.
    return PackageManager.PERMISSION_GRANTED == packageManager.checkPermission(permission, context.getPackageName());
  }

  public static String getAid(Context context)
  {
    String androidId = "";
    try {
      androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    catch (Exception e) {
      LogUtils.i(TAG, e.getMessage());
      // Any failure gives an empty string, never null.
      androidId = "";
    }
    return androidId;
  }

  public static int getAndroidSDKVersion()
  {
    // Stays 0 if the SDK string does not parse as a number.
    int sdkVersion = 0;
    try {
      String sdk = Build.VERSION.SDK;
      sdkVersion = Integer.valueOf(sdk).intValue();
    }
    catch (NumberFormatException e)
    {
      LogUtils.i(TAG, e.getMessage());
    }
    return sdkVersion;
  }

  public static String getCurrentUserAgent(Context context)
  {
    String userAgent = null;
    try
    {
      try
      {
        // A throwaway WebView is created only to read its default user-agent string.
        WebView webView = new WebView(context);
        userAgent = webView.getSettings().getUserAgentString();
      }
      catch (Exception e)
      {
        LogUtils.i(TAG, e.getMessage());
      }
    }
    catch (Throwable t)
    {
      // any other failure leaves the user agent as null
    }
    // Null whenever the WebView could not be built or read.
    return userAgent;
  }

  public static String getDeviceBrand()
  {
    return Build.BRAND;
  }

  public static String getDeviceNo()
  {
    return Build.DEVICE;
  }

  public static String getDeviceSDK_INT()
  {
    // This returns the release version string, not the numeric API level.
    return Build.VERSION.RELEASE;
  }

  public static String getGSMORCDMAInfo(Context context)
  {
    // Null without coarse-location permission; an empty string with no SIM or after an exception.
    if (!checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION"))
      return null;
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      if (TelephonyManager.SIM_STATE_ABSENT == telephonyManager.getSimState()) {
        return "";
      }
      StringBuffer buffer = new StringBuffer();
      // Other phone types add no serving-cell part. A GSM cell 1234/56 with one neighbour 789/56
      // gives "1234_56_0|789_56_0".
      if (TelephonyManager.PHONE_TYPE_GSM == telephonyManager.getPhoneType())
      {
        GsmCellLocation gsmLocation = (GsmCellLocation)telephonyManager.getCellLocation();
        if (gsmLocation == null)
        {
          // "0" marks a serving cell whose location is unavailable.
          buffer.append("0");
        }
        else
        {
          buffer.append(gsmLocation.getCid()).append("_").append(gsmLocation.getLac()).append("_").append("0");
        }
      }
      else if (TelephonyManager.PHONE_TYPE_CDMA == telephonyManager.getPhoneType())
      {
        CdmaCellLocation cdmaLocation = (CdmaCellLocation)telephonyManager.getCellLocation();
        if (cdmaLocation == null)
        {
          buffer.append("0");
        }
        else
        {
          // A CDMA serving cell gives base station, system and network IDs, while GSM fills its
          // third field with "0".
          buffer.append(cdmaLocation.getBaseStationId()).append("_").append(cdmaLocation.getSystemId()).append("_").append(cdmaLocation.getNetworkId());
        }
      }
      List<NeighboringCellInfo> neighboringCells = telephonyManager.getNeighboringCellInfo();
      // A null neighbour list gives the serving cell alone.
      if (neighboringCells == null) {
        return buffer.toString();
      }
      for (NeighboringCellInfo cellInfo : neighboringCells)
      {
        // Neighbours are GSM-style: cid and lac, then a fixed "0", each preceded by "|".
        buffer.append("|").append(cellInfo.getCid()).append("_").append(cellInfo.getLac()).append("_").append("0");
      }
      return buffer.toString();
    }
    catch (Exception e)
    {
      LogUtils.i(TAG, e.getMessage());
    }
    return "";
  }

  public static String getIMEI(Context context) {
    String deviceId = null;

    try {
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
        deviceId = telephonyManager.getDeviceId();
        // The regex also matches an empty string, so an empty or all-zero device ID such as
        // "000000000000000" goes to the MAC fallback, as does a null one.
        if (deviceId == null)
          deviceId = getMAC(context);
        else if (deviceId.matches("[0]*"))
          deviceId = getMAC(context);
      }
      else {
        deviceId = getMAC(context);
      }
    } catch (Exception e) {
      LogUtils.i(TAG, e.getMessage());
      // Null only when an exception escapes the lookups.
      deviceId = null;
    }

    return deviceId;
  }

  public static String getIMSI(Context context)
  {
    String imsi;
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      StringBuffer buffer = new StringBuffer();
      try
      {
        if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
          buffer.append(telephonyManager.getSubscriberId() == null ? "" : telephonyManager.getSubscriberId());
        }
        // pad to the 15 digits of an IMSI
        while (buffer.length() < 15) {
          buffer.append("0");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Fifteen zeros are appended to whatever was already buffered.
        buffer.append("000000000000000");
      }
      imsi = buffer.toString();
    }
    catch (Exception e)
    {
      LogUtils.i(TAG, e.getMessage());
      imsi = "";
    }
    return imsi;
  }

  public static String getMAC(Context context) {
    int sdkVersion = Build.VERSION.SDK_INT;
    // Below API 23 the address comes from the Wi-Fi connection info. From API 23 on it is read
    // from the eth1 interface, then from wlan0.
    if (sdkVersion < Build.VERSION_CODES.M) {
      WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
      return wifiInfo.getMacAddress();
    } else {
      StringBuffer str = new StringBuffer();
      try {
        NetworkInterface nif = NetworkInterface.getByName("eth1");
        if (nif == null) {
          nif = NetworkInterface.getByName("wlan0");
        }
        if (nif == null) {
          // The same fixed string is returned when no interface is found, when it has no hardware
          // address, or after a SocketException.
          return "02:00:00:00:00:02";
        } else {
          byte[] macBytes = nif.getHardwareAddress();
          if (macBytes == null) {
            return "02:00:00:00:00:02";
          }
          for (byte b : macBytes) {
            // Each byte becomes two uppercase hex digits and a colon; a negative byte still prints
            // as two digits, so {0x0A, -1} gives "0A:FF:", which the next step trims to "0A:FF".
            str.append(String.format("%02X:", b));
          }
          if (str.length() > 0) {
            str.deleteCharAt(str.length() - 1);
          }
          return str.toString();
        }
      } catch (SocketException e) {
        LogUtils.i(TAG, e.getMessage());
      }
      return "02:00:00:00:00:02";
    }
  }

  public static String getNativePhoneNumber(Context context)
  {
    // Null without phone-state permission; an empty string for no SIM, no number or an exception.
    if (!checkPermission(context, "android.permission.READ_PHONE_STATE"))
      return null;
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      if (TelephonyManager.SIM_STATE_ABSENT == telephonyManager.getSimState()) {
        return "";
      }
      String number = telephonyManager.getLine1Number();
      if (number == null) {
        return "";
      }
      return number;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "";
  }

  public static String getNetWorkOperator(Context context)
  {
    String operator;
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      if (TelephonyManager.SIM_STATE_ABSENT == telephonyManager.getSimState()) {
        // Returns the empty string when no SIM is present, and also on exception.
        return "";
      }
      operator = telephonyManager.getNetworkOperator();
    }
    catch (Exception e)
    {
      LogUtils.i(TAG, e.getMessage());
      operator = "";
    }
    return operator;
  }

  public static String getVersionName(Context context) {
    // Stays null if the package info lookup throws.
    String versionName = null;

    try
    {
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception e) {
      LogUtils.i(TAG, e.getMessage());
    }

    return versionName;
  }
}
