/*
 * Uploads locally stored time entries and work reports that are pending sync, authenticated with a
 * bearer token read from shared preferences. doWork fails without a token; otherwise it syncs
 * times, then reports, and returns success even when single entries failed. Failed entries keep
 * their state and are picked up on a later run. A time entry's serverId decides between a start
 * request and a stop request. A report is created first, keeps its server id while still pending,
 * and is marked synced only after its signature files are uploaded as Base64 PNG.
 */
package com.example.zeitklick.worker

import android.content.Context
import android.util.Base64
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.zeitklick.data.local.AppDatabase
import com.example.zeitklick.data.local.dao.ReportDao
import com.example.zeitklick.data.local.dao.TimeDao
import com.example.zeitklick.data.local.entities.SyncStatus
import com.example.zeitklick.data.local.entities.WorkReport
import com.example.zeitklick.data.remote.ApiService
import com.example.zeitklick.data.remote.RetrofitClient
import com.example.zeitklick.data.remote.dto.ReportFieldValueRequest
import com.example.zeitklick.data.remote.dto.ReportRequest
import com.example.zeitklick.data.remote.dto.SignatureRequest
import com.example.zeitklick.data.remote.dto.TimeStartRequest
import com.example.zeitklick.data.remote.dto.TimeStopRequest
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    private val database = AppDatabase.getDatabase(context)
    private val timeDao = database.timeDao()
    private val reportDao = database.reportDao()
    private val apiService = RetrofitClient.apiService
    /**
     * No time zone is set, so timestamps are formatted in the device's default zone. This one
     * instance is shared by every request in the run.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    override suspend fun doWork(): Result {
        val sharedPref = applicationContext.getSharedPreferences("zeitklick_prefs", Context.MODE_PRIVATE)
        val token = sharedPref.getString("token", "") ?: ""
        // Result.failure tells WorkManager not to retry this run, so nothing is sent until the
        // work is enqueued again.
        if (token.isEmpty()) return Result.failure()

        syncTimes(token)
        syncReports(token)

        return Result.success()
    }

    private suspend fun syncTimes(token: String) {
        val pendingTimes = timeDao.getPendingSync()
        for (time in pendingTimes) {
            try {
                val serverId = time.serverId
                // A null serverId means the entry was never created on the server.
                if (serverId == null) {
                    // Neu anlegen
                    val response = apiService.startTime(
                        "Bearer $token",
                        TimeStartRequest(
                            startTime = sdf.format(Date(time.startTime)),
                            type = time.type,
                            constructionSite = time.constructionSite
                        )
                    )
                    if (response.isSuccessful && response.body() != null) {
                        // Storing the server id makes the next run send a stop instead of creating
                        // a duplicate; an entry that has already ended stays pending for that stop.
                        val status = if (time.endTime == null) SyncStatus.SYNCED else SyncStatus.PENDING
                        timeDao.markSynced(time.localId, response.body()!!.id, status)
                    }
                } else {
                    // Stop
                    val endTime = time.endTime ?: continue
                    val response = apiService.stopTime(
                        "Bearer $token",
                        TimeStopRequest(
                            id = serverId,
                            endTime = sdf.format(Date(endTime))
                        )
                    )
                    // A failed stop changes nothing, so the entry stays pending and the stop is
                    // retried on a later run.
                    if (response.isSuccessful) {
                        timeDao.markSynced(time.localId, serverId)
                    }
                }
            } catch (e: Exception) {
                // Eintrag überspringen, restliche Einträge weiter synchronisieren
            }
        }
    }

    private suspend fun syncReports(token: String) {
        for (report in reportDao.getPendingReports()) {
            try {
                // A stored server id means the report was created in an earlier run whose signature upload
                // failed, so only the signatures are sent again.
                val serverId = report.serverId ?: createReport(token, report) ?: continue
                val signatures = listOf("customer" to report.signatureCustomer, "employee" to report.signatureEmployee)
                for ((type, path) in signatures) {
                    if (path == null) continue
                    // readBytes throws if the file is missing. The catch below then leaves the
                    // report pending. NO_WRAP keeps the Base64 text on a single line.
                    val png = Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
                    val response = apiService.uploadSignature("Bearer $token", SignatureRequest(serverId, png, type))
                    // Der Bericht bleibt offen und die Unterschrift wird beim nächsten Lauf erneut gesendet
                    if (!response.isSuccessful) throw IllegalStateException("signature upload: ${response.code()}")
                }
                // Reached only when every non-null signature path has uploaded successfully.
                reportDao.markReportSynced(report.localId, serverId)
            } catch (e: Exception) {
                // Bericht überspringen, restliche Berichte weiter synchronisieren
            }
        }
    }

    /**
     * Creates the report on the server and stores its id, still pending; null when the server refused it.
     */
    private suspend fun createReport(token: String, report: WorkReport): Long? {
        // The report's stored field values are sent along with it, each as a field id and value
        // pair.
        val fields = reportDao.getFieldValuesForReport(report.localId)
            .map { ReportFieldValueRequest(fieldId = it.fieldId, value = it.fieldValue) }
        val response = apiService.createReport(
            "Bearer $token",
            ReportRequest(
                constructionSite = report.constructionSite,
                description = report.description,
                performance = report.performance,
                duration = report.duration,
                notes = report.notes,
                createdAt = sdf.format(Date(report.createdAt)),
                fields = fields
            )
        )
        // The body is read before the success check. A missing body or missing id is treated the
        // same as a refusal.
        val serverId = response.body()?.id
        if (!response.isSuccessful || serverId == null) return null
        // Storing the id while keeping the status PENDING lets a later run retry only the
        // signatures instead of creating the report again.
        reportDao.markReportSynced(report.localId, serverId, SyncStatus.PENDING)
        return serverId
    }
}
