/*
 * Cocos screen that declares nothing beyond CocosBaseActivity.
 */
package com.albera.xmdisney.module.activity

class CocosWeiQiActivity : CocosBaseActivity() {
}
