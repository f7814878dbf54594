/*
 * Cocos screen that inherits all of its behavior from CocosBaseActivity.
 */
package com.albera.xmdisney.module.activity

class CocosFastReadActivity : CocosBaseActivity() {

}
