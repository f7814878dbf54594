/*
 * Copies view ids from this package's generated R class into fields of the same names, for the
 * math loading view, the help steps and the children-lock number grid. Each field reads the
 * matching R.id field and does nothing else.
 */
package com.ximalaya.ting.kid.cocos;

/** View ids of the course engine's loading, help and children-lock views. */
public final class ViewIds {
    /**
     * The numbered answer and question fields keep the exact R.id names, including suffixes such
     * as answer3Tv1 to answer3Tv3.
     */
    public static final int answer1Tv = R.id.answer1Tv;
    public static final int answer2Tv = R.id.answer2Tv;
    public static final int answer3Tv1 = R.id.answer3Tv1;
    public static final int answer3Tv2 = R.id.answer3Tv2;
    public static final int answer3Tv3 = R.id.answer3Tv3;
    public static final int answer4Tv1 = R.id.answer4Tv1;
    public static final int answer4Tv2 = R.id.answer4Tv2;
    public static final int answer5Tv1 = R.id.answer5Tv1;
    public static final int answer5Tv2 = R.id.answer5Tv2;
    /**
     * Also present in IdRes2, as are closeIv, img_progress, loading_background, txt_progress and
     * txt_tips. Both read the same R.id field.
     */
    public static final int btn_close = R.id.btn_close;
    public static final int closeIv = R.id.closeIv;
    public static final int connectIv = R.id.connectIv;
    public static final int contentCV = R.id.contentCV;
    public static final int contentCl = R.id.contentCl;
    public static final int equalTv = R.id.equalTv;
    public static final int finishIv = R.id.finishIv;
    public static final int guideline = R.id.guideline;
    public static final int headerBarCl = R.id.headerBarCl;
    public static final int img_progress = R.id.img_progress;
    public static final int iv = R.id.iv;
    public static final int loading_background = R.id.loading_background;
    public static final int navBackIv = R.id.navBackIv;
    public static final int num1Tv = R.id.num1Tv;
    public static final int num2Tv = R.id.num2Tv;
    public static final int operatorTv = R.id.operatorTv;
    public static final int part1Cl = R.id.part1Cl;
    public static final int part2Cl = R.id.part2Cl;
    public static final int question1Tv = R.id.question1Tv;
    public static final int question2Tv = R.id.question2Tv;
    public static final int question3Tv = R.id.question3Tv;
    public static final int question4Tv = R.id.question4Tv;
    public static final int question5Tv = R.id.question5Tv;
    public static final int resultTv = R.id.resultTv;
    public static final int rv = R.id.rv;
    public static final int step1DescTv = R.id.step1DescTv;
    public static final int step1Tv = R.id.step1Tv;
    public static final int step2DescTv = R.id.step2DescTv;
    public static final int step2Tv = R.id.step2Tv;
    public static final int tipsTv = R.id.tipsTv;
    public static final int txt_progress = R.id.txt_progress;
    public static final int txt_tips = R.id.txt_tips;

    /**
     * Private, so this holder of constants is never instantiated.
     */
    private ViewIds() {
    }
}
