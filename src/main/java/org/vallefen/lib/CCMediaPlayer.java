/*
 * Keeps a pool of up to ten VallefenMediaPlayer instances keyed by integer audio IDs and offers
 * static play, control and query calls over them. play goes through getPlayer, which under a lock
 * reuses a player whose tryAcquire succeeds or else builds one on the UI thread. play then posts
 * the actual playback to the UI thread and returns the ID at once. Control calls post work to the
 * UI thread and look the player up there. Queries look it up on the caller's thread and wait at
 * most 500 ms for the UI-thread answer. init must run first with an Activity, because posting
 * casts the stored context to Activity.
 */
package org.vallefen.lib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

// 自己实现的 media 模块
public class CCMediaPlayer {

  private static final String TAG = CCMediaPlayer.class.getSimpleName();

  /**
   * Set by init. runOnUiThread casts it to Activity, so any other Context makes each posting call
   * throw ClassCastException, which the callers here catch and print.
   */
  private static Context sContext;

  /**
   * getPlayer refuses to create a player once sPlayers holds this many. play then returns
   * ERROR_AUDIO_ID.
   */
  private static final int MAX_AUDIO_INSTANCE = 10;

  /**
   * Returned by play when no player could be obtained, or when an exception hit before an ID was
   * read.
   */
  private static final int ERROR_AUDIO_ID = -1;

  private static final int ERROR_AUDIO_INSTANCE_MAX_LIMIT = -99;

  /**
   * Maps each player's current audio ID to the player. A reused player is moved to a fresh key, so
   * only its latest ID finds it.
   */
  private static ConcurrentHashMap<Integer, VallefenMediaPlayer> sPlayers = new ConcurrentHashMap<Integer, VallefenMediaPlayer>();

  /**
   * Grows by one on every creation or reuse and is not reset by release.
   */
  private static int sAudioID = 0;

  /**
   * Makes find-or-create in getPlayer, including the size check, run for one thread at a time.
   */
  private static Lock mLock = new ReentrantLock();

    /**
     * Caps how long a calling thread blocks on UI-thread work, so that a UI thread waiting on the
     * caller yields a fallback instead of a hang.
     */
    private static final long UI_THREAD_WAIT_TIMEOUT_MS = 500;

  public static void init(Context context) {
    // 入口，设置上下文
      try {
          sContext = context;
      } catch (Exception e) {
          e.printStackTrace();
      }

  }
    /**
     * Runs the callable on the UI thread and returns its value, or fallbackValue on timeout,
     * interrupt or any failure. When called on the UI thread itself, Activity.runOnUiThread runs
     * the task right away, so get returns without waiting.
     */
    private static <T> T callOnUiThread(Callable<T> callable, T fallbackValue, String operation) {
        FutureTask<T> future = new FutureTask<>(callable);
        try {
            runOnUiThread(future);
            return future.get(UI_THREAD_WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // cancel(false) does not interrupt a task that has already started. It only stops a
            // task that is still queued.
            future.cancel(false);
            Log.w(TAG, operation + " timeout, return fallback to avoid GL/UI deadlock", e);
        } catch (InterruptedException e) {
            future.cancel(false);
            // Restores the interrupt flag so code further up the stack still sees the interrupt.
            Thread.currentThread().interrupt();
            Log.w(TAG, operation + " interrupted", e);
        } catch (ExecutionException e) {
            // ExecutionException wraps what the callable threw, so the cause is logged to show the
            // real error.
            Log.e(TAG, operation + " failed", e.getCause());
        } catch (Exception e) {
            Log.e(TAG, operation + " failed", e);
        }
        return fallbackValue;
    }
    /**
     * Follows the same wait-with-timeout pattern as callOnUiThread, but for building a player. It
     * returns null on timeout or failure, which getPlayer passes on and play turns into
     * ERROR_AUDIO_ID.
     */
    private static VallefenMediaPlayer createPlayer() {
        FutureTask<VallefenMediaPlayer> future = new FutureTask<VallefenMediaPlayer>(new Callable<VallefenMediaPlayer>() {

            @Override
            public VallefenMediaPlayer call() throws Exception {
                return createPlayerInner(new VallefenMediaPlayer(sContext));
            }
        });
        VallefenMediaPlayer result = null;
        try {
            Log.d(TAG, "create new player");
            runOnUiThread(future);
            result = future.get(UI_THREAD_WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            future.cancel(false);
            Log.w(TAG, "create player timeout, skip this play to avoid GL/UI deadlock", e);
        } catch (Exception e) {
            Log.e(TAG, "create player fail: " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

  /**
   * Runs on the UI thread while the getPlayer caller holds mLock and waits. It gives the player a
   * fresh ID, registers it, and wires its finish callback to JavaScript.
   */
  private static VallefenMediaPlayer createPlayerInner(VallefenMediaPlayer player) {
    int audioID = sAudioID++;
    player.setAudioID(audioID);
    // put 到 hashmap 中
    sPlayers.put(audioID, player);
    // 设置回调
    player.setFinishCallback(new VallefenMediaPlayer.PlayFinishCallback() {
      @Override
      public void onPlayFinish(final int audioID, final boolean success, final String error) {
          // With no current activity there is no GL thread to post to, so the finish event is
          // dropped and logged.
          VallefenActivity gameActivity = ((VallefenActivity)VallefenActivity.getContext());
          if (gameActivity == null) {
              Log.e(TAG, "VallefenActivity null, fail to invoke finish callback");
              return;
          }
          gameActivity.runOnGLThread(new Runnable() {
              @Override
              public void run() {
                  // Backslashes are doubled first so that the backslashes added for quotes and
                  // line breaks are not doubled a second time. A null error becomes an empty
                  // string.
                  try {
                      // 转义错误信息，使其在 JS 单引号字符串中保持原样
                      String safeError = error == null ? "" : error.replace("\\", "\\\\")
                              .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                      // Example: audio ID 3 failing with error a'b gives
                      // cc.mediaPlayer.finishCallback(3, false, 'a\'b'), which is evaluated on the
                      // GL thread.
                      String builder = "cc.mediaPlayer.finishCallback(" +
                              audioID +
                              ", " +
                              success +
                              ", " +
                              "'" +
                              safeError +
                              "'" +
                              ")";
                      Log.d(TAG, builder
                      );
                      VallefenJavascriptJavaBridge.evalString(
                              builder
                      );
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
          });
      }
    });
    return player;
  }

  private static VallefenMediaPlayer findPlayer() {
    return findPlayerInner();
  }

  /**
   * Runs on the caller's thread under mLock and takes the first player whose tryAcquire succeeds.
   * ConcurrentHashMap iteration order is unspecified, so which idle player gets reused is not
   * fixed.
   */
  private static VallefenMediaPlayer findPlayerInner() {
    VallefenMediaPlayer player = null;
    for (VallefenMediaPlayer p : sPlayers.values()) {
      if (p.tryAcquire()) {
          Log.d(TAG, "reuse player find");
        player = p;
        break;
      }
    }

    if (player != null) {
        int audioID = player.getAudioID();
        // The reused player gets a new ID, so calls holding its old ID find nothing and do
        // nothing. For example, a player at ID 4 reused when sAudioID is 9 becomes ID 9, and
        // stop(4) then has no effect. The new key is put before the old one is removed, so the
        // player is never missing from the map.
        int newAudioID = sAudioID ++;
        player.setAudioID(newAudioID);
        sPlayers.put(newAudioID, player);
        sPlayers.remove(audioID);
    }
    return player;
  }


  /**
   * Returns an acquired player, or null when the pool is full or creation failed or timed out.
   */
  private static VallefenMediaPlayer getPlayer() {
      try {
          // Reads the size before taking the lock, so the logged count may be stale.
          Log.d(TAG, "play instance " + sPlayers.size());
          mLock.lock();
          VallefenMediaPlayer player = findPlayer();
          if (player != null) {
              return player;
          } else {
              // 到最大实例了
              if (sPlayers.size() >= MAX_AUDIO_INSTANCE) {
                  // The limit only applies when no existing player could be acquired.
                  Log.w(TAG, "player instance reach to max " + MAX_AUDIO_INSTANCE);
                  return null;
              }
              // 目前只允许创建这么多
              player = createPlayer();

              // A new player is acquired just like a reused one before it is returned. If
              // tryAcquire fails, null is returned and play reports ERROR_AUDIO_ID.
              if (player != null && !player.tryAcquire()) {
                  Log.w(TAG, "new player acquire failed");
                  return null;
              }
              return player;
          }

      } finally {
          mLock.unlock();
      }

  }

  private static void runOnUiThread(Runnable r) {
    ((Activity)sContext).runOnUiThread(r);
  }

  /****************************
   * 下面是一些播放器操作接口
   **************************/


  public static void play(final String filePath) {
      // Plays once at full volume and discards the returned ID.
      play(filePath, false, 1.0f);
  }

  /**
   * Returns the ID before playback starts, because p.play is only posted to the UI thread.
   */
  public static int play(final String filePath, final boolean loop, final float volume) {
      int audioID = ERROR_AUDIO_ID;
    try {
        VallefenMediaPlayer player = getPlayer();
        if (player == null) {
            return ERROR_AUDIO_ID;
        }
        final VallefenMediaPlayer p = player;
        audioID = p.getAudioID();
      // 放到主线程执行
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          p.play(filePath, loop, volume);
        }
      });

    } catch (Exception e) {
        // Frees the acquisition so the player can be reused. If the exception came before the ID
        // was read, audioID is still -1 and no player is found.
        VallefenMediaPlayer player = sPlayers.get(audioID);
        if (player!= null) {
            player.releaseAcquire();
        }
        e.printStackTrace();
    }
    return audioID;
  }

  /**
   * The lookup runs on the UI thread when the task executes. An unknown or outdated ID does
   * nothing.
   */
  public static void pause(final int audioID) {
    try {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          VallefenMediaPlayer player = sPlayers.get(audioID);
          if (player != null) {
            player.pause();
          }
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void resume(final int audioID) {
    try {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          VallefenMediaPlayer player = sPlayers.get(audioID);
          if (player != null) {
            player.resume();
          }
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void setVolume(final int audioID, final float volume) {
    try {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          VallefenMediaPlayer player = sPlayers.get(audioID);
          if (player != null) {
            player.setVolume(volume);
          }
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void stop(final int audioID) {
    try {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          VallefenMediaPlayer player = sPlayers.get(audioID);
          if (player != null) {
            player.stop();
          }
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Calls stopAll on each pooled player rather than stop.
   */
  public static void stopAll() {
    try {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          for (VallefenMediaPlayer player : sPlayers.values()) {
            player.stopAll();
          }
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Forwards the background event to each player in the pool on the UI thread.
   */
  public static void onEnterBackground() {
    try {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
            for (VallefenMediaPlayer player : sPlayers.values()) {
                player.onEnterBackground();
            }
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void onEnterForeground() {
    try {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
            for (VallefenMediaPlayer player : sPlayers.values()) {
                player.onEnterForeground();
            }
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Releases each player and empties the map on the UI thread. sAudioID keeps counting, so IDs
   * issued afterwards do not restart from zero.
   */
  public static void release() {
    try {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
        for (VallefenMediaPlayer player : sPlayers.values()) {
            player.release();
        }
        sPlayers.clear();
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Pauses each pooled player, whether or not it is playing.
   */
  public static void pauseAll() {
      try {
          runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  for (VallefenMediaPlayer player : sPlayers.values()) {
                      player.pause();
                  }
              }
          });

      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  public static void resumeAll() {
      try {
          runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  for (VallefenMediaPlayer player : sPlayers.values()) {
                      player.resume();
                  }
              }
          });

      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  public static void setLoop(final int audioID, final boolean loop) {
    try {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          VallefenMediaPlayer player = sPlayers.get(audioID);
          if (player != null) {
            player.setLoop(loop);
          }
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns false for an unknown ID, and also when the UI-thread query times out or fails.
   */
  public static boolean isLoop(final int audioID) {
      VallefenMediaPlayer player = sPlayers.get(audioID);
      if (player == null) {
          return false;
      }
      return callOnUiThread(() -> player.isLoop(), false, "isLoop");
  }

  public static void setCurrentTime(final int audioID, final int timeSec) {
    try {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          VallefenMediaPlayer player = sPlayers.get(audioID);
          if (player != null) {
            // Converts seconds to milliseconds, so 5 becomes 5000. The int product wraps for
            // timeSec above 2147483.
            player.setCurrentTime(timeSec * 1000);
          }
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static int getDuration(int audioID) {
    VallefenMediaPlayer player = sPlayers.get(audioID);
    if (player == null) return 0;
    // Integer division truncates, so a duration of 2999 ms reports 2 seconds. An unknown ID or a
    // timeout gives 0.
    return callOnUiThread(() -> (int)(player.getDuration() / 1000), 0, "getDuration");
  }

  public static int getCurrentTime(int audioID) {
    VallefenMediaPlayer player = sPlayers.get(audioID);
    if (player == null) return 0;
    return callOnUiThread(() -> (int)(player.getCurrentTime() / 1000), 0, "getCurrentTime");
  }

  public static int getState(int audioID) {
    VallefenMediaPlayer player = sPlayers.get(audioID);
    if (player == null) return 0;
    // The 0 returned for an unknown ID or a timeout cannot be told apart from a player state that
    // is itself 0.
    return callOnUiThread(() -> player.getState(), 0, "getState");
  }

  public static float getVolume(int audioID) {
    VallefenMediaPlayer player = sPlayers.get(audioID);
    if (player == null) return 0;
    // Returns 0 when the ID is unknown or the UI-thread query times out.
    return callOnUiThread(() -> player.getVolume(), 0f, "getVolume");
  }

}
