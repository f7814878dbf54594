/*
 * Parses a page's category list; each category keeps only its id and name when it becomes a
 * Column, and any other keys in the JSON are ignored by Gson.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.domain.model.column.Column;
import java.util.List;

/** The categories (columns) of a page. */
public class ColumnsWrapper extends BaseWrapper<ColumnsWrapper.Data> {

    public static class Data {
        public List<CategoryWrapper> categoryList;
    }

    public static class CategoryWrapper implements Convertible<Column> {
        public long id;
        public String name;

        @Override
        public Column convert() {
            return new Column(id, name);
        }
    }
}
