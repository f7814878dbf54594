/*
 * Card record made Parcelable by the Parcelize plugin, which generates the parcel code from the
 * constructor properties, with times and semesterRef defaulting to 0.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MyCard(
    val id: Int = 0,
    var name: String? = null,
    var semesterStartTime: Long = 0,
    var boughtTime: Long = 0,
    val days: Int? = 0,
    var addTeacher: Boolean? = false,
    val addTeacherURL: String? = null,
    val abbreviate: String? = null,
    val semesterRef: Long = 0
) : Parcelable
