/*
 * Room entity for one locally stored work report. It keeps the server's id and a sync status next
 * to the report fields.
 */
package com.example.zeitklick.data.local.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room assigns localId on insert when it is 0. serverId stays null until the app sets it.
 */
@Entity(tableName = "work_reports")
data class WorkReport(
    @PrimaryKey(autoGenerate = true)
    val localId: Long = 0,
    val serverId: Long? = null,
    val userId: Int,
    val constructionSite: String,
    val description: String,
    val performance: String,
    val duration: Int,
    val notes: String?,
    val signatureCustomer: String?,
    val signatureEmployee: String?,
    val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "sync_status") val syncStatus: SyncStatus = SyncStatus.PENDING
)
