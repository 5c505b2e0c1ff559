/*
 * Reacts to each connectivity broadcast by checking the active network and recording a numeric
 * network type in NetworkStateHolder. When a network is present, it first tries an IM login and
 * then classifies the connection: 1 for Wi-Fi, 0 when unknown, and otherwise a value from 2 to 10
 * built from the SIM operator code and the mobile subtype. When no network is active, it
 * disconnects IM, stores -1 and shows the holder's state message as a toast.
 */
package com.welvalix.ggame.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.helper.IMHelper;

public class NetChangeReceiver extends BroadcastReceiver {

	private final String tag;

	public NetChangeReceiver()
	{
		tag = "NetChangeReceiver";
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means no active network and leads to the disconnected branch.
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		if (info != null)
		{
			Log.d("NetChangeReceiver","=>onReceive network connected, type:" + info.getType());
			
			try {
				Log.d("NetChangeReceiver", "=>onReceive long connect getChatToken");
				// The login is retried on every broadcast that reports a connection. Its
				// exceptions are only logged, so the network type is still classified afterwards.
				IMHelper.getInstance().IMlogin();
			} catch (Exception e) {
				Log.d("NetChangeReceiver", "=>onReceive long connect Exception:" + e);
			}
			
			
			
			// Every non-Wi-Fi type, not just mobile, takes the operator and subtype path below.
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
			{
				Logger.debug("NetChangeReceiver","=>onReceive net type is WIFI");
				NetworkStateHolder.getInstance().setNetType(1);
			}
			else
			{
				Log.d("NetChangeReceiver", "=>onReceive mobile network subtype:" + info.getSubtype());
				//判断运营商
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				// Compared against the operator codes below. An unmatched or empty value leaves
				// the mobile branches without a setNetType call, so it is marked 0 here.
				String operator = tm.getSimOperator();
				// These operator codes are the ones the switch recognises. For them nothing is set
				// here, and the switch assigns the value.
				if ("46002".equals(operator) || "46000".equals(operator) || "46001".equals(operator)) 
				{
				}
				else if ("46003".equals(operator)) 
				{
				}
				else
				{
					NetworkStateHolder.getInstance().setNetType(0);
				}
				
				int subtype = info.getSubtype();
				// The subtypes fall into three groups, which the log text labels 2G, 3G and 4G.
				// Within a group, codes 46000/46002 give the lowest value, 46001 the next and
				// 46003 the highest. So the value is 2 + 3 × operator index + group index; for
				// example, LTE with 46001 gives 2 + 3 + 2 = 7.
				switch(subtype)
				{
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						
						if ("46002".equals(operator) || "46000".equals(operator)) 
						{
							Logger.debug("NetChangeReceiver","=>onReceive net type is 移动2G");
							NetworkStateHolder.getInstance().setNetType(2);
						}
						else if ("46001".equals(operator))
						{
							Logger.debug("NetChangeReceiver","=>onReceive net type is 联通2G");
							NetworkStateHolder.getInstance().setNetType(5);
						}
						else if ("46003".equals(operator))
						{
							Logger.debug("NetChangeReceiver","=>onReceive net type is 电信2G");
							NetworkStateHolder.getInstance().setNetType(8);
						}
						// When no operator matches, the 0 set above is kept.
						break;
						
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    	
                    	// As in the first group, an unmatched operator sets nothing here and keeps
                    	// the 0 stored earlier.
                    	if ("46002".equals(operator) || "46000".equals(operator)) 
						{
							Logger.debug("NetChangeReceiver","=>onReceive net type is 移动3G");
							NetworkStateHolder.getInstance().setNetType(3);
						}
						else if ("46001".equals(operator))
						{
							Logger.debug("NetChangeReceiver","=>onReceive net type is 联通3G");
							NetworkStateHolder.getInstance().setNetType(6);
						}
						else if ("46003".equals(operator))
						{
							Logger.debug("NetChangeReceiver","=>onReceive net type is 电信3G");
							NetworkStateHolder.getInstance().setNetType(9);
						}
                    	
                    	break;
						
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    	// LTE is the only subtype in the last group, giving 4, 7 or 10.
                    	if ("46002".equals(operator) || "46000".equals(operator)) 
						{
							Logger.debug("NetChangeReceiver","=>onReceive net type is 移动4G");
							NetworkStateHolder.getInstance().setNetType(4);
						}
						else if ("46001".equals(operator))
						{
							Logger.debug("NetChangeReceiver","=>onReceive net type is 联通4G");
							NetworkStateHolder.getInstance().setNetType(7);
						}
						else if ("46003".equals(operator))
						{
							Logger.debug("NetChangeReceiver","=>onReceive net type is 电信4G");
							NetworkStateHolder.getInstance().setNetType(10);
						}
                    	
                    	break;
					// An unlisted subtype sets 0, regardless of operator.
					default:
						Logger.debug("NetChangeReceiver","=>onReceive net type is UNKNEOWN");
						NetworkStateHolder.getInstance().setNetType(0);
						break;
				}
			}
			
			
		}
		else
		{
			// The IM connection is closed on loss of network, and the next connected broadcast
			// logs in again.
			IMHelper.getInstance().disconnect();
			Logger.debug("NetChangeReceiver","=>onReceive network disconnected");
			NetworkStateHolder.getInstance().setNetType(-1);
			Toast.makeText(context, NetworkStateHolder.getInstance().getNetStateMessage(), Toast.LENGTH_SHORT).show();
		}
	}

}
