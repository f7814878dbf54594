package app.config;

import androidx.annotation.AnimRes;

/**
 * 转场动画配置类
 * 支持入场和出场动画的默认配置。
 */
public class TransitionAnim {

	/**
	 * 默认的动画，入场默认动画
	 */
	@AnimRes
	public int enterAnim;

	/**
	 * 默认的动画，出场默认动画
	 */

	@AnimRes
	public int exitAnim;

	/**
	 * 当前入场动画（初始为默认入场动画）
	 */
	@AnimRes
	public int currentEnterAnim;

	/**
	 * 当前出场动画（初始为默认出场动画）
	 */
	@AnimRes
	public int currentExitAnim;


	/**
	 * 构造方法：传入默认入场/出场动画资源ID
	 *
	 * @param enterAnim 默认入场动画资源ID
	 * @param exitAnim  默认出场动画资源ID
	 */
	public TransitionAnim(@AnimRes int enterAnim, @AnimRes int exitAnim) {
		// The current fields start equal to the defaults. Changing them leaves enterAnim and
		// exitAnim as the defaults.
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
		// 默认使用默认动画
		this.currentEnterAnim = enterAnim;
		this.currentExitAnim = exitAnim;
	}

	/**
	 * 创建项目默认的转场动画配置
	 *
	 * @return 默认转场动画配置
	 */
	public static TransitionAnim createDefault() {
		// Each call builds a new instance.
		return new TransitionAnim(resources.AnimIds.ps_anim_enter, resources.AnimIds.ps_anim_exit);
	}
}
