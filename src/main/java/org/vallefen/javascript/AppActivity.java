/*
 * Hosts a Cocos game screen: it reads a CocosBean from the launch intent, sets the orientation,
 * adds an optional loading view and runs a hot update before calling start() on the engine.
 * commonInit starts the update; its callback is posted to the main handler and lands in
 * finishUpdate, which either shows a retryable error through the loading view or starts the
 * engine, with an extra "cocoslib" download first on x86. A broadcast receiver lets this app's
 * other components run JS on the GL thread, hide the loading view, change orientation, exit, or
 * forward preload download progress. The loading view is removed by hideNativeLoading, either
 * after start when auto-hide is set or on request.
 */
package org.vallefen.javascript;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ximalaya.ting.android.xmccmanager.XMCCLoadingInterface;
import com.ximalaya.ting.android.xmccmanager.XMCCManager;
import com.ximalaya.ting.android.xmccmanager.XMCCManagerInternal;
import com.ximalaya.ting.android.xmccmanager.bean.CocosBean;
import com.ximalaya.ting.android.xmccmanager.bean.DownloadProgress;
import com.ximalaya.ting.android.xmccmanager.hotupdate.CocosHotUpdateHelper;
import com.ximalaya.ting.android.xmccmanager.hotupdate.CocosPreExtract;
import com.ximalaya.ting.android.xmccmanager.hotupdate.HotUpdateListener;
import com.ximalaya.ting.android.xmccmanager.listener.CocosKeyStepListener;
import com.ximalaya.ting.android.xmccmanager.utils.LogUtil;

import java.io.File;

import org.vallefen.lib.Utils;
import org.vallefen.lib.VallefenActivity;
import org.vallefen.lib.VallefenGLSurfaceView;
import org.vallefen.lib.VallefenJavascriptJavaBridge;

public class AppActivity extends VallefenActivity {

  private static final String TAG = "AppActivity";

  // cocos 配置参数bean
  private CocosBean cocosBean;
  private int mEvn = 0;
  // 默认横屏
  private int mDefaultOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
  // 启动完成时是否关闭loading view
  private boolean mAutoHideLoading;

  /**
   * Created in setupHotUpdate and cancelled and nulled in onDestroy, after which retries and
   * progress forwarding do nothing.
   */
  private CocosHotUpdateHelper mHotUpdate;
  private XMCCLoadingInterface mLoadingView;
  /**
   * Class of the loading view, instantiated by reflection in addLoadingView.
   */
  private String mLoadingClassFullName;

  private String mBundleName;

  // 处理js事件的Receiver
  private BroadcastReceiver cocosEventReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      try {
        // 执行js脚本
        if ("ACTION_EVAL_JS".equals(action)) {
          final String js = intent.getStringExtra("KEY_JS_STRING");
          // onReceive runs on the main thread, so the script is handed to the GL thread for
          // evaluation.
          runOnGLThread(new Runnable() {
            @Override
            public void run() {
              LogUtil.d(TAG, js);
              VallefenJavascriptJavaBridge.evalString(js);
            }
          });
        }
        // 隐藏Loading
        else if ("ACTION_HIDE_LOADING".equals(action)) {
          hideNativeLoading();
        }
        // 设置屏幕方向
        else if ("ACTION_SET_ORIENTATION".equals(action)) {
          // 2 is the default here and maps to portrait in setOrientation; any other value gives
          // landscape.
          int newOrientation = intent.getIntExtra("orientation", 2);
          setOrientation(newOrientation);
        }
        // 退出cocos
        else if ("ACTION_EXIT".equals(action)) {
          exit();
        }
        else if ((XMCCManager.getInstance().getPackageName() + "ACTION_DOWNLOAD_PROGRESS").equals(action)) {
          DownloadProgress progress = intent.getParcelableExtra("key_preload_download_progress");
          if (progress != null && progress.getName().equals(mBundleName) && mHotUpdate != null) {
            mHotUpdate.downloadPreload(progress);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        LogUtil.d(TAG, "deal event exception, " + e.getMessage());
      }
    }
  };

  /**
   * Main-thread handler made in commonInit; hot update callbacks are posted through it, and
   * hideNativeLoading does nothing before it exists.
   */
  private Handler mHandler;
  /**
   * Set by retryHotUpdate; with the engine already initialized, a later successful update runs a
   * JS callback instead of calling start() again.
   */
  private boolean retryRunning;

  // 创建Loading View
  private void addLoadingView() {
    // The class must implement XMCCLoadingInterface, be a View and have a Context constructor; any
    // exception leaves mLoadingView null, so error dialogs and tips are skipped.
    try {
      long t0 = SystemClock.elapsedRealtime();
      Class<?> clazz = Class.forName(mLoadingClassFullName);
      long t1 = SystemClock.elapsedRealtime();
      XMCCLoadingInterface loadingView = (XMCCLoadingInterface) clazz.getConstructor(Context.class).newInstance(this);
      long t2 = SystemClock.elapsedRealtime();
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      mFrameLayout.addView((View) loadingView, params);
      long t3 = SystemClock.elapsedRealtime();
      mLoadingView = loadingView;
      LogUtil.d(TAG, "[InitPerf] addLoadingView"
          + "  forName=" + (t1 - t0) + "ms"
          + "  newInstance=" + (t2 - t1) + "ms"
          + "  addView=" + (t3 - t2) + "ms"
          + "  total=" + (t3 - t0) + "ms");
    } catch (Exception e) {
      // the loading view is optional, failures are ignored
    }
  }

  // 公共的初始化方法
  private void commonInit() {
    long t0 = SystemClock.elapsedRealtime();
    // The handler and receiver exist before the bean is read, so onDestroy can unregister and
    // clear them even when the bean is missing.
    mHandler = new Handler();
    // 注册广播
    registerCocosReceiver();
    Intent intent = getIntent();
    if (null != intent) {
      // 获取intent，从intent中获取cocos的参数
      cocosBean = intent.getParcelableExtra("cc_coscos_json_key");
      // Without a bean the activity finishes and returns here, skipping orientation, loading view
      // and hot update.
      if (cocosBean == null) {
        finish();
        return;
      }

      mLoadingClassFullName = cocosBean.getLoadingClassFullName();
      mEvn = cocosBean.getEvn();
      mAutoHideLoading = cocosBean.getAutoHideLoading();
      mBundleName = cocosBean.getBundleName();
      // Paired with endCodeCacheContext in onDestroy.
      XMCCManager.getInstance().beginCodeCacheContext(mBundleName);
      mDefaultOrientation = cocosBean.getOrientation();
    }
    LogUtil.d(TAG, "[InitPerf] commonInit afterParcelable"
        + "  d=" + (SystemClock.elapsedRealtime() - t0) + "ms");

    // 初始化屏幕方向
    initOrientation();
    LogUtil.d(TAG, "[InitPerf] commonInit afterOrientation"
        + "  d=" + (SystemClock.elapsedRealtime() - t0) + "ms");

    // 新增loading
    addLoadingView();
    LogUtil.d(TAG, "[InitPerf] commonInit afterLoadingView"
        + "  d=" + (SystemClock.elapsedRealtime() - t0) + "ms");

    // 初始化热更新
    setupHotUpdate();
    LogUtil.d(TAG, "[InitPerf] commonInit afterSetupHotUpdate"
        + "  d=" + (SystemClock.elapsedRealtime() - t0) + "ms");

    if (mHotUpdate != null) {
      // 执行热更新
      mHotUpdate.doUpdate();
    }
  }

  // 如果需要，自动隐藏loading view
  private void doAutoHideLoading() {
    if (mAutoHideLoading) {
      hideNativeLoading();
    }
  }

  // 加载资源 cocoslib
  private void downloadLibrary() {
    // Reuses the same helper for the "cocoslib" bundle and swaps its listener, so its completion
    // goes to finishDownloadLibrary instead of finishUpdate.
    CocosHotUpdateHelper cocosHotUpdateHelper = mHotUpdate;
    if (cocosHotUpdateHelper == null) return;
    cocosHotUpdateHelper.setBundleName("cocoslib");
    getFilesDir().getAbsolutePath();
    mHotUpdate.setListener(new HotUpdateListener() {
      @Override
      public void callback(final int code, @NonNull String mes) {
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            finishDownloadLibrary(code);
          }
        });
      }
    });
    mHotUpdate.doUpdate();
  }

  // 加载资源结束
  private void finishDownloadLibrary(int code) {
    // Any nonzero code is passed to finishUpdate so the loading view can show its error dialog.
    if (code != 0) {
      finishUpdate(code, "");
      return;
    }
    start();
    doAutoHideLoading();
  }

  // 执行热更新完毕
  private void finishUpdate(int code, String mes) {
    FragmentManager fragmentManager = getFragmentManager();
    // Stops the dialog or engine start from running once the activity is being torn down.
    if (fragmentManager == null || fragmentManager.isDestroyed()) return;
    if (code != 0) {
      // 显示热更新错误弹窗
      LogUtil.d(TAG, "错误弹框code:" + code + " mes:" + mes);
      // 显示Loading的错误弹窗
      if (mLoadingView != null) {
        mLoadingView.hotUpdateError(this, code, mes, new XMCCLoadingInterface.HotUpdateListener() {
          @Override
          public void retry() {
            retryHotUpdate();
          }
        });
      }
    } else {
      // On x86 the engine start moves to finishDownloadLibrary, after the extra library download.
      if (Utils.isX86()) {
        downloadLibrary();
        return;
      }
      LogUtil.d(TAG, "hotupdate end");
      // 热更新成功，开始cocos2dx的初始化流程
      long t0 = SystemClock.elapsedRealtime();
      String version = XMCCManager.getInstance().getHotUpdateVersion(mBundleName);
      LogUtil.d(TAG, "[InitPerf] getHotUpdateVersion done"
          + "  d=" + (SystemClock.elapsedRealtime() - t0) + "ms");
      mCcocosKeyStepListener.resourcesReady(version);
      LogUtil.d(TAG, "[InitPerf] resourcesReady callback done"
          + "  d=" + (SystemClock.elapsedRealtime() - t0) + "ms");
      // A retry that succeeds after the engine is running tells the JS side through a callback
      // rather than calling start() again.
      if (retryRunning && mInit){
        XMCCManagerInternal.runJSCallback(this, "retryLoadingLogic", "");
      } else {
        LogUtil.d(TAG, "[InitPerf] about to call start()");
        // Pre-extraction is suspended around start and resumed in onDestroy.
        CocosPreExtract.INSTANCE.suspend();
        start();
        LogUtil.d(TAG, "[InitPerf] start() returned"
            + "  d=" + (SystemClock.elapsedRealtime() - t0) + "ms");
        doAutoHideLoading();
      }
    }
  }

  // 初始化方向
  private void initOrientation() {
    // Only orientations other than sensor landscape are requested explicitly.
    if (mDefaultOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
      return;
    }
    setRequestedOrientation(mDefaultOrientation);
  }

  // 注册广播
  private void registerCocosReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("ACTION_EVAL_JS");
    intentFilter.addAction("ACTION_HIDE_LOADING");
    intentFilter.addAction("ACTION_SET_ORIENTATION");
    intentFilter.addAction("ACTION_EXIT");
    intentFilter.addAction(XMCCManager.getInstance().getPackageName() + "ACTION_DOWNLOAD_PROGRESS");
    // API 33 and up takes the export flag directly, older versions go through ContextCompat; with
    // RECEIVER_NOT_EXPORTED, broadcasts from other apps are not delivered.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(cocosEventReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      ContextCompat.registerReceiver(this, cocosEventReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
  }

  // 初始化热更新
  private void setupHotUpdate() {
    mHotUpdate = new CocosHotUpdateHelper(this, mBundleName, mCcocosKeyStepListener, new HotUpdateListener() {
      @Override
      public void callback(final int code, @NonNull final String mes) {
        // The callback is posted to the main handler because finishUpdate touches views and starts
        // the engine.
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            finishUpdate(code, mes);
          }
        });
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    CocosPreExtract.INSTANCE.suspend();
    long t0 = SystemClock.elapsedRealtime();
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
    LogUtil.d(TAG, "[InitPerf] AppActivity super.onCreate done"
        + "  d=" + (SystemClock.elapsedRealtime() - t0) + "ms");
    commonInit();
  }

  @Override
  public VallefenGLSurfaceView onCreateView() {
    VallefenGLSurfaceView glSurfaceView = new VallefenGLSurfaceView(this);
    // 8-bit RGBA with 16-bit depth and 8-bit stencil, on a translucent surface format so alpha in
    // the GL output is kept.
    glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
    glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    return glSurfaceView;
  }

  @Override
  public void onDestroy() {
    CocosPreExtract.INSTANCE.resume();
    if (mHotUpdate != null) {
      mHotUpdate.cancel();
      mHotUpdate = null;
    }
    if (cocosEventReceiver != null) {
      unregisterReceiver(cocosEventReceiver);
    }
    if (mHandler != null) {
      // Drops pending posts so finishUpdate or loading view work cannot run after destroy.
      mHandler.removeCallbacksAndMessages(null);
    }
    XMCCManager.getInstance().endCodeCacheContext();
    super.onDestroy();
  }

  public void retryHotUpdate() {
    if (mHotUpdate != null) {
      // The flag stays set once a retry has begun, so every later success takes the JS callback
      // path while mInit is set.
      retryRunning = true;
      mHotUpdate.doUpdate();
    }
  }

  public void exit() {
    finish();
  }

  // 重置方向
  public void setOrientation(int orientation) {
    if (orientation == 2) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
  }

  public CocosBean getCocosBean() {
    return cocosBean;
  }

  public XMCCLoadingInterface getLoadingView() {
    return mLoadingView;
  }

  public void hideNativeLoading() {
    if (mHandler == null) return;
    // Posted to the main thread so broadcasts and engine callbacks can call it; progress is set to
    // 1 before the view is removed, and the listener is told even when no view exists.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (mLoadingView != null) {
          mLoadingView.setProgress(1);
          mFrameLayout.removeView((View)mLoadingView);
          mLoadingView = null;
        }
        mCcocosKeyStepListener.hideLoading();
      }
    });
  }

  public void showTips(final String tips) {
    if (mLoadingView != null) {
      // Posted to the main thread, with a second null check because hideNativeLoading may remove
      // the view before this runs.
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          // the loading view may have been removed in the meantime
          if (mLoadingView != null) {
            mLoadingView.setTips(tips);
          }
        }
      });
    }
  }

  public String getDefaultSearchPath() {
    // Relative path under "cccache" keyed by bundle name, e.g. "cccache/game" for bundle "game".
    return "cccache" + File.separator + mBundleName;
  }

  /**
   * Defaults to an empty implementation and the setter ignores null, so calls on it never need a
   * null check.
   */
  private CocosKeyStepListener mCcocosKeyStepListener = new CocosKeyStepListener() {
  };

  public void setCocosKeyStepListener(CocosKeyStepListener listener) {
    if (listener != null) {
      mCcocosKeyStepListener = listener;
    }
  }

}
