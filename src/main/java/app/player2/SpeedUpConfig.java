/*
 * Two boolean queries: whether sped-up playback is on and whether pre-downloaded data was
 * consumed.
 */
package app.player2;

public interface SpeedUpConfig {

    // 是否开启了加速播放
    boolean enableSpeedUpPlay();

    // 是否消费了预下载的数据
    boolean shallSpeedUpConsumeData();
}
