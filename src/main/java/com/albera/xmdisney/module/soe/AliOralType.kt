/*
 * Maps integer oral-evaluation codes to the coreType strings sent in evaluation requests, with a
 * code lookup that falls back to the sentence type.
 */
package com.albera.xmdisney.module.soe

/**
 * 阿里云语音评测 [coreType] 类型。
 */
enum class AliOralType(val value: Int, val coreType: String) {
    EN_WORD(1, "en.word.score"),
    EN_SENTENCE(2, "en.sent.score"),
    EN_PARAGRAPH(3, "en.pred.score"),
    EN_CHOOSE(4, "en.choc.score"),
    EN_ESSAY_QUESTION(5, "en.pqan.score"),
    EN_PICTURE(6, "en.pict.score"),
    CN_WORD(7, "cn.word.score"),
    CN_SENTENCE(8, "cn.sent.score"),
    CN_PCHA(9, "cn.pcha.score"),
    CN_PARAGRAPH(10, "cn.pred.score"),
    EN_PCHA(11, "en.pcha.score"),
    EN_ALPHA(12, "en.alpha.score"),
    EN_REC(13, "en.sent.rec"),
    /**
     * This shares its coreType with EN_PCHA, and EN_REC_V2 shares its coreType with EN_REC, so
     * several codes can produce the same request type.
     */
    EN_SENTENCE_CHOOSE(14, "en.pcha.score"),
    EN_RETELL(15, "en.retell.score"),
    EN_PCHE(16, "en.pche.score"),
    EN_WORD_KID(17, "en.word_kid.score"),
    EN_SENTENCE_KID(18, "en.sent_kid.score"),
    EN_MPD(19, "en.mpd.score"),
    CN_POET(20, "cn.poet.score"),
    CN_REC(21, "cn.sent.rec"),
    EN_REC_V2(22, "en.sent.rec"),
    EN_NSP(101, "en.nsp.score");

    companion object {
        /**
         * The codes are unique, so every entry is keyed once and the lookup is exact.
         */
        private val valueMap = AliOralType.entries.associateBy(AliOralType::value)

        fun fromValue(value: Int): AliOralType? = valueMap[value]

        /**
         * For an unknown code such as 99, fromValue gives null and the result is "en.sent.score".
         */
        fun resolveCoreType(value: Int): String =
            fromValue(value)?.coreType ?: EN_SENTENCE.coreType
    }
}
