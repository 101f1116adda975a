/*
 * Room queries for time_entries: getAllTimes emits the full list newest first on each table
 * change, getPendingSync returns unsent rows oldest first, and markSynced stores the server id and
 * status by localId after upload.
 */
package com.example.zeitklick.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.zeitklick.data.local.entities.SyncStatus
import com.example.zeitklick.data.local.entities.TimeEntry
import kotlinx.coroutines.flow.Flow

@Dao
interface TimeDao {
    /**
     * Returns the row id; with REPLACE, an entry whose localId already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(time: TimeEntry): Long

    @Update
    suspend fun update(time: TimeEntry)

    @Query("SELECT * FROM time_entries WHERE syncStatus = :status ORDER BY localId ASC")
    suspend fun getPendingSync(status: SyncStatus = SyncStatus.PENDING): List<TimeEntry>

    @Query("SELECT * FROM time_entries ORDER BY localId DESC")
    fun getAllTimes(): Flow<List<TimeEntry>>

    @Query("UPDATE time_entries SET syncStatus = :status, serverId = :serverId WHERE localId = :localId")
    suspend fun markSynced(localId: Long, serverId: Long, status: SyncStatus = SyncStatus.SYNCED)

    /**
     * Null means either that no row has this localId or that the row has not been synced yet.
     */
    @Query("SELECT serverId FROM time_entries WHERE localId = :localId")
    suspend fun getServerId(localId: Long): Long?

    @Query("SELECT * FROM time_entries WHERE endTime IS NULL ORDER BY localId DESC LIMIT 1")
    suspend fun getActiveTimeEntry(): TimeEntry?
}
