/*
 * Cocos screen relying entirely on CocosBaseActivity for its behavior.
 */
package com.albera.xmdisney.module.activity

class CocosMathActivity : CocosBaseActivity() {
}
