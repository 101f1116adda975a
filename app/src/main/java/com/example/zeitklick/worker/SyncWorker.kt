package com.example.zeitklick.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.zeitklick.data.local.AppDatabase
import com.example.zeitklick.data.local.dao.ReportDao
import com.example.zeitklick.data.local.dao.TimeDao
import com.example.zeitklick.data.remote.ApiService
import com.example.zeitklick.data.remote.RetrofitClient
import com.example.zeitklick.data.remote.dto.TimeStartRequest
import com.example.zeitklick.data.remote.dto.TimeStopRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    private val database = AppDatabase.getDatabase(context)
    private val timeDao = database.timeDao()
    private val reportDao = database.reportDao()
    private val apiService = RetrofitClient.apiService

    override suspend fun doWork(): Result {
        val sharedPref = applicationContext.getSharedPreferences("zeitklick_prefs", Context.MODE_PRIVATE)
        val token = sharedPref.getString("token", "") ?: ""
        // Without a token nothing can be sent, and failure stops this run without a retry.
        if (token.isEmpty()) return Result.failure()

        syncTimes(token)
        syncReports(token)

        // Returns success even when single entries failed, because those stay pending for the next
        // run.
        return Result.success()
    }

    private suspend fun syncTimes(token: String) {
        val pendingTimes = timeDao.getPendingSync()
        // Timestamps are formatted in the device's default time zone and locale.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        for (time in pendingTimes) {
            try {
                val serverId = time.serverId
                // No server id means the server has no record yet, so the entry is created.
                // Otherwise only its stop is sent.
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
                        // a duplicate.
                        timeDao.markSynced(time.localId, response.body()!!.id)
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
                    // A failed response leaves the entry pending, so a later run sends it again.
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
        // Berichte werden derzeit nicht hochgeladen
    }
}
