/*
 * Base fragment that holds back posted tasks until a load step has run after its view is created.
 * onViewCreated creates a FragmentHandler and a pending queue, then posts initWhenAttached to the
 * view. That calls startLoad, which runs onLoad and sends message 2, so the handler marks the
 * fragment ready and posts the queued tasks. postSafe and postDelayedSafe wrap tasks in
 * SafeRunnable, which logs exceptions, and send them either straight to the handler or through
 * message 1 into the queue. onDestroyView clears the handler and the queue under the fragment's
 * lock; after that, posts are ignored.
 */
package com.ximalaya.qiqi.android.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talreto.common.android.lib.util.UtilLog;
import com.talreto.common.android.lib.util.UtilToast;
import com.ximalaya.qiqi.android.MainApplication;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class AppBaseFragment extends BaseFragment {

  public Handler handler;
  /**
   * Set to true by message 2 and never set back to false in this class.
   */
  public volatile boolean ready = false;
  public LinkedList<Runnable> pendingTasks;

  @Override public int getContentLayoutRes() {return 0;}

  private void initWhenAttached() {
    if (getContext() != null) {
      // Loading happens only while a context is attached; otherwise message 2 is never sent, ready
      // stays false and queued tasks stay queued.
      startLoad();
    }
  }

  public boolean isPreloadEnabled() {
    return true;
  }

  public final void startLoad() {
    if (isPreloadEnabled()) {
      onLoad();
    }
    // The handler is null after onDestroyView, so a late startLoad still runs onLoad but sends no
    // ready message.
    if (handler != null) {
      // 2: mark the fragment ready and flush pending tasks
      Message msg = Message.obtain();
      msg.what = 2;
      // Sent through the handler rather than handled inline, so the flush runs after the current
      // work.
      handler.sendMessageDelayed(msg, 0);
    }
  }

  /**
   * 页面子类初始化操作
   */
  public void onLoad() { }

  public Activity activity;
  public final String logTag = getClass().getSimpleName();

  public Application getApplicationInstance() {
    return MainApplication.Companion.getInstance();
  }

  /**
   * 获取View 并且已经过类型转换的reference
   *
   * @param id
   *     view的id值
   */
  public <T extends View> T findView(@IdRes int id) {
    ViewGroup root = (ViewGroup) getView();
    // getView() is null before the view exists or after it is destroyed, so this call needs a live
    // view.
    return root.findViewById(id);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = getActivity();

  }

  @Override public void onDestroyView() {
    // Takes the same lock as postDelayedSafe and message 2, so no task is queued or flushed during
    // teardown.
    synchronized (this) {
      if (handler != null) {
        handler.removeCallbacksAndMessages(null);
      }
      handler = null;
      if (pendingTasks != null) {
        pendingTasks.clear();
      }
    }
    super.onDestroyView();
  }

  @Override public void onResume() {
    super.onResume();
    onVisibleResume();
  }

  /**
   * 回到前台时调用
   */
  public void onVisibleResume() { }

  public void showToast(String text) {
    UtilToast.INSTANCE.showSafe(text, getContext(), Toast.LENGTH_SHORT, Gravity.BOTTOM);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    handler = new FragmentHandler(this);
    pendingTasks = new LinkedList<>();
    if (isPreloadEnabled()) {
      onPageReadyHook();
    }
    // Deferred through the view's queue, so loading starts after onViewCreated has returned.
    view.postDelayed(this::initWhenAttached, 0);
  }

  public void postSafe(Runnable task) {
    postDelayedSafe(task, 0);
  }

  synchronized public void postDelayedSafe(Runnable task, long delay) {
    // Posts made before the view is created or after it is destroyed are silently dropped.
    if (handler == null) {
      return;
    }
    SafeRunnable r = new SafeRunnable(task);
    if (ready) {
      handler.postDelayed(r, delay);
    }
    else {
      // 1: queue the task until the fragment is ready
      Message msg = Message.obtain();
      msg.what = 1;
      long at = SystemClock.uptimeMillis() + delay;
      // Example: a delay of 500 posted at uptime 1000 gives at = 1500. If the fragment becomes
      // ready at 1200, the queued wrapper reposts with delay 300, so the task still fires near
      // 1500. With no delay, the task itself is queued.
      msg.obj = delay > 0
          ? new SafeRunnable(() -> postDelayedSafe(task, Math.max(0, at - SystemClock.uptimeMillis())))
          : r;
      // dispatchMessage handles message 1 at once on the calling thread, not later through the
      // looper.
      handler.dispatchMessage(msg);
    }
  }

  public static class FragmentHandler extends Handler {

    public final WeakReference<AppBaseFragment> fragmentRef;

    public FragmentHandler(AppBaseFragment fragment) {
      this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 2:
          // Holds the fragment's lock, so no postDelayedSafe call can add to the queue while tasks
          // are being moved.
          synchronized (fragmentRef.get()) {
            fragmentRef.get().ready = true;
            // The queue size is read once, and that many tasks are then posted in queue order.
            int remain = fragmentRef.get().pendingTasks.size();
            while (remain > 0) {
              this.post(fragmentRef.get().pendingTasks.poll());
              remain--;
            }
          }
          break;
        case 1:
          if (fragmentRef.get().ready) {
            // If the fragment is already ready, the task is posted directly instead of being
            // queued.
            this.post((Runnable) msg.obj);
          }
          else {
            fragmentRef.get().pendingTasks.add((Runnable) msg.obj);
          }
          break;
        default:
          break;
      }
      // Clears the payload so the recycled message keeps no reference to the task.
      msg.obj = null;
      super.handleMessage(msg);
    }
  }

  public static class SafeRunnable implements Runnable {

    public static final String TAG = "AppBaseFragment$b";
    public final Runnable task;

    public SafeRunnable(Runnable task) {
      this.task = task;
    }

    @Override
    public void run() {
      // Exceptions thrown by the task are logged under TAG and swallowed, so one failing task does
      // not stop the looper; Errors still propagate.
      try {
        task.run();
      }
      catch (Exception e) {
        UtilLog.INSTANCE.e(TAG, e);
      }
    }
  }
}
