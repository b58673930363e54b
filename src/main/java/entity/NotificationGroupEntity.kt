/*
 * One row of the NotificationGroupEntity table: id is the primary key, and orgId is stored in
 * column org_id.
 */
package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class NotificationGroupEntity(
    @PrimaryKey @JvmField val id: Long,
    @JvmField val name: String?,
    @JvmField val isChecked: Boolean,
    @ColumnInfo(name = "org_id") @JvmField val orgId: Long,
)
