/*
 * Room row for one photo of a work report: local_path points to the file on the device, and
 * markImageSynced later fills in the server id and server_path and moves syncStatus off PENDING.
 */
package com.example.zeitklick.data.local.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "report_images")
data class ReportImage(
    @PrimaryKey(autoGenerate = true) val localId: Long = 0,
    val serverId: Long? = null,

    // Verknüpfung mit dem lokalen Bericht
    @ColumnInfo(name = "local_report_id") val localReportId: Long,
    @ColumnInfo(name = "serverReportId") val serverReportId: Long? = null,

    // Pfad des Bildes direkt auf dem Smartphone
    @ColumnInfo(name = "local_path") val localPath: String,
    @ColumnInfo(name = "server_path") val serverPath: String? = null,

    // Synchronisationsstatus
    val syncStatus: SyncStatus = SyncStatus.PENDING
)
