/*
 * Waits on the IntentService worker thread for a booked ride to begin. The loop keeps sending
 * asynchronous task-state requests, and their response callback ends it by setting finished.
 */
package com.valrivel.minyun.service;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.entity.carhailing.GetTaskStatePara;
import com.valrivel.entity.carhailing.GetTaskStateResult;
import com.valrivel.minyun.base.ActivityEvent;
import com.valrivel.minyun.base.MyApp;

import org.greenrobot.eventbus.EventBus;

/**
 * Polls the task state every two seconds while it is M or Y, and posts a KIND_TASK_STARTED event once when
 * it becomes U.
 */
public class CHWaitRideService extends IntentService {

    public CHWaitRideService() {
        super("CHWaitRideService");
    }

    /**
     * Written only from the response callback; setting it is what ends the polling loop.
     */
    private boolean finished = false;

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
        para.setCustomer_id(0);
        para.setLease_type(0);
        para.setTask_id(taskid);
        while (!finished){
            MyApp.getInstance().getChWebAPI().gettaskstate(para, new Response.Listener<GetTaskStateResult>() {
                @Override
                public void onResponse(GetTaskStateResult result) {
                    // Replies with a non-zero errcode are ignored, and polling continues.
                    if (result.getErrcode() == 0){
                        // Any state other than M, Y or U, P for example, ends polling without
                        // posting an event.
                        if (!result.getTask_state().equals("M") && !result.getTask_state().equals("Y")){
                            if (result.getTask_state().equals("U")){
                                if (!finished){
                                    finished = true;
                                    EventBus.getDefault().postSticky(new ActivityEvent(ActivityEvent.KIND_TASK_STARTED, 0, taskid));
                                }
                            }else{
                                finished = true;
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // Network errors are ignored, and the next iteration retries.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            try{
                // Requests are spaced 2000 ms apart.
                Thread.currentThread().sleep(1000 * 2);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }
    }
}
