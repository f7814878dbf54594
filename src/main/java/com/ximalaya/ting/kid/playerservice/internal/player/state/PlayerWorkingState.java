/*
 * Base for states that drive the media player. Its task blocks on a lock until release() has run
 * and the task is not paused. The task's pause, resume and cancel callbacks pause, resume and stop
 * the media player. A cancel also calls release, so a waiting task is woken and can end once it is
 * not paused.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.model.Media;

abstract class PlayerWorkingState extends IntermediateState {

    private byte[] lock = new byte[0];
    private boolean isReleased = true;

    public PlayerWorkingState() {
        setTrigger(new StateTask<Object>() {

            @Override
            protected Object doInBackground(Media media) throws Throwable {
                synchronized (lock) {
                    // An InterruptedException is swallowed and the loop checks both conditions
                    // again, so an interrupt alone never ends the wait.
                    while (isPaused() || isReleased) {
                        try {
                            lock.wait();
                        } catch (InterruptedException ignored) {

                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPaused() {
                mediaPlayer.pause();
            }

            @Override
            protected void onResumed() {
                mediaPlayer.resume();
            }

            @Override
            protected void onCancelled() {
                if (!stopQuietly) {
                    mediaPlayer.stop();
                }

                release();
            }
        });
    }

    /**
     * 释放
     */
    protected void release() {
        synchronized (lock) {
            isReleased = false;
            lock.notifyAll();
        }
    }
}
