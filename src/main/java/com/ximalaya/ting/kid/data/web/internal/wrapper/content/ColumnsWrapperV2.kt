/*
 * Maps a column-group response into domain objects. Data.convert builds Columns from the name and
 * the groups list, and BaseWrapper.bulkConvert turns the groups into Column values through each
 * ColumnWrapper.convert. Every field here has a default, so an empty Data yields an empty name and
 * no groups.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.content

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper
import com.ximalaya.ting.kid.data.web.internal.wrapper.Convertible
import com.ximalaya.ting.kid.domain.model.column.Column
import com.ximalaya.ting.kid.domain.model.column.Columns

internal data class ColumnsWrapperV2(
    val ret: Long = 0,
    val data: Data = Data()
) {
    /**
     * groupId has no default, so each group must supply it, while groupName falls back to empty.
     */
    internal data class ColumnWrapper(
        val groupId: Long,
        val groupName: String = ""
    ) : Convertible<Column> {

        override fun convert(): Column {
            return Column(groupId, groupName)
        }
    }

    internal data class Data(
        val name: String = "",
        val groups: List<ColumnWrapper> = listOf()
    ) : Convertible<Columns> {
        override fun convert(): Columns {
            return Columns(
                name,
                BaseWrapper.bulkConvert(groups)
            )
        }
    }
}
