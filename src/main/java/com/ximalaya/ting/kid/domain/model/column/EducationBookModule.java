/*
 * Plain public-field model pairing an EducationBook with a ThemeItemC recommend, plus group id,
 * title, grade and term.
 */
package com.ximalaya.ting.kid.domain.model.column;

public class EducationBookModule {
    public long groupId;
    public String groupTitle;
    public int grade;
    public int term;
    //教材详情
    public EducationBook educationBook;
    //点读专辑
    public ThemeItemC recommend;
    //点击更多实时刷新得到的标记
    public boolean isMoreGroup;
}
