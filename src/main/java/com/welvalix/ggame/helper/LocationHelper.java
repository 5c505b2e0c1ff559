/*
 * Links the app's shared location service to the app server. init registers a listener on the
 * service held by GlobalApplication, and the start and stop methods control fixes. Each usable fix
 * is uploaded with its latitude and longitude, and its address text, when present, is passed to an
 * optional callback. The server reply only matters when result is not "0", in which case errMsg is
 * shown as a toast. Until init runs the service field is null, so start, stop and unregister do
 * nothing.
 */
package com.welvalix.ggame.helper;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.welvalix.ggame.baidu.position.LocationService;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.AppServerApi;

import org.json.JSONObject;

public class LocationHelper {
    private static String TAG = LocationHelper.class.getSimpleName();

    private static LocationHelper mLH;
    private LocationService locationService;
    private Context mContext;
    /**
     * Optional receiver of the address string; a null value turns the callback off.
     */
    private ICallBackInterface mIcallBackInterface;

    public static LocationHelper getInstance() {
        if (mLH == null) {
            synchronized (LocationHelper.class) {
                if (mLH == null) {
                    mLH = new LocationHelper();
                }
            }
        }
        return mLH;
    }

    public void setICallBackInterface(ICallBackInterface iCallBackInterface) {
        mIcallBackInterface = iCallBackInterface;
    }

    public void init(Context Context) {
        mContext = Context;

        // The Context must be the GlobalApplication object itself; an Activity or other context
        // fails this cast with a ClassCastException.
        locationService = ((GlobalApplication) mContext).locationClient;
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getLocationOption());
    }

    public interface ICallBackInterface {
        void callBack(String data);
    }

    /**
     * Unlike stopLocation, this also removes the listener, so a later startLocation delivers no
     * fixes to this helper until init registers it again.
     */
    public void unregisterLocation() {
        if (locationService != null) {
            locationService.unregisterListener(mListener); // 注销掉监听
            locationService.stop(); // 停止定位服务
        }
    }

    public void stopLocation() {
        Logger.debug(TAG, "=>stopLocation ");
        if (locationService != null) {
            locationService.stop(); // 停止定位服务
        }
    }

    public void startLocation() {
        Logger.debug(TAG, "=>startLocation ");
        if (locationService != null) {
            locationService.start(); // 开始定位服务
        }
    }

    /**
     * Built as a field initializer, so it already exists when init registers it.
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            try{
                Logger.debug(TAG, "=>mListener location=" + location);
                // A null location, or one typed as server error, network exception or criteria
                // exception, is skipped entirely; any other type is uploaded.
                if (location != null
                        && location.getLocType() != BDLocation.TypeServerError
                        && location.getLocType() != BDLocation.TypeNetWorkException
                        && location.getLocType() != BDLocation.TypeCriteriaException) {
                    Logger.debug(TAG, "=>mListener location=" + location.getLatitude());
                    Logger.debug(TAG, "=>mListener getLongitude=" + location.getLongitude());
                    Logger.debug(TAG, "=>mListener getAddrStr" + location.getAddrStr());
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    // Each accepted fix leads to one server request.
                    savePoint(latitude, longitude);
                    // The callback fires only for a non-null, non-empty address, while the
                    // coordinates are uploaded even when no address is available.
                    if (mIcallBackInterface != null && location.getAddrStr() != null
                            && !location.getAddrStr().equals("")) {
                        mIcallBackInterface.callBack(location.getAddrStr());
                    }

                    if (location.getLocType() == BDLocation.TypeGpsLocation// GPS定位结果，GPS定位成功
                            || location.getLocType() == BDLocation.TypeNetWorkLocation// 网络定位结果，网络定位成功
                            || location.getLocType() == BDLocation.TypeOffLineLocation// 离线定位结果，离线定位成功
                            || location.getLocType() == BDLocation.TypeServerError// 服务端网络定位失败
                            || location.getLocType() == BDLocation.TypeNetWorkException// 网络异常
                            || location.getLocType() != BDLocation.TypeCriteriaException) {// 无法获取有效定位依据
                    }
                }
            }catch(Exception e){
                // An exception in handling, including one thrown by the callback, is caught and
                // logged here, so it does not propagate back to the location service.
                Logger.errorWithException(TAG, "=>BDLocationListener,e=", e);
            }
        }
    };

    /**
     * Sends one coordinate pair. A result other than "0" shows the server's errMsg as a toast
     * through mContext, and network errors are only logged.
     */
    private void savePoint(double latitude, double longitude) {
        AppServerApi.getInstance(mContext).reportLocation(latitude, longitude,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Logger.debug(TAG, "=>savePoint onResponse:" + response);
                            JSONObject resultJson = new JSONObject(response);
                            String result = resultJson.optString("result");
                            if ("0".equals(result) == false) {
                                //失败
                                String errorMsg = resultJson.getString("errMsg");
                                Logger.debug(TAG, "=>savePoint onResponse error:" + errorMsg);
                                Toast.makeText(mContext,
                                        errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Logger.debug(TAG, "=>savePoint response Exception:" + e);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug(TAG, "=>savePoint VolleyError:" + error);
                    }
                });
    }
}
