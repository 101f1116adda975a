/*
 * Robolectric tests that open `MainActivity`, pick a screen through the bottom menu, and check
 * both the widgets and the rows that the real Room database holds behind them. `times()` and
 * `reports()` take a flow's first emission, which gives a snapshot of the current table. The time
 * test also checks the live timer text and the report test the saved signature file. The history
 * test checks that the list follows a sync-status change made directly through the DAO.
 */
package com.example.zeitklick.ui

import android.os.Looper
import android.view.MotionEvent
import android.widget.ActionMenuView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.zeitklick.R
import com.example.zeitklick.TestApp
import com.example.zeitklick.click
import com.example.zeitklick.data.local.AppDatabase
import com.example.zeitklick.data.local.entities.SyncStatus.PENDING
import com.example.zeitklick.data.local.entities.TimeEntry
import com.example.zeitklick.text
import com.example.zeitklick.type
import com.example.zeitklick.ui.main.MainActivity
import com.github.gcacace.signaturepad.views.SignaturePad
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

/** The time, report and history screens, reached from the main screen. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val context = TestApp.start()
    private val database = AppDatabase.getDatabase(context)

    /**
     * `first` takes the current list and then cancels the collection, so each call is a fresh
     * one-off read.
     */
    private fun times() = runBlocking { database.timeDao().getAllTimes().first() }

    /**
     * The menu action goes through the same listener as a tap, and idling the main looper lets the
     * fragment transaction commit before views are looked up.
     */
    private fun open(item: Int = R.id.navigation_time) = Robolectric.buildActivity(MainActivity::class.java).setup().get().apply {
        findViewById<ActionMenuView>(R.id.bottom_navigation).menu.performIdentifierAction(item, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun timeStartRefusesEmptySiteThenStoresPendingEntryAndRunsTimerAndStopEndsIt() {
        val activity = open()
        // With the site still empty, the start is refused before anything is stored.
        activity.click(R.id.btnStartStop)
        assertEquals("Bitte Baustelle eingeben", getTextOfLatestToast())

        activity.type(R.id.etConstructionSite, "Hof 1")
        // Choosing the pause button has to be stored as the type "pause".
        activity.click(R.id.rbPause)
        activity.click(R.id.btnStartStop)
        // Waiting for the button label also covers the database insert, which runs off the main
        // thread.
        TestApp.waitFor { activity.text(R.id.btnStartStop) == "Stop" }
        // The single entry is stored as running, with no end time, and PENDING, so the next sync
        // picks it up.
        assertEquals(listOf("Hof 1", "pause", null, PENDING), times().map { listOf(it.constructionSite, it.type, it.endTime, it.syncStatus) }.single())
        // Both the real clock (the sleep) and the main looper's clock (`idleFor`) move on by about
        // a second before the timer text is read.
        Thread.sleep(1_100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("00:00:01", activity.text(R.id.tvTimer))

        activity.click(R.id.btnStartStop)
        TestApp.waitFor { activity.text(R.id.btnStartStop) == "Start" }
        // Stopping sets an end time on the same single row and resets the timer text to zero.
        assertEquals(listOf(true, "00:00:00"), listOf(times().single().endTime != null, activity.text(R.id.tvTimer)))
    }

    @Test
    fun reopenedTimeScreenShowsTheRunningEntry() {
        // 3,725,000 ms is 1 h 2 min 5 s, so the timer for an entry started that long ago must read
        // 01:02:05.
        val startTime = System.currentTimeMillis() - 3_725_000
        // Inserting straight through the DAO with no end time leaves a running entry for the
        // screen to find when it opens.
        runBlocking { database.timeDao().insert(TimeEntry(userId = 1, startTime = startTime, type = "work", constructionSite = "Hof")) }
        val activity = open()
        TestApp.waitFor { activity.text(R.id.btnStartStop) == "Stop" }
        assertEquals("01:02:05", activity.text(R.id.tvTimer))
    }

    @Test
    fun reportRefusesMissingDescriptionThenSavesPendingReportsWithAndWithoutSignature() {
        val activity = open(R.id.navigation_report)
        val pad = activity.findViewById<SignaturePad>(R.id.signaturePadCustomer)
        // Four touch events 20 ms apart move from x 20 through 60 and 100 to 140, with y
        // alternating between 20 and 50, and draw a stroke that leaves the pad non-empty.
        fun sign() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
            .forEachIndexed { i, action -> pad.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, action, 20f + 40 * i, 20f + 30 * (i % 2), 0)) }
        fun reports() = runBlocking { database.reportDao().getAllReports().first() }

        activity.type(R.id.etSite, "Nord")
        activity.type(R.id.etPerformance, "Fliesen verlegt")
        activity.type(R.id.etDuration, "90")
        // The description is still empty, so the submit is refused and nothing is saved.
        activity.click(R.id.btnSubmit)
        assertEquals("Baustelle und Beschreibung sind Pflichtfelder", getTextOfLatestToast())
        sign()
        // Clearing must empty the pad, so the next signature starts on a blank pad.
        activity.click(R.id.btnClearCustomer)
        assertEquals(true, pad.isEmpty)

        sign()
        activity.type(R.id.etDescription, "Bad")
        activity.click(R.id.btnSubmit)
        // A successful save clears the form, so an empty site field shows that the save has
        // finished.
        TestApp.waitFor { activity.text(R.id.etSite).isEmpty() }
        assertEquals("Bericht gespeichert und wird synchronisiert", getTextOfLatestToast())
        val report = reports().single()
        assertEquals(listOf("Nord", "Bad", "Fliesen verlegt", 90, PENDING),
            listOf(report.constructionSite, report.description, report.performance, report.duration, report.syncStatus))
        // The signature is written as a non-empty .png file directly in the app's files directory,
        // and the report keeps its path.
        val signature = File(report.signatureCustomer!!)
        assertEquals(listOf(context.filesDir, true), listOf(signature.parentFile, signature.name.endsWith(".png") && signature.length() > 0))
        // After saving, the pad and the remaining fields are reset as well.
        assertEquals(listOf(true, ""), listOf(pad.isEmpty, activity.text(R.id.etPerformance)))

        activity.type(R.id.etSite, "Süd")
        activity.type(R.id.etDescription, "Wand")
        // No signature is drawn this time, so this report is saved without a signature path.
        activity.click(R.id.btnSubmit)
        TestApp.waitFor { reports().size == 2 }
        // The unsigned second report comes first in the DAO's list, and its signature path is
        // null.
        assertEquals(null, reports().first().signatureCustomer)
    }

    @Test
    fun historyListsEntriesNewestFirstAndFollowsSyncStatus() {
        val timeDao = database.timeDao()
        // `also` runs the second insert but keeps the row id from the first, which is the entry
        // that has an end time.
        val stopped = runBlocking {
            timeDao.insert(TimeEntry(userId = 1, startTime = 0, endTime = 3_600_000, type = "work", constructionSite = "Alt"))
                .also { timeDao.insert(TimeEntry(userId = 1, startTime = 7_200_000, type = "travel", constructionSite = "Neu")) }
        }
        val list = open(R.id.navigation_history).findViewById<RecyclerView>(R.id.recyclerView)
        fun rows() = list.run {
            // Laying the list out by hand in a 1000 by 2000 box makes the `RecyclerView` create
            // and bind its rows before they are read.
            layout(0, 0, 1000, 2000)
            (0 until childCount).map { i ->
                listOf(R.id.tvSite, R.id.tvTimeRange, R.id.tvType, R.id.tvStatus).joinToString("|") {
                    // Hours and minutes are masked, because the formatted times depend on the
                    // device time zone.
                    getChildAt(i).findViewById<TextView>(it).text.toString().replace(Regex("\\d\\d:\\d\\d"), "hh:mm")
                }
            }
        }
        TestApp.waitFor { rows().size == 2 }
        // The running entry, which started two hours later, is listed first, and its range ends
        // after the dash.
        assertEquals(listOf("Neu|01.01.1970 hh:mm – |travel|PENDING", "Alt|01.01.1970 hh:mm – 01.01.1970 hh:mm|work|PENDING"), rows())

        // Marking the ended entry synced with server id 42 must reach the second row through the
        // flow, without reopening the screen.
        runBlocking { timeDao.markSynced(stopped, 42) }
        TestApp.waitFor { rows()[1].endsWith("SYNCED") }
    }
}
