/*
 * Cocos screen adding nothing beyond what CocosBaseActivity provides.
 */
package com.albera.xmdisney.module.activity

class CocosEngActivity : CocosBaseActivity() {
}
