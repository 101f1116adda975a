/*
 * Room row for one timed work period; a null endTime marks the period as still running, and
 * serverId stays null until the entry is synced.
 */
package com.example.zeitklick.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "time_entries")
data class TimeEntry(
    @PrimaryKey(autoGenerate = true) val localId: Long = 0,
    val serverId: Long? = null,
    val userId: Int,
    val startTime: Long,
    val endTime: Long? = null,
    val type: String,
    val constructionSite: String,
    val syncStatus: SyncStatus = SyncStatus.PENDING // Default für neue Einträge
)
