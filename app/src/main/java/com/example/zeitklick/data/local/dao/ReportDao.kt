package com.example.zeitklick.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.zeitklick.data.local.entities.ReportFieldValue
import com.example.zeitklick.data.local.entities.ReportImage
import com.example.zeitklick.data.local.entities.SyncStatus
import com.example.zeitklick.data.local.entities.WorkReport
import kotlinx.coroutines.flow.Flow

/**
 * Field values and images link to a report only through its localId in local_report_id; no foreign
 * key is declared, so Room does not check that the report exists. REPLACE inserts with localId 0
 * get a fresh id, while an existing localId deletes and rewrites that row. Pending reports come
 * back oldest first. Both mark queries silently update nothing when localId is unknown.
 */
@Dao
interface ReportDao {
    // 1. Einen neuen Bericht anlegen, liefert die generierte localId
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReport(report: WorkReport): Long

    // 2. Die eingetragenen Werte eines Berichts speichern
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFieldValue(value: ReportFieldValue): Long

    // 3. Neu geschossene Fotos/Bilder lokal registrieren
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertImage(image: ReportImage): Long

    // 4. Alle Berichte im Live-Modus abrufen
    @Query("SELECT * FROM work_reports ORDER BY localId DESC")
    fun getAllReports(): Flow<List<WorkReport>>

    // 5. Alle Berichte holen, die noch nicht hochgeladen wurden
    @Query("SELECT * FROM work_reports WHERE sync_status = :status ORDER BY localId ASC")
    suspend fun getPendingReports(status: SyncStatus = SyncStatus.PENDING): List<WorkReport>

    // 6. Alle Fotos zu einem spezifischen Bericht finden
    @Query("SELECT * FROM report_images WHERE local_report_id = :localReportId")
    suspend fun getImagesForReport(localReportId: Long): List<ReportImage>

    // 7. Alle Werte zu einem spezifischen Bericht (z.B. Text-Feldern) finden
    @Query("SELECT * FROM report_field_values WHERE local_report_id = :localReportId")
    suspend fun getFieldValuesForReport(localReportId: Long): List<ReportFieldValue>

    // 8. Einen Bericht als erfolgreich synchronisiert markieren
    @Query("UPDATE work_reports SET sync_status = :status, serverId = :serverId WHERE localId = :localId")
    suspend fun markReportSynced(localId: Long, serverId: Long, status: SyncStatus = SyncStatus.SYNCED)

    // 9. Ein Foto als erfolgreich synchronisiert markieren und die Server-ID/Pfade hinterlegen
    @Query("UPDATE report_images SET syncStatus = :status, serverId = :serverId, server_path = :serverPath WHERE localId = :localId")
    suspend fun markImageSynced(localId: Long, serverId: Long, serverPath: String, status: SyncStatus = SyncStatus.SYNCED)
}
