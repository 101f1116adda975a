package com.example.zeitklick.worker

import android.content.Context
import android.util.Base64
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.example.zeitklick.TestApp
import com.example.zeitklick.data.local.AppDatabase
import com.example.zeitklick.data.local.entities.SyncStatus
import com.example.zeitklick.data.local.entities.TimeEntry
import com.example.zeitklick.data.local.entities.WorkReport
import com.example.zeitklick.repository.AppRepository
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncWorkerTest {
    private val context = TestApp.start(token = "tok")
    private val repository = AppRepository(context)
    private val database = AppDatabase.getDatabase(context)
    private val signature = File(context.filesDir, "sig_customer_1.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 1, 2)) }

    private fun runSync(): WorkInfo.State {
        val request = OneTimeWorkRequestBuilder<SyncWorker>().build()
        val workManager = WorkManager.getInstance(context)
        workManager.enqueue(request)
        TestApp.waitFor { workManager.getWorkInfoById(request.id).get()!!.state.isFinished }
        return workManager.getWorkInfoById(request.id).get()!!.state
    }

    private fun requests(): List<Pair<String, String>> = generateSequence { TestApp.server.takeRequest(0, TimeUnit.SECONDS) }
        .onEach { assertEquals("Bearer tok", it.getHeader("Authorization")) }
        .map { it.path!!.removePrefix("/api/") to it.body.readUtf8() }.toList()

    private fun times() = runBlocking { database.timeDao().getAllTimes().first() }.sortedBy { it.localId }
    private fun reports() = runBlocking { database.reportDao().getAllReports().first() }

    private fun report() = WorkReport(
        userId = 1, constructionSite = "Nord", description = "Bad", performance = "Fliesen", duration = 90,
        notes = null, signatureCustomer = signature.path, signatureEmployee = null, createdAt = 0
    )

    private var nextId = 100
    private fun answerAll(failing: Set<String> = emptySet()) = TestApp.answer { call, _: RecordedRequest ->
        if (call.removePrefix("POST /api/") in failing) TestApp.json("""{"error":"kaputt"}""", 500)
        else TestApp.json("""{"id":${nextId++},"message":"ok"}""")
    }

    @Test
    fun sendsTimesAndReportsAndStopsEntriesInTheNextRun() {
        answerAll()
        val running = runBlocking {
            repository.insertTime(TimeEntry(userId = 1, startTime = 0, type = "work", constructionSite = "Nord"))
            repository.insertTime(TimeEntry(userId = 1, startTime = 0, endTime = 60_000, type = "pause", constructionSite = "Süd"))
            repository.insertReport(report())
            repository.getActiveTimeEntry()!!
        }

        assertEquals(WorkInfo.State.SUCCEEDED, runSync())
        val first = requests()
        assertEquals(listOf("time/start.php", "time/start.php", "report/create.php", "report/signature.php"), first.map { it.first })
        assertTrue(first[0].second.contains("\"construction_site\":\"Nord\""))
        assertTrue(first[2].second.contains("\"construction_site\":\"Nord\",\"description\":\"Bad\",\"performance\":\"Fliesen\",\"duration\":90"))
        val png = Base64.encodeToString(signature.readBytes(), Base64.NO_WRAP)
        assertEquals("""{"report_id":102,"signature":"$png","type":"customer"}""", first[3].second)
        assertEquals(listOf(SyncStatus.SYNCED to 100L, SyncStatus.PENDING to 101L), times().map { it.syncStatus to it.serverId })
        assertEquals(SyncStatus.SYNCED to 102L, reports().single().let { it.syncStatus to it.serverId })

        // The screen stops its own copy of the entry, loaded before the sync stored the server id.
        runBlocking { repository.updateTime(running.copy(endTime = 120_000)) }
        assertEquals(WorkInfo.State.SUCCEEDED, runSync())
        assertEquals(listOf("time/stop.php", "time/stop.php"), requests().map { it.first })
        assertEquals(listOf(SyncStatus.SYNCED to 100L, SyncStatus.SYNCED to 101L), times().map { it.syncStatus to it.serverId })
    }

    @Test
    fun withoutTokenTheRunFailsAndSendsNothing() {
        context.getSharedPreferences("zeitklick_prefs", Context.MODE_PRIVATE).edit().remove("token").commit()
        answerAll()
        runBlocking { repository.insertTime(TimeEntry(userId = 1, startTime = 0, type = "work", constructionSite = "Nord")) }
        assertEquals(WorkInfo.State.FAILED, runSync())
        assertNull(TestApp.server.takeRequest(0, TimeUnit.SECONDS))
        assertEquals(SyncStatus.PENDING, times().single().syncStatus)
    }

    @Test
    fun failedCallsLeaveRowsPendingAndTheNextRunCreatesNothingTwice() {
        answerAll(failing = setOf("time/start.php", "report/signature.php"))
        runBlocking {
            repository.insertTime(TimeEntry(userId = 1, startTime = 0, type = "work", constructionSite = "Nord"))
            repository.insertReport(report())
        }
        assertEquals(WorkInfo.State.SUCCEEDED, runSync())
        assertEquals(listOf("time/start.php", "report/create.php", "report/signature.php"), requests().map { it.first })
        assertEquals(SyncStatus.PENDING to null, times().single().let { it.syncStatus to it.serverId })
        assertEquals(SyncStatus.PENDING, reports().single().syncStatus)

        answerAll()
        assertEquals(WorkInfo.State.SUCCEEDED, runSync())
        assertEquals(listOf("time/start.php", "report/signature.php"), requests().map { it.first })
        assertEquals(SyncStatus.SYNCED, times().single().syncStatus)
        assertEquals(SyncStatus.SYNCED, reports().single().syncStatus)
    }
}
