/*
 * Runs `SyncWorker` as a one-off WorkManager job against the `MockWebServer` and checks the calls
 * it sends and the sync status and server id left on each row. `serve` numbers successful answers
 * from 100 on and fails the paths it names with a 500. `store` saves one time entry per given end
 * time plus one signed report. `rows` lists the time entries, then the reports. The tests cover a
 * full run followed by a stop run, a run without a token, and a retry after failed calls.
 */
package com.example.zeitklick.worker

import android.util.Base64
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo.State
import androidx.work.WorkManager
import com.example.zeitklick.TestApp
import com.example.zeitklick.data.local.AppDatabase
import com.example.zeitklick.data.local.entities.SyncStatus.PENDING
import com.example.zeitklick.data.local.entities.SyncStatus.SYNCED
import com.example.zeitklick.data.local.entities.TimeEntry
import com.example.zeitklick.data.local.entities.WorkReport
import com.example.zeitklick.repository.AppRepository
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncWorkerTest {
    /**
     * The token "tok" is what every request must carry in its Bearer header.
     */
    private val context = TestApp.start(token = "tok")
    private val repository = AppRepository(context)
    /**
     * The worker sends these bytes Base64-encoded; the first test compares the two.
     */
    private val png = File(context.filesDir, "sig.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
    /**
     * One counter serves every answer in a test, and a failed call takes no id, so ids keep rising
     * across runs.
     */
    private var nextId = 100

    /** The server gives ids from 100 on, and a 500 for the paths in failing. */
    private fun serve(vararg failing: String) = TestApp.answer { call, _ ->
        if (call.removePrefix("POST /api/") in failing) 500 to "{}" else 200 to """{"id":${nextId++},"message":"ok"}"""
    }

    /** Runs SyncWorker through WorkManager: its end state and the requests as "path body". */
    private fun sync(): Pair<State, List<String>> {
        val request = OneTimeWorkRequestBuilder<SyncWorker>().build()
        val work = WorkManager.getInstance(context).apply { enqueue(request) }
        // Waits until the job has succeeded, failed or been cancelled.
        TestApp.waitFor { work.getWorkInfoById(request.id).get()!!.state.isFinished }
        return work.getWorkInfoById(request.id).get()!!.state to TestApp.requests().map {
            // Every request is checked for the Bearer header built from the saved token.
            assertEquals("Bearer tok", it.getHeader("Authorization"))
            it.path!!.removePrefix("/api/") + " " + it.body.readUtf8()
        }
    }

    private fun paths() = sync().second.map { it.substringBefore(' ') }

    private fun rows() = AppDatabase.getDatabase(context).run {
        // The time list is reversed before the reports are appended, which in these tests puts the
        // entries in the order `store` inserted them.
        runBlocking { timeDao().getAllTimes().first().reversed() + reportDao().getAllReports().first() }
    }.map { if (it is TimeEntry) it.syncStatus to it.serverId else (it as WorkReport).syncStatus to it.serverId }

    private fun store(vararg ends: Long?) = runBlocking {
        // A null end time leaves an entry running, while a value gives an entry that still has to
        // be stopped on the server.
        ends.forEach { repository.insertTime(TimeEntry(userId = 1, startTime = 0, endTime = it, type = "work", constructionSite = "Nord")) }
        repository.insertReport(WorkReport(userId = 1, constructionSite = "Nord", description = "Bad", performance = "Fliesen",
            duration = 90, notes = null, signatureCustomer = png.path, signatureEmployee = null, createdAt = 0))
    }

    @Test
    fun sendsTimesReportsAndSignaturesAndStopsEntriesInTheNextRun() {
        serve()
        // One running entry and one ended at 60,000 ms, plus the signed report.
        store(null, 60_000)
        // This copy is loaded before any sync, so its server id is still null.
        val running = runBlocking { repository.getActiveTimeEntry()!! }
        val (state, sent) = sync()
        assertEquals(State.SUCCEEDED, state)
        // Both entries are started and then the report is created and its signature sent; no stop
        // for the ended entry is sent in this same run.
        assertEquals(listOf("time/start.php", "time/start.php", "report/create.php", "report/signature.php"), sent.map { it.substringBefore(' ') })
        assertEquals(true, sent[2].contains("{\"construction_site\":\"Nord\",\"description\":\"Bad\",\"performance\":\"Fliesen\",\"duration\":90"))
        val base64 = Base64.encodeToString(png.readBytes(), Base64.NO_WRAP)
        // The report got id 102 after the two starts, and the signature call names that id and
        // carries the file's bytes as unwrapped Base64.
        assertEquals("""report/signature.php {"report_id":102,"signature":"$base64","type":"customer"}""", sent[3])
        // The ended entry keeps its server id but stays PENDING, because its stop call is still
        // due.
        assertEquals(listOf(SYNCED to 100L, PENDING to 101L, SYNCED to 102L), rows())

        // The time screen stops its own copy, loaded before the sync stored the server id.
        runBlocking { repository.updateTime(running.copy(endTime = 120_000)) }
        // Both stops go by server id; `updateTime` carried id 100 over to the stale copy, so no
        // second start is sent for it.
        assertEquals(listOf("time/stop.php {\"id\":100", "time/stop.php {\"id\":101"), sync().second.map { it.substringBefore(',') })
        assertEquals(listOf(SYNCED to 100L, SYNCED to 101L, SYNCED to 102L), rows())
    }

    @Test
    fun withoutTokenTheRunFailsAndSendsNothing() {
        // Restarting with a null token clears the saved one; the run then fails without contacting
        // the server.
        TestApp.start(token = null)
        serve()
        store(null)
        assertEquals(State.FAILED to emptyList<String>(), sync())
    }

    @Test
    fun failedCallsLeaveRowsPendingAndTheNextRunCreatesNothingTwice() {
        // The start and the signature fail, while report creation succeeds and takes id 100,
        // because failed calls take no id.
        serve("time/start.php", "report/signature.php")
        store(null)
        assertEquals(listOf("time/start.php", "report/create.php", "report/signature.php"), paths())
        // The time entry has no server id; the report keeps 100 but stays PENDING until its
        // signature is sent.
        assertEquals(listOf(PENDING to null, PENDING to 100L), rows())

        serve()
        // The second run repeats only what failed, the start and the signature, and creates no
        // second report.
        assertEquals(listOf("time/start.php", "report/signature.php"), paths())
        // The entry gets the next id, 101, and the report keeps 100.
        assertEquals(listOf(SYNCED to 101L, SYNCED to 100L), rows())
    }
}
