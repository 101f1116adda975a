package com.example.zeitklick.repository

import android.content.Context
import androidx.room.withTransaction
import com.example.zeitklick.data.local.AppDatabase
import com.example.zeitklick.data.local.entities.SyncStatus
import com.example.zeitklick.data.local.entities.TimeEntry
import com.example.zeitklick.data.local.entities.WorkReport
import kotlinx.coroutines.flow.Flow

/** The screens' access to the local database; SyncWorker sends what they store as pending. */
class AppRepository(context: Context) {
    private val database = AppDatabase.getDatabase(context)
    private val timeDao = database.timeDao()
    private val reportDao = database.reportDao()

    suspend fun getActiveTimeEntry(): TimeEntry? = timeDao.getActiveTimeEntry()

    suspend fun insertTime(entry: TimeEntry): Long = timeDao.insert(entry)

    /**
     * Stores the entry pending again for the next sync, keeping a server id that a sync stored after the caller
     * loaded its copy, so that the server stops its record instead of getting a second one.
     */
    suspend fun updateTime(entry: TimeEntry) = database.withTransaction {
        val serverId = timeDao.getServerId(entry.localId)
        timeDao.update(entry.copy(serverId = serverId, syncStatus = SyncStatus.PENDING))
    }

    fun getAllTimes(): Flow<List<TimeEntry>> = timeDao.getAllTimes()

    suspend fun insertReport(report: WorkReport): Long = reportDao.insertReport(report)
}
