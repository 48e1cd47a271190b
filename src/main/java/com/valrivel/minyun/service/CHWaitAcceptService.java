/*
 * Polls a car-hailing order until it is accepted, on the IntentService worker thread. Each queued
 * intent carries a taskid, and onHandleIntent sends a task-state request every two seconds. The
 * asynchronous Volley callbacks set finished, which ends the loop. An accepted state posts a local
 * notification and a sticky KIND_TASK_ACCEPTED event carrying the task id. Any other state except
 * N stops polling quietly.
 */
package com.valrivel.minyun.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.entity.carhailing.GetTaskStatePara;
import com.valrivel.entity.carhailing.GetTaskStateResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ActivityEvent;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.personal.MyTripActivity;

import org.greenrobot.eventbus.EventBus;

public class CHWaitAcceptService extends IntentService {

    public CHWaitAcceptService() {
        super("CHWaitAcceptService");
    }

    /**
     * Set from the response callbacks to end the loop, and reset for each new task.
     */
    private boolean finished = false;

    /**
     * The notification always has the same fixed text and opens the trip list. It uses id 1,
     * shared with the push receiver's notifications, so one replaces the other.
     */
    private void showAcceptedNotification(){
        PendingIntent pIntent = PendingIntent.getActivity(this, 100, new Intent(this, MyTripActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
        nb.setContentTitle("示例出行")
                .setContentText("你的约车订单已被接单")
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
     * This runs on the worker thread, so the sleeping loop below blocks only this service. Queued
     * intents are handled one after another.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null){
            return;
        }
            // A missing taskid reads as 0, which stops the service without polling.
            final int taskid = intent.getIntExtra("taskid", 0);
            if (taskid == 0){
                stopSelf();
                return;
            }
            GetTaskStatePara para = new GetTaskStatePara();
            // Customer id and lease type are always sent as 0; only the task id varies between
            // requests.
            para.setCustomer_id(0);
            para.setLease_type(0);
            para.setTask_id(taskid);
            // Each queued task is polled afresh, even after an earlier one finished.
            finished = false;
            // Requests are asynchronous, so several can be in flight at once. The loop only sleeps
            // and rechecks the flag that the callbacks set.
            while (!finished){
                MyApp.getInstance().getChWebAPI().gettaskstate(para, new Response.Listener<GetTaskStateResult>() {
                    @Override
                    public void onResponse(GetTaskStateResult result) {
                        // Replies with a non-zero errcode are ignored, and polling continues.
                        if (result.getErrcode() == 0){
                            switch (result.getTask_state()){
                                case "M":
                                case "Y":
                                    // M and Y both count as accepted. This guard makes the
                                    // notification and the KIND_TASK_ACCEPTED event fire once even if several
                                    // replies arrive.
                                    if (!finished){
                                        finished = true;
                                        //通知
                                        showAcceptedNotification();
                                        EventBus.getDefault().postSticky(new ActivityEvent(ActivityEvent.KIND_TASK_ACCEPTED, 0, taskid));
                                    }
                                    break;
                                default:
                                    // N means still waiting, so polling continues. Any other
                                    // unlisted state ends polling with no notification or event.
                                    if (!result.getTask_state().equals("N")){
                                        finished = true;
                                    }
                                    break;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    // Network errors are ignored, so the next iteration simply sends another
                    // request.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                try {
                    // Requests are spaced 2000 ms apart.
                    Thread.currentThread().sleep(1000 * 2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
    }
}
