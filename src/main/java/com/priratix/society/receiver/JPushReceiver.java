/*
 * Reacts to push broadcasts from the JPush SDK. Registration-ID broadcasts are ignored and custom
 * messages are only printed. An opened notification is routed by the "type" and "id" fields of its
 * extra JSON to one of three detail activities.
 */
package com.priratix.society.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.priratix.society.activity.PostDetailActivity;
import com.priratix.society.activity.SystemDetailActivity;
import com.priratix.society.activity.VillageDetailActivity;
import com.priratix.society.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义极光接收器
 */

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("TAGonReceive", intent.getAction());
        // Any other action falls through both branches below and does nothing.
        if (!JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // 自定义消息不会展示在通知栏，完全要开发者写代码去处理
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("用户点击打开了通知");
            //消息内容
            bundle.getString(JPushInterface.EXTRA_MESSAGE);
            //通知标题
            bundle.getString(JPushInterface.EXTRA_TITLE);
            //扩展内容
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

            try {
                // The extra payload must parse as a JSON object; a malformed one raises
                // JSONException and no screen opens.
                JSONObject jsonObject = new JSONObject(extra);
                // optString returns an empty string for a missing key, so a payload without "type"
                // matches no branch and nothing is started.
                String type = jsonObject.optString("type");
                String id = jsonObject.optString("id");
                // uid is read only for the log line below.
                String uid = Utils.getValue("uid");
                Log.d("JSONObject",type+id+uid);

                    // Types "0" and "2" pass the id under "pid", while type "1" passes it under
                    // "id". For example, type "2" with id "57" opens PostDetailActivity with pid
                    // "57".
                    if (type.equals("0")) {
                        // 乡村点评 乡村公告 乡村动态（小区）
                        Intent detailIntent = new Intent(context, VillageDetailActivity.class);
                        detailIntent.putExtra("pid", id);
                        // NEW_TASK is needed to start an activity from a receiver's non-Activity
                        // Context.
                        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(detailIntent);
                    } else if (type.equals("2")) {
                        // 指尖新帖子
                        Intent detailIntent = new Intent(context, PostDetailActivity.class);
                        detailIntent.putExtra("pid", id);
                        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(detailIntent);
                    } else if (type.equals("1")) {
                        // 系统帖子
                        Intent detailIntent = new Intent(context, SystemDetailActivity.class);
                        detailIntent.putExtra("id", id);
                        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(detailIntent);
                    }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        }
    }
}
