/*
 * Watches connectivity-change broadcasts and shows a toast asking the user to check the network
 * when no active network is available. The fields keep the most recent query result between
 * broadcasts.
 */
package com.priratix.society.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priratix.society.utils.UIUtils;

/**
* 判断网络状态
* */
public class NetReceiver extends BroadcastReceiver {
    //声明一个连接管理器
    private ConnectivityManager mConnectivityManager;
    //声明一个网络连接的管理者
    private NetworkInfo netInfo;
    @Override
    public void onReceive(Context context, Intent intent) {
    if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
        //获取系统的连接服务
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取网络的连接情况
        netInfo = mConnectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so both the null case and
        // the unavailable case lead to the toast; an available network produces no visible effect
        // here.
        if(netInfo != null && netInfo.isAvailable()){
            //判断当前网络类型
            netInfo.getTypeName();
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI || netInfo.getType() == ConnectivityManager.TYPE_ETHERNET
                    || netInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
            }
        }else{
            UIUtils.toast("请检查您的网络");
        }
    }
    }
}
