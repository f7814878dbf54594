package app.config;

/**
 * 音频配置，与ConfigHolder对应存储；未设置时ConfigHolder给出一个新的默认对象
 */
public class AudioConfig {
}
