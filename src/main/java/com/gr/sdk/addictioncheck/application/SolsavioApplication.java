/*
 * Pauses the addiction-check timers when the host app goes to the background and resumes them when
 * it comes back. The SDK calls the proxy hooks from the host Application, and onProxyCreate
 * registers one lifecycle callback on the SDK's Application. countActivity counts started
 * activities. Its rise to 1 triggers back2App and its fall to zero triggers leaveApp, while
 * isBackground makes each fire once per switch. Destroying the SDK's main context activity stops
 * all three timers instead.
 */
package com.gr.sdk.addictioncheck.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.solsavio.game.sdk.GRApplicationListener;
import com.solsavio.game.sdk.GRSDK;
import com.gr.sdk.addictioncheck.GrAddictionCheckTask;

import java.util.List;

public class SolsavioApplication implements GRApplicationListener {

    /**
     * Activities currently between onActivityStarted and onActivityStopped. When activity A opens
     * B, B starts (count 2) before A stops (count 1), so the count never reaches zero and no
     * background switch is seen.
     */
    private int countActivity = 0;
    /**
     * Set only by leaveApp and cleared only by back2App, so timers are restarted only after they
     * were paused.
     */
    private boolean isBackground=false;

    @Override
    public void onProxyAttachBaseContext(Context base) {
        // 在业务 Application 的 attachBaseContext 中被调用
        Log.i("solsavio", "plugin--addiction check--onProxyAttachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        // 在业务 Application 的 onConfigurationChanged 中被调用
        Log.i("solsavio", "plugin--addiction check--onProxyConfigurationChanged");
    }

    @Override
    public void onProxyCreate() {
        // 在业务 Application 的 onCreate 中被调用
        Log.i("solsavio", "plugin--addiction check--onProxyCreate");
        // Registration happens here so that the very first activity start is already counted.
        initBackgroundCallBack();
    }

    private void initBackgroundCallBack() {
        GRSDK.getInstance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                countActivity++;
                // Only the step from zero to one started activities counts as returning to the
                // foreground.
                if(countActivity == 1) {
                    // 应用进入前台
                    if (isBackground){
                        // On first launch isBackground is still false, so nothing is restarted.
                        back2App(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                countActivity--;
                // Checked with <= 0 rather than == 0, so a count that has dropped below zero still
                // counts as background.
                if(countActivity <= 0) {
                    // 应用进入后台
                    if (!isBackground){
                        // If no running task of this package is found, the timers are not paused
                        // and isBackground stays false, so the next foreground return restarts
                        // nothing.
                        if (isRun(activity)) { //当前程序在前台, 则回调为即将退到后台
                            Log.e("solsavio","onActivityStarted: 应用进入后台");
                            leaveApp(activity);
                        }
                    }
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

                // Only the game's main activity ending stops all three timers; the SDK's own
                // short-lived activities leave them running.
                if (activity != GRSDK.getInstance().getContext()) return;
                GrAddictionCheckTask.getInstance().stopFcmTimer();
                GrAddictionCheckTask.getInstance().stopCountDownTimer();
                GrAddictionCheckTask.getInstance().stopBuzzerTimer();
            }
        });
    }

    // 返回到应用，恢复防沉迷计时
    private void back2App(Activity activity) {
        // Cleared before restarting so that the next drop to zero can pause again.
        isBackground = false;
        // The three restart calls mirror the three pauses in leaveApp.
        GrAddictionCheckTask.getInstance().restart();
        GrAddictionCheckTask.getInstance().restartFcm();
        GrAddictionCheckTask.getInstance().restartCountDown();
    }

    // 离开应用，切换到后台时暂停防沉迷计时
    private void leaveApp(Activity activity) {
        // Set first so that further stops while already in the background do not pause again.
        isBackground = true;
        GrAddictionCheckTask.getInstance().pauseBuzzerTimer();
        GrAddictionCheckTask.getInstance().pauseFcmTimer();
        GrAddictionCheckTask.getInstance().pauseCountDownTimer();
    }

    /**
     * Returns true at the first of up to 100 running tasks whose top or base activity has this
     * app's package name. An empty task list yields false.
     */
    public  boolean isRun(Context context) {
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //获取任务栈最多为 100 的
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        String packageName = context.getPackageName();
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(packageName) || info.baseActivity.getPackageName().equals(packageName)) {
                isAppRunning = true;
                //info.topActivity.getPackageName()  获取当前显示的包名
                //info.baseActivity.getPackageName() 获取base 栈的包名
                Log.i("solsavio","ActivityService isRun(): "+info.topActivity.getPackageName()+" info.baseActivity.getPackageName()="+info.baseActivity.getPackageName());
                break;
            }
        }
        //true 则说明 已在 前台
        Log.i("ActivityService isRun()", "com.ad 程序   ...isAppRunning......" + isAppRunning);
        return isAppRunning;
    }
}
