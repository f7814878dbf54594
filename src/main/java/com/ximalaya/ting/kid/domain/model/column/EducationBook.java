/*
 * Public-field model of one textbook; isExample tests type against 3 and isPep against 5, and no
 * other type value has a helper here.
 */
package com.ximalaya.ting.kid.domain.model.column;

public class EducationBook {

    //教材章节
    public String id;
    //教材章节标题
    public String title;
    //最新上次听的教材id (领读id)
    public long lastStudyInstructionId;
    //最新上次听的领读内容名称
    public String lastStudyInstructionName;
    //教材封面
    public String coverPath;
    /**
     * 教材介绍
     */
    public String intro;
    /**
     * 书章节中的索引
     */
    public int index;

    public int grade;

    public int term;

    public int type;

    public boolean isExample() {
        return type == 3;
    }
    public boolean isPep() {
        return type == 5;
    }
}
