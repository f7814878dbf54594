/*
 * Cocos screen whose entire behavior comes from CocosBaseActivity.
 */
package com.albera.xmdisney.module.activity

class CocosArtActivity : CocosBaseActivity() {
}
