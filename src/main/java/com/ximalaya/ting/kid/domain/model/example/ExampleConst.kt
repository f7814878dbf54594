/*
 * Groups integer codes for question kinds, item media kinds and question content kinds, plus
 * helpers that read content kinds from a combined bit mask.
 */
package com.ximalaya.ting.kid.domain.model.example

class ExampleConst {

    interface QuesType {
        companion object {
            //选择
            const val CHOICE = 1
            //跟读
            const val FOLLOW = 2
        }
    }


    interface ItemType {
        companion object {
            //音频
            const val AUDIO = 1
            //视频
            const val VIDEO = 2
            //习题
            const val EXERCISE = 3
        }
    }


    //位运算，判断是否有对应的内容
    companion object {
        fun hasText(type: Int): Boolean {
            // Infix and binds tighter than ==, so with type 5 (TEXT plus AUDIO, 1 + 4), 5 and 1 is
            // 1 and hasText is true, while 5 and 2 is 0 and hasPic is false.
            return type and QuesContentType.TEXT == QuesContentType.TEXT
        }

        fun hasPic(type: Int): Boolean {
            return type and QuesContentType.PIC == QuesContentType.PIC
        }

        fun hasAudio(type: Int): Boolean {
            return type and QuesContentType.AUDIO == QuesContentType.AUDIO
        }
    }

    interface QuesContentType {
        companion object {
            //1 文本
            const val TEXT = 1
            //2 图片
            const val PIC = 2
            //4 音频
            const val AUDIO = 4
        }
    }


}
