/*
 * Mutable holder for one reading score: an overall value and three sub-scores for fluency,
 * accuracy and completeness.
 */
package com.ximalaya.ting.kid.domain.model.upload;

public class ScoreInfo {
    /**
     * Set on its own through setOverall; nothing here derives it from the three sub-scores.
     */
    private int overall;
    private int fluencyScore;  /**< 流利度评分 */
    private int accuracyScore;  /**< 正确度评分 */
    private int integrityScore;  /**< 朗读完整度评分 */


    public int getOverall() {
        return overall;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public int getFluencyScore() {
        return fluencyScore;
    }

    public int getAccuracyScore() {
        return accuracyScore;
    }

    public int getIntegrityScore() {
        return integrityScore;
    }


    public void setFluencyScore(int fluencyScore) {
        this.fluencyScore = fluencyScore;
    }

    public void setAccuracyScore(int accuracyScore) {
        this.accuracyScore = accuracyScore;
    }

    public void setIntegrityScore(int integrityScore) {
        this.integrityScore = integrityScore;
    }

    /**
     * Lists the three sub-scores first and overall last; all four default to 0 until set.
     */
    @Override
    public String toString() {
        return "ScoreInfo{" +
                "fluencyScore=" + fluencyScore +
                ", accuracyScore=" + accuracyScore +
                ", integrityScore=" + integrityScore +
                ", overall=" + overall +
                '}';
    }
}
