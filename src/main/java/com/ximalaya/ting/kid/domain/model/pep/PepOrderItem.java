/*
 * Orderable item: a content id and name, a nested Price in integer hundredths, an availability
 * flag, a length in days, a type code, and a list of BookId for combos. ONE_VOLUME_WORK names the
 * type code 0.
 */
package com.ximalaya.ting.kid.domain.model.pep;

import java.util.List;

public class PepOrderItem {

    /**
     * 0 单册
     */
    public static final int ONE_VOLUME_WORK = 0;

    private long contentId;
    private String contentName;
    private Price price;
    private boolean available;
    private long durationDays;
    /**
     * Compare with ONE_VOLUME_WORK (0) for the single-volume case; an unset type also reads as 0.
     */
    private int type;
    private List<BookId> comboBooks;

    public long getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public long getDurationDays() {
        return durationDays;
    }

    public boolean isAvailable() {
        return available;
    }

    public Price getPrice() {
        return price;
    }

    public List<BookId> getComboBooks() {
        return comboBooks;
    }

    public int getType() {
        return type;
    }

    public static class BookId {
        long bookId;

        public long getBookId() {
            return bookId;
        }
    }

    /**
     * Amounts are stored as whole hundredths; getPrice and getVipPrice divide by 100, e.g.
     * rmbPrice 1990 gives 19.9.
     */
    public static class Price {
        private long rmbPrice;
        private long vipRmbPrice;

        public long getRmbPrice() {
            return rmbPrice;
        }

        public long getVipRmbPrice() {
            return vipRmbPrice;
        }

        /**
         * Float division: very large amounts round, since a float holds only about seven
         * significant digits.
         */
        public float getPrice() {
            return rmbPrice/100f;
        }

        public float getVipPrice() {
            return vipRmbPrice/100f;
        }
    }

}
