package com.alrelix.grouputil.service.report;

import android.app.IntentService;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alrelix.grouputil_core.auth.ProfileEditor;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils2;

/**
 * 地理位置上报（百度定位）
 */
public class GeoRegIntentService extends IntentService {

    private LocationClient locationClient = null;
    private double longitude;
    private double latitude;

    public GeoRegIntentService() {
        super("GeoRegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each intent builds a new client and listener. The listener writes the latitude and
        // longitude fields on every fix it receives.
        final LocationClient client = new LocationClient(BasicConfig.INSTANCE.getAppContext());
        locationClient = client;
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                int locType = location.getLocType();
                if (locType != BDLocation.TypeGpsLocation
                        && locType != BDLocation.TypeNetWorkLocation) {
                    Logger2.info("geoRegReport", "onReceiveLocation failed locType:%d", locType);
                    client.stop();
                    return;
                }

                // These coordinates are Baidu bd09ll values, because configureLocationOption sets
                // that coordinate type.
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                Address address = location.getAddress();
                Logger2.info("geoRegReport", "onReceiveLocation address.city == null ? :%b", address.city != null);
                Logger2.info("geoRegReport", "onReceiveLocation city:%s", address.city);
                Logger2.info("geoRegReport", "onReceiveLocation district:%s", address.district);
                Logger2.info("geoRegReport", "onReceiveLocation street:%s", address.street);
                Logger2.info("geoRegReport", "onReceiveLocation strAddrStr :%s", location.getAddrStr());

                // The scan span is 1000 ms, so the client would keep reporting. Stopping it on the
                // first fix makes each start produce one saved location.
                client.stop();

                String pushId = CoreManager.getCore(IPushManager.class).getPushId();
                // An empty push id becomes "" so that saveLocation always receives a string.
                if (StringUtils2.isEmpty(pushId)) {
                    pushId = "";
                }
                Logger2.info("GEO_REPORT_TAG", "pushid:" + pushId);

                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                String imei = telephonyManager.getDeviceId();
                // An empty device id becomes "" for the same reason as the push id.
                if (StringUtils2.isEmpty(imei)) {
                    imei = "";
                }
                Logger2.info("GEO_REPORT_TAG", "imei:" + imei);

                // Longitude comes before latitude in this call. Keep this order if the argument
                // list changes.
                CoreManager.getCore(ProfileEditor.class)
                .saveLocation(longitude,latitude,imei,pushId);

            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        });

        // Options must be applied before start so that the first request already asks for high
        // accuracy, GPS and the address.
        configureLocationOption();
        locationClient.start();
    }

    /**
     * Builds the location options: high accuracy, GPS on, bd09ll coordinates, address and location
     * description included, and a 1000 ms request interval.
     */
    private void configureLocationOption() {
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        option.setScanSpan(1000);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效

        option.setIsNeedAddress(true);
        //可选，设置是否使用地址信息，默认不使用

        option.setOpenGps(true);
        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true

        option.setLocationNotify(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false

        option.setIsNeedLocationDescribe(true);
        //可选，是否需要位置描述信息，默认为不需要，即参数为false
        //如果设置为true，定位结果中会包含位置描述信息

        option.setIgnoreKillProcess(false);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认不杀死

        option.SetIgnoreCacheException(false);
        //可选，设置是否收集Crash信息，默认收集

        option.setEnableSimulateGps(false);
        //可选，设置是否需要过滤GPS仿真结果，默认需要

        locationClient.setLocOption(option);
    }
}
