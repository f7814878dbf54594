/*
 * Groups the audio, settings, layout, flag and transition configurations, with getters that
 * substitute a default object when a field is null.
 */
package app.config;

public class ConfigHolder {
    public AudioConfig soundConfig;  // 音频配置（AudioConfig）
    public ConfigData settings;      // 设置（ConfigData）
    public LayoutConfig layoutConfig; // 布局配置（LayoutConfig）
    public FlagConfig flagConfig;    // 标识配置（FlagConfig）
    public TransitionAnim transition; // 转场动画

    // getter方法（为空时返回默认对象）
    public AudioConfig getSoundConfig() {
        // A null field yields a new AudioConfig on every call and it is not stored, so edits to
        // the returned object do not persist. The settings, layout and flag getters below behave
        // the same way.
        return soundConfig != null ? soundConfig : new AudioConfig();
    }

    public ConfigData getSettings() {
        return settings != null ? settings : new ConfigData();
    }

    public LayoutConfig getLayoutConfig() {
        return layoutConfig != null ? layoutConfig : new LayoutConfig();
    }

    public FlagConfig getFlagConfig() {
        return flagConfig != null ? flagConfig : new FlagConfig();
    }

    public TransitionAnim getTransition() {
        // Unlike the other getters, this one stores the default, so later calls return the same
        // object.
        if (transition == null) {
            // 由TransitionAnim在内部生成默认入场/出场资源对象
            transition = TransitionAnim.createDefault();
        }
        return transition;
    }
}
