/*
 * Cocos screen with no members of its own beyond CocosBaseActivity.
 */
package com.albera.xmdisney.module.activity

class CocosHuiBenGuanActivity : CocosBaseActivity(){
}
