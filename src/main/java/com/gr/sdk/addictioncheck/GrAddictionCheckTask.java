/*
 * Runs the anti-addiction checks for a game session on single-thread scheduled executors, and
 * sends their server queries through AddictionService with this object as the callback. The main
 * "buzzer" timer ticks every loopTime seconds and asks for the remaining play time every time
 * seconds; the first full start also asks for the real-name record. Responses come back through
 * onGrRequestFinished, which can stop the polling, switch to a countdown timer that asks again
 * when the reported time has passed, notify the listener, or schedule a later FCM status check.
 * The three-argument start must run first, because every other start or restart returns early
 * while listener is null.
 */
package com.gr.sdk.addictioncheck;

import android.app.Activity;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.GrExecutorUtil;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;
import com.gr.sdk.service.AddictionService;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷认证
 */
public class GrAddictionCheckTask implements GrRequestCallback {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object; the public
     * constructor also overwrites it, so the most recently built task becomes the shared one.
     */
    private static volatile GrAddictionCheckTask instance;
    private Activity activity;
    private AddictionListener listener;
    /**
     * count is the number of buzzer ticks run so far, and taskCount is how many of them fired a
     * play-time query; taskCount is only logged.
     */
    private int count = 0, taskCount = 0;
    /**
     * Both values are in seconds: loopTime is the period of the buzzer and countdown timers, and
     * time is both the query interval and the upper bound on left_play_time that switches to a
     * countdown.
     */
    private long loopTime = 20, time = 1800;
    /**
     * Each flag is set when its timer starts and cleared only by the matching stop method; the
     * pause methods leave the flags alone so the restart methods can tell that a timer was
     * running.
     */
    private boolean isFcmTimer = false, isBuzzerTimer = false, isDownTimer = false;
    // 定时器
    private ScheduledThreadPoolExecutor fcmTimer, buzzerTimer, countDownTimer;
    /**
     * Period in seconds of the FCM timer, which is shorter than loopTime so an FCM recheck lands
     * close to its target delay.
     */
    private long fcmLoopTime = 5;
    private int fcmCount = 0, downCount = 0;
    /**
     * Holds the time_type of the last play-time response that started a countdown.
     */
    private int type = 0;
    /**
     * Thresholds in seconds: the FCM timer queries once fcmLoopTime * fcmCount reaches fcmTime,
     * and the countdown queries once loopTime * downCount reaches downTime.
     */
    private long fcmTime = 0, downTime = 0;

    public GrAddictionCheckTask() {
        instance = this;
    }

    /**
     * 获取单例对象
     */
    public static GrAddictionCheckTask getInstance() {
        if (instance == null) {
            synchronized (GrAddictionCheckTask.class) {
                if (instance == null) {
                    instance = new GrAddictionCheckTask();
                }
            }
        }

        return instance;
    }

    public interface AddictionListener {
        void addiction(int type);
    }

    private final int GRPLATFORM = 1;
    /**
     * Replaced by the platform argument of the three-argument start.
     */
    private int platformFlag = GRPLATFORM;
    /**
     * These three values are passed to AddictionService as request tags and matched again in
     * onGrRequestFinished to route each response to its parser.
     */
    private final String USER_REAL_AUTH = "USER_REAL_AUTH";
    private final String USER_PLAY_TIME = "USER_PLAY_TIME";
    private final String USER_FCM_STATE = "USER_FCM_STATE";

    /**
     * 开启防沉迷认证定时任务
     * @param activity 上下文
     * @param listener 任务流程监听
     * @param platform 平台
     */
    public void start(Activity activity, AddictionListener listener, int platform) {
        Log.e("solsavio", "start, listener : " + listener);
        // Stopping first means repeated calls never leave two buzzer executors running, and it
        // resets count to 0 so the first tick also sends the real-name query.
        stopBuzzerTimer();
        this.activity = activity;
        this.platformFlag = platform;
        this.listener = listener;
        isBuzzerTimer = true;

        buzzerTimer = GrExecutorUtil.getInstance().newScheduledThreadPool(1);
        buzzerTimer.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                // With loopTime 20 and time 1800 this is true when count is 0, 90, 180 and so on,
                // which means a query at once and then every 30 minutes of ticks.
                if (loopTime * count % time == 0) {
                    taskCount++;

                    // Only the very first tick after a full start asks for the real-name record.
                    if (count == 0) {
                        getUserRealAuth();
                    }

                    getUserPlayTime();

                    Log.e("solsavio", "start -- 轮询次数：" + count + ", 符合要求的次数 taskCount ：" + taskCount);
                }

                Log.e("solsavio", "start -- 轮询次数：" + count + ", time = " + time + "秒"
                        +", loopTime * count = " + (loopTime * count)+"秒");

                count++;
            }
        }, 0, loopTime, TimeUnit.SECONDS);
    }

    /**
     * 开启防沉迷任务
     */
    public void start() {
        // This variant keeps the activity and listener from the earlier full start and skips the
        // real-name query; the FCM response calls it when fcm is 1.
        if (listener == null) {
            Log.e("solsavio", "the error is not start");
            return;
        }

        // Stopping the old timer resets count to 0, so the new timer also queries on its first
        // tick.
        stopBuzzerTimer();
        isBuzzerTimer = true;

        buzzerTimer = GrExecutorUtil.getInstance().newScheduledThreadPool(1);
        buzzerTimer.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                if (loopTime * count % time == 0) {
                    taskCount++;
                    getUserPlayTime();

                    Log.e("solsavio", "start -- 轮询次数：" + count + ", 符合要求的次数 taskCount ：" + taskCount);
                }

                Log.e("solsavio", "start -- 轮询次数：" + count + ", time = " + time + "秒"
                        +", loopTime * count = " + (loopTime * count)+"秒");

                count++;
            }
        }, 0, loopTime, TimeUnit.SECONDS);
    }

    /**
     * 重新开启防沉迷认证定时任务
     */
    public void restart() {
        // Resumes only a buzzer that was started and not stopped, because stopBuzzerTimer clears
        // isBuzzerTimer.
        if (listener == null || !isBuzzerTimer) {
            Log.e("solsavio", "the error is not start");
            return;
        }

        // Pausing decrements count, so the immediate first tick repeats the last tick's index. For
        // example, after ticks 0 to 4 have run, count is 5; the pause makes it 4, the resumed tick
        // checks 80 seconds, and then count is 5 again.
        pauseBuzzerTimer();
        buzzerTimer = GrExecutorUtil.getInstance().newScheduledThreadPool(1);
        buzzerTimer.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                if (loopTime * count % time == 0) {
                    taskCount++;

                    if (count == 0) {
                        getUserRealAuth();
                    }
                    getUserPlayTime();

                    Log.e("solsavio", "restart -- 轮询次数：" + count + ", 符合要求的次数 taskCount ：" + taskCount);
                }

                Log.e("solsavio", "restart -- 轮询次数：" + count + ", time = " + time + "秒"
                        +", loopTime * count = " + (loopTime * count)+"秒");

                count++;
            }
        }, 0, loopTime, TimeUnit.SECONDS);
    }

    /**
     * 开启防沉迷定时任务
     * @param left_time 剩余游戏时长
     */
    public void startCountDown(long left_time) {
        if (listener == null) {
            Log.e("solsavio", "the error is not start");
            return;
        }

        // Stopping the old countdown first replaces it with a fresh count from zero, which happens
        // each time a play-time response reports time left within the threshold.
        stopCountDownTimer();
        downCount = 0;
        downTime = left_time;
        isDownTimer = true;
        Log.e("solsavio", "left_time : " + left_time);
        countDownTimer = GrExecutorUtil.getInstance().newScheduledThreadPool(1);
        countDownTimer.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                Log.e("solsavio", "downCount : " + downCount);
                Log.e("solsavio", "loopTime * downCount : " + (loopTime * downCount));
                Log.e("solsavio", "downTime : " + downTime);

                // For left_time 300 this first holds at downCount 15, about 300 seconds after the
                // start. From then on every tick sends a query until a response stops or replaces
                // this timer.
                if ((loopTime * downCount) >= downTime) {
                    getUserPlayTime();
                }

                downCount++;
            }
        }, 0, loopTime, TimeUnit.SECONDS);
    }

    /**
     * 重新开启防沉迷定时任务
     */
    public void restartCountDown() {
        // Requires a countdown that was started and not stopped; downCount and downTime keep their
        // paused values, so the wait continues instead of starting over.
        if (listener == null || !isDownTimer) {
            Log.e("solsavio", "the error is not start");
            return;
        }

        countDownTimer = GrExecutorUtil.getInstance().newScheduledThreadPool(1);
        countDownTimer.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                // Unlike startCountDown, this resumed countdown queries once and then shuts itself
                // down.
                if ((loopTime * downCount) >= downTime) {
                    getUserPlayTime();
                    stopCountDownTimer();
                }

                Log.e("solsavio", "restartCountDown -- (loopTime * downCount) ："+ (loopTime * downCount));

                downCount++;
            }
        }, 0, loopTime, TimeUnit.SECONDS);
    }

    /**
     * 开启FCM防沉迷定时任务
     * @param left_time 距离查询FCM状态的时长
     */
    public void startFcm(long left_time) {
        if (listener == null) {
            Log.e("solsavio", "the error is not start");
            return;
        }

        // Starting from zero makes the first check happen roughly left_time seconds from now; for
        // 180 with fcmLoopTime 5, the query fires at fcmCount 36.
        fcmCount = 0;
        fcmTime = left_time;
        isFcmTimer = true;

        fcmTimer = GrExecutorUtil.getInstance().newScheduledThreadPool(1);
        fcmTimer.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                if ((fcmLoopTime * fcmCount) >= fcmTime) {
                    getUserFcm();
                    // The FCM timer is one-shot: it queries once and stops, and the next timer is
                    // started only by the response handler.
                    stopFcmTimer();
                }

                fcmCount++;
            }
        }, 0, fcmLoopTime, TimeUnit.SECONDS);
    }

    /**
     * 重新开启FCM防沉迷定时任务
     */
    public void restartFcm() {
        if (listener == null || !isFcmTimer) {
            Log.e("solsavio", "the error is not start");
            return;
        }

        // Resumes with the fcmCount kept by pauseFcmTimer, so only the rest of the wait remains.
        fcmTimer = GrExecutorUtil.getInstance().newScheduledThreadPool(1);
        fcmTimer.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                if ((fcmLoopTime * fcmCount) >= fcmTime) {
                    getUserFcm();
                    stopFcmTimer();
                }

                fcmCount++;
            }
        }, 0, fcmLoopTime, TimeUnit.SECONDS);
    }

    /**
     * 终止防沉迷认证定时任务
     */
    public void stopBuzzerTimer() {
        // Only a live executor is shut down; the counters and running flag are reset as well, so a
        // later start begins from zero and the restart methods refuse to run.
        if (buzzerTimer != null && !buzzerTimer.isShutdown()) {
            buzzerTimer.shutdown();
            buzzerTimer = null;
            count = 0;
            taskCount = 0;
            isBuzzerTimer = false;
        }
    }

    /**
     * 终止FCM防沉迷定时任务
     */
    public void stopFcmTimer() {
        if (fcmTimer != null && !fcmTimer.isShutdown()) {
            fcmTimer.shutdown();
            fcmTimer = null;
            fcmCount = 0;
            isFcmTimer = false;
        }
    }

    /**
     * 终止防沉迷定时任务
     */
    public void stopCountDownTimer() {
        if (countDownTimer != null && !countDownTimer.isShutdown()) {
            countDownTimer.shutdown();
            countDownTimer = null;
            downCount = 0;
            isDownTimer = false;
        }
    }

    /**
     * 暂停防沉迷认证定时任务
     */
    public void pauseBuzzerTimer() {
        if (buzzerTimer != null && !buzzerTimer.isShutdown()) {
            // Decrementing here makes the resumed timer re-run the index of the last tick, because
            // the new executor ticks at once with no initial delay.
            count--;
            buzzerTimer.shutdown();
            buzzerTimer = null;
        }
    }

    /**
     * 暂停FCM防沉迷定时任务
     */
    public void pauseFcmTimer() {
        if (fcmTimer != null && !fcmTimer.isShutdown()) {
            fcmCount--;
            fcmTimer.shutdown();
            fcmTimer = null;
        }
    }

    /**
     * 暂停防沉迷定时任务
     */
    public void pauseCountDownTimer() {
        if (countDownTimer != null && !countDownTimer.isShutdown()) {
            downCount--;
            countDownTimer.shutdown();
            countDownTimer = null;
        }
    }

    /**
     * 发起请求接口结果监听
     * @param tag 接口名
     * @param object 接口数据
     */
    @Override
    public void onGrRequestFinished(String tag, Object object) {
        // Each response is a JSON string with ret 1 for success; ret -100 shows the server message
        // as a toast. Any other ret is ignored, and a JSONException is only printed.
        try {
            if (tag.equals(USER_REAL_AUTH)) {
                String result = (String) object;
                JSONObject js = new JSONObject(result);
                int ret = js.getInt("ret");
                if (ret == 1) {
                    JSONObject data = js.getJSONObject("data");
                    // An empty data object means no real-name record exists, so nothing is stored;
                    // otherwise name and ID number are saved as one comma-joined string under the
                    // solsavio_fcm_info preference.
                    if (!data.toString().equals("{}")) {
                        String trueName = data.getString("true_name");
                        String idCard = data.getString("id_card");
                        ImageUtils.setSharePreferences(activity, "solsavio_fcm_info",
                                trueName +","+ idCard);
                    }
                } else if (ret == -100) {
                    ToastUtils.toastShow(activity, js.optString("msg"));
                }

            } else if (tag.equals(USER_PLAY_TIME)) {
                String result = (String) object;
                JSONObject js = new JSONObject(result);
                int ret = js.getInt("ret");
                if (ret == 1) {
                    JSONObject data = js.getJSONObject("data");
                    int left_time = data.getInt("left_play_time");
                    int type = Integer.valueOf(data.getString("time_type"));
                    // Type 5 stops both the polling and the countdown timers; no listener call is
                    // made for it.
                    if (type == 5) {
                        stopBuzzerTimer();
                        stopCountDownTimer();
                    }

                    // Time left that is positive and within the 1800-second interval would run out
                    // before the next poll, so polling stops and a countdown is started for that
                    // many seconds. For example, left_time 600 gives a query about 600 seconds
                    // later.
                    if (left_time <= time && left_time > 0) {
                        this.type = type;
                        stopBuzzerTimer();
                        Log.e("solsavio", "flag USER_PLAY_TIME left_time <= time && left_time > 0 -- type : " + type + ", left_time : " + left_time);
                        startCountDown(left_time);
                    }

                    // No time left ends all play-time timers; the listener is then told the reason
                    // only for types 1 to 4.
                    if (left_time == 0) {
                        Log.e("solsavio", "flag USER_PLAY_TIME left_time == 0 -- type : " + type + ", left_time : " + left_time);
                        stopBuzzerTimer();
                        stopCountDownTimer();
                    }

                    if (type > 0 && type < 5 && left_time == 0) {
                        listener.addiction(type);
                        Log.e("solsavio", "flag USER_PLAY_TIME type > 0 && type < 5 && left_time == 0 -- type : " + type + ", left_time : " + left_time);
                    }
                } else if (ret == -100) {
                    ToastUtils.toastShow(activity, js.optString("msg"));
                }

            } else if (tag.equals(USER_FCM_STATE)) {
                String result = (String) object;
                JSONObject js = new JSONObject(result);
                int ret = js.getInt("ret");
                if (ret == 1) {
                    JSONObject data = js.getJSONObject("data");
                    final int fcm = data.getInt("fcm");
                    int in_safe_time = data.getInt("in_safe_time");

                    // fcm 1 starts play-time polling without the real-name query, and fcm -1
                    // schedules a new status check 180 seconds later. For fcm 0, in_safe_time 0
                    // reports type 4 to the listener, while any other in_safe_time only shows a
                    // failure toast.
                    if (fcm == 1) {
                        // 开始防沉迷计时
                        start();

                    } else if (fcm == 0) {
                        // 根据接口返回值in_safe_time确定是否需要对用户进行防沉迷处理
                        if (in_safe_time == 0) {
                            listener.addiction(4);
                        } else {
                            ToastUtils.toastShow(activity, "实名认证失败");
                        }

                    } else if (fcm == -1) {
                        // 开启FCM防沉迷定时任务
                        startFcm(180);
                    }

                    // The fcm value is final so the Runnable can capture it; whatever the branch
                    // above, the status is handed to GrAPI as a string on the main thread.
                    GRSDK.getInstance().runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            GrAPI.getInstance().grSetFcm(activity, fcm +"");
                        }
                    });

                } else if (ret == -100) {
                    ToastUtils.toastShow(activity, js.optString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 实名认证标记
     */
    private void getUserRealAuth() {
        // The request runs on a pool thread rather than the timer thread, and its result comes
        // back to onGrRequestFinished with the USER_REAL_AUTH tag. Exceptions thrown while
        // building or sending the request are only printed.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    AddictionService.getInstance().getUserRealAuth(
                            Util.getDeviceParams(GRSDK.getInstance().getApplication()),
                            Util.getMSADeviceParams(GRSDK.getInstance().getApplication()),
                            GrAPI.getInstance().grSolsavioGameID(activity),
                            USER_REAL_AUTH,
                            GrAddictionCheckTask.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 防沉迷认证请求
     */
    private void getUserPlayTime() {
        // Sends the account, game ID, device parameters and game version with the USER_PLAY_TIME
        // tag, so the reply takes the play-time branch of onGrRequestFinished.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    AddictionService.getInstance().getUserPlayTime(
                            GrAPI.getInstance().grGetAccount(activity),
                            GrAPI.getInstance().grSolsavioGameID(activity),
                            Util.getDeviceParams(activity),
                            Util.getMSADeviceParams(activity),
                            USER_PLAY_TIME, CommonFunctionUtils.getSolsavioGameVersion(activity),
                            GrAddictionCheckTask.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * FCM防沉迷认证请求
     */
    private void getUserFcm() {
        // Uses the same parameters as the play-time query but the USER_FCM_STATE tag, which routes
        // the reply to the FCM branch.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    AddictionService.getInstance()
                            .getUserFcm(GrAPI.getInstance().grGetAccount(activity),
                                    GrAPI.getInstance().grSolsavioGameID(activity),
                                    Util.getDeviceParams(activity),
                                    Util.getMSADeviceParams(activity),
                                    USER_FCM_STATE, CommonFunctionUtils.getSolsavioGameVersion(activity),
                                    GrAddictionCheckTask.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True between startFcm and stopFcmTimer; a pause does not clear it.
     */
    public boolean isFcmTimer() {
        return isFcmTimer;
    }

    /**
     * True from either buzzer start until stopBuzzerTimer runs, including while the buzzer is
     * paused.
     */
    public boolean isBuzzerTimer() {
        return isBuzzerTimer;
    }
}
