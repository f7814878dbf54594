/*
 * Textbook recommendation that implements IRecommendViewItem from its public fields: albumType
 * feeds getIconType, isRead (1), isExampleClass (3) and isPep (5), while type 1 marks an H5 item.
 */
package com.ximalaya.ting.kid.domain.model.column;

public class TextBookRecommend implements IRecommendViewItem {

    private static final long serialVersionUID = 3330901114186515582L;
    public long albumId;
    public int type;
    public int albumType;//1,绘本 3,体验课
    public String link;
    public String coverPath;
    public String title;
    public int vipType;
    public int labelType;

    /**
     * Only type drives this check; albumType plays no part in it.
     */
    public boolean isH5() {
        return type == 1;
    }

    public boolean isExampleClass() {
        return albumType == 3;
    }

    public boolean isPep() {
        return albumType == 5;
    }

    @Override
    public String getCoverPath() {
        return coverPath;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconType() {
        return albumType;
    }

    @Override
    public boolean showIcon() {
        return !isH5();
    }

    @Override
    public int getVipType() {
        return vipType;
    }

    @Override
    public boolean isRead() {
        // Example: albumType 1 gives true, while 3 or 5 give false here but true from
        // isExampleClass or isPep.
        return albumType == 1;
    }

    @Override
    public int getLabelType() {
        return labelType;
    }
}
