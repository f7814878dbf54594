/*
 * Callback that receives each sitting-posture result, 0 or 1.
 */
package com.albera.xmdisney.module.sitposture

interface SitPostureCorrectListener {
    /**
     * 0 姿势错误
     * 1 正常姿势
     */
    fun sitPostureStatus(status: Int);
}
