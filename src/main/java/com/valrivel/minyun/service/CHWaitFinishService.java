/*
 * Waits on the IntentService worker thread for a car-hailing task to finish. The loop keeps
 * sending asynchronous task-state requests, and their response callback sets finished to stop it.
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
 * Polls the task state every two seconds until it reaches P, then posts a KIND_TASK_FINISHED event once.
 */
public class CHWaitFinishService extends IntentService {

    public CHWaitFinishService(){
        super("CHWaitFinishService");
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
                    if (result.getErrcode() == 0){
                        // U keeps polling and P posts the event. With errcode 0, any other state
                        // is ignored and polling continues.
                        if (!result.getTask_state().equals("U")){
                            if (result.getTask_state().equals("P")){
                                if (!finished){
                                    finished = true;
                                    EventBus.getDefault().postSticky(new ActivityEvent(ActivityEvent.KIND_TASK_FINISHED, 0, taskid));
                                }
                            }
                        }
                    }else{
                        // Unlike the accept and ride services, a non-zero errcode ends polling
                        // here, and no event is posted.
                        finished = true;
                    }
                }
            }, new Response.ErrorListener() {
                // Network errors are ignored, and the next iteration retries after two seconds.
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
