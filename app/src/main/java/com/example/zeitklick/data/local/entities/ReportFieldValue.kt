/*
 * Room row storing one entered value, as text, for field field_id of the work report whose localId
 * is local_report_id.
 */
package com.example.zeitklick.data.local.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "report_field_values")
data class ReportFieldValue(
    @PrimaryKey(autoGenerate = true) val localId: Long = 0,

    @ColumnInfo(name = "local_report_id") val localReportId: Long,

    @ColumnInfo(name = "field_id") val fieldId: Int,

    @ColumnInfo(name = "field_value") val fieldValue: String
)
