/*
 * Gathers device identity and hardware details and returns them as one JSON string. Callers get
 * the shared object from instance() and must call Init(context) before GetDevicesInfo or getUDID,
 * because both read mContext. GetDevicesInfo joins the Build fields with the cached identifier
 * from getUDID, CPU details read from /proc and /sys, and the wlan0 hardware address from
 * macAddress. When the identifier is derived rather than read from telephony, it is stored in
 * shared preferences so later runs reuse it.
 */
package com.dranoro.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AndroidDevicesInfo {
	/**
	 * Created on the first instance() call and reused after that.
	 */
	private static AndroidDevicesInfo _instance;
	/**
	 * Null until Init runs.
	 */
	private Context mContext;
	
	public static AndroidDevicesInfo instance() {
		if (_instance == null) {
			_instance = new AndroidDevicesInfo();
		}

		return _instance;
	}
	
	public AndroidDevicesInfo() {
	}
	
	public void Init(Context context) {
		mContext = context;
	}
	
	/**
	 * device_model joins six values with '#'. For example, with brand "B", model "M", CPU name
	 * "C", 8 cores, a minimum frequency of 300000 and an empty GPU name, the value is
	 * "B#M#C#8#300000#".
	 */
	public String GetDevicesInfo() {
		Map<String, Object> map = new HashMap<String, Object>(); 
		String device_manufacturer = Build.BRAND;
		String device_model = Build.MODEL;
		String udid = getUDID();
		String cpu_name = GetCpuName();
		int cpu_cores = GetCpuCoresNum();
		int cpu_rate = GetCpuRate();
		String gpu_name = GetGpuName();
		String device_model_value = device_manufacturer + "#" + device_model + "#" + cpu_name + "#" + cpu_cores + "#" + cpu_rate + "#" + gpu_name;
		map.put("device_model", device_model_value); 
		
		map.put("os_ver", Build.VERSION.RELEASE);
		
		// If enumerating the interfaces throws SocketException, the stack trace is printed and no
		// mac_addr entry is put.
		try {
			map.put("mac_addr", AndroidDevicesInfo.macAddress());
		} catch (SocketException e) {

			e.printStackTrace();
		}
		
		
		map.put("udid", udid);
		map.put("group_id", 2); 
		map.put("os_name", "android");  
		
		return new JSONObject(map).toString();
	}
	
	/**
	 * The preferences file and key under which a derived identifier is persisted.
	 */
	protected static final String PREFS_FILE = "gank_device_id.xml";  
	protected static final String PREFS_DEVICE_ID = "gank_device_id";  
	/**
	 * Caches the resolved identifier for the lifetime of this instance.
	 */
	protected String uuid;  

    /**
     * 获取优化后的UDID
     * uuid号的获取顺序：IMEI->已保存的值->AndroidID（无效时用MAC地址）->IMEI->Random->“unknow”
     */
    public String getUDID() {  
        // Only the first call does the lookup; every later call returns the cached value.
        if (uuid == null) {  
            uuid = getUDID(mContext);  
        }  
        return uuid;  
    }  
  
    /**
     * A telephony device ID is returned as is and never written to preferences. Only values
     * produced on the fallback branch, including "unknow", are committed, so later runs read them
     * back from the stored key.
     */
    public synchronized String getUDID(Context context) {  
          
        // imei  
        final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);  
        // Any exception here, such as one from a missing permission, is printed and leaves uuid
        // unchanged, so the fallback path can still run.
        try{  
            uuid = tm.getDeviceId();
        }catch(Exception e){
        	e.printStackTrace();
        }
          
        if (uuid == null){  
            final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);  
            final String id = prefs.getString(PREFS_DEVICE_ID, null );  
              
            if (id != null) {  
                uuid = id;    
            } else {    
                final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {    
                    // A null ANDROID_ID makes getBytes throw inside this try. The catch prints it,
                    // and uuid then becomes "unknow".
                    if (!"9774d56d682e549c".equals(androidId)){
                        // A name-based UUID is deterministic, so the same ANDROID_ID always gives
                        // the same identifier string.
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();  
                    } else{  
                        //get mac  
                        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
                        uuid = wifiMan.getConnectionInfo().getMacAddress();  
                    }  
                  
                    // imei, 否则 random guid  
                    if (uuid == null){  
                        final String devId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE )).getDeviceId();  
                        uuid = devId!=null?UUID.nameUUIDFromBytes(devId.getBytes("utf8")).toString():UUID.randomUUID().toString();  
                    }  
                } catch (Exception e){  
                    e.printStackTrace();  
                }
                if (uuid == null) {
            		uuid = "unknow";
            	}   
                // commit writes synchronously, so the value is on disk before the method returns.
                prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();    
            }    
        }  
        return uuid;  
    }  
	
	
	/**
	 * Reads only the first line of /proc/cpuinfo and returns the text after the first colon and
	 * its following whitespace. For example, "Processor\t: ARMv7 rev 1" gives "ARMv7 rev 1"; the
	 * limit of 2 keeps any later colons in the result.
	 */
	public static String GetCpuName() {	
		String cpuInfoPath = "/proc/cpuinfo";
		String firstLine;
		String[] cpuInfo;
		try {
			FileReader fr = new FileReader(cpuInfoPath);
			BufferedReader reader = new BufferedReader(fr);
			firstLine = reader.readLine();

			cpuInfo = firstLine.split(":\\s+", 2);
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			return null;
		} catch (IOException e) {

			e.printStackTrace();
			return null;
		}
		return cpuInfo[1];
	}
	
	
	/**
	 * Counts the entries named "cpu" followed by digits, so cpu0 through cpu7 gives 8, while
	 * entries such as cpufreq or cpuidle are not counted. Any exception returns 1.
	 */
	public static int GetCpuCoresNum() {   
	    class CpuFilter implements FileFilter {   
	        @Override  
	        public boolean accept(File pathname) {   
	            if(Pattern.matches("cpu[0-9]+", pathname.getName())) {   
	                    return true;   
	            }   
	                return false;   
	            }        
	    }   

	    try {   
	        File dir = new File("/sys/devices/system/cpu/");  
	        File[] files = dir.listFiles(new CpuFilter());   
	        return files.length;   
	     } catch(Exception e) { 
	    	 e.printStackTrace();
	         return 1;   
	     }
	} 
	
	
	/**
	 * Returns the integer read from cpu0's cpuinfo_min_freq, which sysfs reports in kHz, or 0 when
	 * the file cannot be opened or read.
	 */
	public static int GetCpuRate() {	
		String minFreqPath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
		String line;
		int cpuRate = 0;
		FileReader fr = null;
		BufferedReader reader = null;
		try {
			fr = new FileReader(minFreqPath);
			reader = new BufferedReader(fr);
			line = reader.readLine().trim();
			cpuRate = Integer.parseInt(line);
			
			
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			return 0;
		} catch (IOException e) {
			
			e.printStackTrace();
			return 0;
		} finally {
			
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
			}
		}
		return cpuRate;
	}
	
	/**
	 * Returns "" rather than null when there is no WifiManager, no connection info or no address.
	 */
	public String GetMacAddress() {
		String macAddress = "";
    	WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);  
        WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());  
        if (null != wifiInfo) {  
            macAddress = wifiInfo.getMacAddress();  
        }  
        
        if (macAddress == null) {
        	macAddress = "";
        }
        return macAddress;
	}
	
	/**
     * 获得wlan0网卡的硬件地址，没有时返回null
     */
    public static String macAddress() throws SocketException {
    	String mac = null;
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces.hasMoreElements()) {
            NetworkInterface nif = interfaces.nextElement();
            byte[] data = nif.getHardwareAddress();
            if (data == null || data.length == 0)
                continue;
            StringBuilder builder = new StringBuilder();
            for (byte b : data) {
                // %X on a negative byte adds 256 first, so -1 prints as "FF". Six bytes give
                // "AA:BB:CC:DD:EE:FF" once the trailing colon is removed.
                builder.append(String.format("%02X:", b));
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            String _mac = builder.toString();
            // Every interface that has a hardware address is logged, not only wlan0.
            Log.d("mac", "interfaceName="+nif.getName()+", mac="+_mac);
            //默认走 wlan0
            if (nif.getName().equals("wlan0")) {
            	Log.d("mac", " interfaceName ="+nif.getName()+", mac="+_mac);
                mac = _mac;
            }
        }
        return mac;
    }

	/**
	 * Always returns an empty string, so device_model ends with a trailing '#'.
	 */
	public static String GetGpuName() {	
		return "";
	}	
}
