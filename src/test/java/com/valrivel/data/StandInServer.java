/*
 * Starts the server by reflection and gives tests ways to wait for answers and to act outside the
 * app. await and waitUntil run the Robolectric main looper in short steps, where Volley delivers
 * responses, until a value or condition appears or 20 seconds pass. admin sends a plain GET to an
 * admin path under base_url. call wraps a request in automaticlogin so it runs on a fresh session,
 * and task, smsCode and moveTask build on call and admin.
 */
package com.valrivel.data;

import android.net.Uri;
import android.os.Looper;

import com.valrivel.minyun.R;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-in server (stubs/server) on the port of the base-URL setting, and waiting for answers. */
public class StandInServer {

    /** Starts the server once for the whole JVM, outside Robolectric's sandboxes. */
    public static void start() {
        // requests an earlier test left in flight answer no screen of this one
        if (com.valrivel.base.volley.VolleyRequest.requestQueue != null) {
            // The queue is static and outlives a test, so every pending request is cancelled.
            com.valrivel.base.volley.VolleyRequest.requestQueue.cancelAll(request -> true);
        }
        try {
            // Uri.getPort gives the explicit port of base_url, or -1 when it names none.
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
            // Loaded by name through the system class loader and started by a static reflective
            // call, with null as the target.
            ClassLoader.getSystemClassLoader().loadClass("stubserver.Server")
                    .getMethod("start", int.class).invoke(null, port);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the listener has put an answer, as the app's main thread would. */
    public static <T> T await(AtomicReference<T> answer) {
        // The deadline is 20000 ms from now; a null answer counts as not yet answered.
        long end = System.currentTimeMillis() + 20000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep leaves time for Volley's network threads between runs of the
                // looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (answer.get() == null) {
            throw new AssertionError("no answer");
        }
        return answer.get();
    }

    /** Runs the main looper until the condition holds, as the app's main thread would. */
    public static void waitUntil(java.util.concurrent.Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The SMS code the server last sent to a mobile, as the person reads it. */
    public static String smsCode(String mobile) {
        return com.google.gson.JsonParser.parseString(admin("smscode?mobile=" + mobile)).getAsJsonObject()
                .get("code_val").getAsString();
    }

    /** An admin op of the stand-in server (what a person or a driver does outside the app). */
    public static String admin(String opAndQuery) {
        try {
            String url = RuntimeEnvironment.getApplication().getString(R.string.base_url) + "admin/" + opAndQuery;
            try (InputStream in = new URL(url).openStream()) {
                // The \A delimiter makes the whole body one token; an empty body makes next()
                // throw, which becomes an AssertionError.
                return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Sends a request through a client after a fresh session, as the app's callers do on errcode 1. */
    public static <T> T call(PWebAPI users, java.util.function.BiConsumer<com.android.volley.Response.Listener<T>,
            com.android.volley.Response.ErrorListener> request) {
        AtomicReference<T> answer = new AtomicReference<>();
        // The request runs only in automaticlogin's callback, and its error listener fails the
        // test.
        users.automaticlogin(() -> request.accept(answer::set, error -> { throw new AssertionError(error); }));
        return await(answer);
    }

    /** A task as the app's task client answers it. */
    public static com.valrivel.entity.carhailing.TaskInfo task(int taskId) {
        com.valrivel.entity.carhailing.GetTexiTaskByIdPara para = new com.valrivel.entity.carhailing.GetTexiTaskByIdPara();
        para.setTask_id(taskId);
        // Both clients come from MyApp, so the task is read the way the app itself reads it.
        return StandInServer.<com.valrivel.entity.carhailing.GetTexiTaskByIdResult>call(com.valrivel.minyun.base.MyApp.getInstance().getPWebAPI(),
                (ok, failed) -> com.valrivel.minyun.base.MyApp.getInstance().getChWebAPI().gettexitaskbyid(para, ok, failed)).getTask_info();
    }

    /** What a driver does to a task (admin op movetask); it must be allowed. */
    public static void moveTask(int taskId, String state) {
        String answer = admin("movetask?task_id=" + taskId + "&state=" + state);
        // Any answer without the text "errcode":0 counts as refused.
        if (!answer.contains("\"errcode\":0")) {
            throw new AssertionError("movetask " + taskId + " to " + state + ": " + answer);
        }
    }
}
