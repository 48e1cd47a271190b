/*
 * Turns JPush broadcasts into local notifications and EventBus events. Registration,
 * notification-opened and unrecognised actions are only logged. For MESSAGE_RECEIVED, onReceive
 * reads push_type and server_type, parses the same JSON into the matching typed PushData, and
 * hands it to notifyAddPrice, notifyCarInfo or notifyCashPay. Those helpers pick a title and a tap
 * target from leasecar_type and funnel into showNotification. Some branches also write task_id or
 * addprice extras onto the incoming intent before that same intent is wrapped in the
 * ActivityEvent, so subscribers read those values from it.
 */
package com.valrivel.minyun.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrivel.entity.push.AddPriceInfo;
import com.valrivel.entity.push.BasePushData;
import com.valrivel.entity.push.CarInfo;
import com.valrivel.entity.push.CashPayInfo;
import com.valrivel.entity.push.PushData;
import com.valrivel.entity.push.Refuse;
import com.valrivel.entity.push.TaxiPayInfo;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ActivityEvent;
import com.valrivel.minyun.carhailing.CHOrderActivity;
import com.valrivel.minyun.interCityCar.ICCarOrderOnMapActivity;
import com.valrivel.minyun.personal.MyTripActivity;
import com.valrivel.minyun.taxi.TaxiOrderActivity;

import org.greenrobot.eventbus.EventBus;

public class MyJPushReceiver extends BroadcastReceiver {

    /**
     * Only leasecar_type 8 gets a title and a tap target, which opens the inter-city order map
     * with task_id and addprice. Any other type still shows a notification, but with an empty
     * title and a null PendingIntent, so tapping it opens nothing.
     */
    private void notifyAddPrice(Context context, PushData<AddPriceInfo> message){
        String title = "";
        PendingIntent pIntent = null;
        switch (message.getMessage_info().getLeasecar_type()){
            case 8:
                title = "城际专车";
                Intent activity = new Intent(context, ICCarOrderOnMapActivity.class);
                activity.putExtra("task_id", message.getMessage_info().getTask_id());
                activity.putExtra("addprice", message.getMessage_info().getAddprice());
                // FLAG_CANCEL_CURRENT cancels an existing pending intent with request code 100 and
                // an equal target before creating this one, so the newest extras are the ones
                // delivered.
                pIntent = PendingIntent.getActivity(context, 100, activity, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
        }
        showNotification(context, title, message.getMessage_info().getMessage(), pIntent);
    }

    /**
     * Every call uses notification id 1, the same id CHWaitAcceptService uses. A new notice
     * therefore replaces whichever one from either class is showing.
     */
    private void showNotification(Context context, String title, String content, PendingIntent pIntent){
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
        // Priority 0 is PRIORITY_DEFAULT and defaults value 2 is DEFAULT_VIBRATE. Auto-cancel
        // removes the notification once it is tapped.
        nb.setContentTitle(title)
            .setContentText(content)
            .setContentIntent(pIntent)
            .setWhen(System.currentTimeMillis())
            .setPriority(0)
            .setAutoCancel(true)
            .setOngoing(false)
            .setDefaults(2)
            .setSmallIcon(R.mipmap.ic_launcher);
        Notification notification = nb.build();
        notificationManager.notify(1, notification);
    }

    /**
     * leasecar_type 0 opens the taxi order screen and 2 the car-hailing order screen, both with
     * task_id. Type 4 sets only a title, and an unknown type leaves the title empty. Both of these
     * show a notification with no tap target.
     */
    private void notifyCarInfo(Context context, PushData<CarInfo> message){
        String title = "";
        PendingIntent pIntent = null;
        Intent activity;
        switch (message.getMessage_info().getLeasecar_type()){
            case 0:
                title = "出租车";
                activity = new Intent(context, TaxiOrderActivity.class);
                activity.putExtra("task_id", message.getMessage_info().getTask_id());
                pIntent = PendingIntent.getActivity(context, 100, activity, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case 2:
                title = "约车";
                activity = new Intent(context, CHOrderActivity.class);
                activity.putExtra("task_id", message.getMessage_info().getTask_id());
                pIntent = PendingIntent.getActivity(context, 100, activity, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case 8:
                title = "城际专车";
                // For type 8 the target depends on the (push_type, server_type) pair. (2,2), (2,3)
                // and (0,0) open the order map for the task, and (2,4) opens the trip list. Any
                // other pair leaves activity null.
                if ((message.getPush_type() == 2 && message.getServer_type() == 2) || (message.getPush_type() == 2 && message.getServer_type() == 3) || (message.getPush_type() == 0 && message.getServer_type() == 0)){
                    activity = new Intent(context, ICCarOrderOnMapActivity.class);
                    activity.putExtra("task_id", message.getMessage_info().getTask_id());
                }else if(message.getPush_type() == 2 && message.getServer_type() == 4){
                    activity = new Intent(context, MyTripActivity.class);
                }else{
                    activity = null;
                }
                // A null activity gives a null PendingIntent, so the notification is shown without
                // a tap action.
                pIntent = activity == null ? null : PendingIntent.getActivity(context, 100, activity, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case 4:
                title = "接送机";
                break;
        }
        showNotification(context, title, message.getMessage_info().getMessage(), pIntent);
    }

    /**
     * Whatever the leasecar_type, cash-pay notices always open the trip list. Only types 2 and 8
     * receive a title; other types show an empty one.
     */
    private void notifyCashPay(Context context, PushData<CashPayInfo> message){
        String title = "";
        String content = String.valueOf(message.getMessage_info().getMessage());
        switch (message.getMessage_info().getLeasecar_type()){
            case 2:
                title = "约车";
                break;
            case 8:
                title = "城际专车";
                break;
        }
        PendingIntent pIntent = PendingIntent.getActivity(context, 100, new Intent(context, MyTripActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        showNotification(context, title, content, pIntent);
    }

    /**
     * Only MESSAGE_RECEIVED does real work, and it returns early. The other actions set content
     * and fall through to the single log call at the end.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String content = "";
        if("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())){
            content = "JPush用户注册成功";
        }else if("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())){
            String message = intent.getStringExtra("cn.jpush.android.MESSAGE");
            Log.i("jpush", intent.getStringExtra("cn.jpush.android.TITLE") + " " + intent.getStringExtra("cn.jpush.android.MESSAGE") + " " + intent.getStringExtra("cn.jpush.android.EXTRA"));
            Gson gson = new Gson();
            // This first parse is used only to route the message. Each branch below re-parses the
            // same string into the PushData type whose message_info fits that push and server type
            // pair.
            BasePushData data = gson.fromJson(message, BasePushData.class);
            // A push type or server type with no case here shows nothing. It still reaches the
            // event dispatch below, where it is posted sticky.
            switch (data.getPush_type()){
                case 0:
                    switch (data.getServer_type()){
                        case 1:
                            PushData<AddPriceInfo> addPriceData = gson.fromJson(message, (new TypeToken<PushData<AddPriceInfo>>() {}).getType());
                            notifyAddPrice(context, addPriceData);
                            // The amount is copied onto the broadcast intent because the event
                            // below carries the intent, not the parsed object.
                            intent.putExtra("addprice", addPriceData.getMessage_info().getAddprice());
                            break;
                        case 0:
                            PushData<CarInfo> carInfoData = gson.fromJson(message, (new TypeToken<PushData<CarInfo>>(){}).getType());
                            notifyCarInfo(context,carInfoData);
                            break;
                    }
                    break;
                case 2:
                    switch (data.getServer_type()){
                        // Server types 2, 3 and 4 share the car-info path. notifyCarInfo tells 4
                        // apart from 2 and 3 only when leasecar_type is 8.
                        case 2:
                        case 3:
                        case 4:
                            PushData<CarInfo> carInfoData1 = gson.fromJson(message, (new TypeToken<PushData<CarInfo>>(){}).getType());
                            notifyCarInfo(context,carInfoData1);
                            break;
                        case 5:
                            PushData<Refuse> refuseData = gson.fromJson(message, (new TypeToken<PushData<Refuse>>(){}).getType());
                            // Refusals show no notification. Only the task_id is attached, for
                            // subscribers of the event below.
                            intent.putExtra("task_id", refuseData.getMessage_info().getTask_id());
                            break;
                    }
                    break;
                case 6:
                    switch (data.getServer_type()){
                        case 0:
                            PushData<CashPayInfo> cashpayData = gson.fromJson(message, (new TypeToken<PushData<CashPayInfo>>(){}).getType());
                            notifyCashPay(context,cashpayData);
                            break;
                        // Every server type other than 0 is handled as a taxi payment. Here the
                        // message text becomes the notification title and the fixed taxi label
                        // becomes the body.
                        default:
                            PushData<TaxiPayInfo> taxiData = gson.fromJson(message, (new TypeToken<PushData<TaxiPayInfo>>(){}).getType());
                            String title = taxiData.getMessage_info().getMessage();
                            String msg = "出租车";
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, new Intent(context, MyTripActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                            showNotification(context, title, msg, pendingIntent);
                            break;
                    }
                    break;
            }
            // Every message is forwarded as a KIND_PUSH event. The extra int is 1 for add-price and
            // 2 for refusal, while push type 6 and all remaining cases carry none. Push type 6,
            // add-price and refusal are posted, and every other combination is posted sticky.
            if (data.getPush_type() == 6){
                EventBus.getDefault().post(new ActivityEvent(ActivityEvent.KIND_PUSH, intent));
            }else if (data.getPush_type() == 0 && data.getServer_type() == 1){
                EventBus.getDefault().post(new ActivityEvent(ActivityEvent.KIND_PUSH, 1,intent));
            }else if(data.getPush_type() == 2 && data.getServer_type() == 5){
                EventBus.getDefault().post(new ActivityEvent(ActivityEvent.KIND_PUSH, 2,intent));
            }else{
                EventBus.getDefault().postSticky(new ActivityEvent(ActivityEvent.KIND_PUSH, intent));
            }
            // Returning skips the final log call, which serves only the other actions.
            return;
        }else if("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())){
            content = "用户点击打开了通知";
        }else{
            content = "Unhandled intent - " + intent.getAction();
        }
        Log.i("", content);
    }
}
