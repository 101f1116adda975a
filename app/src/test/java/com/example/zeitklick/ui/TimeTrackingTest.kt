package com.example.zeitklick.ui

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.example.zeitklick.R
import com.example.zeitklick.TestApp
import com.example.zeitklick.data.local.AppDatabase
import com.example.zeitklick.data.local.entities.SyncStatus
import com.example.zeitklick.data.local.entities.TimeEntry
import com.example.zeitklick.ui.main.MainActivity
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TimeTrackingTest {
    private val context = TestApp.start()
    private val timeDao = AppDatabase.getDatabase(context).timeDao()

    private fun times() = runBlocking { timeDao.getAllTimes().first() }

    private fun openTimeScreen() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun startStoresPendingEntryAndRunsTimerStopEndsItAndResets() {
        val activity = openTimeScreen()
        val button = activity.findViewById<Button>(R.id.btnStartStop)
        val timer = activity.findViewById<TextView>(R.id.tvTimer)
        activity.findViewById<EditText>(R.id.etConstructionSite).setText("Musterstraße 1")
        activity.findViewById<Button>(R.id.rbPause).performClick()

        button.performClick()
        TestApp.waitFor { button.text == "Stop" }
        val started = times().single()
        assertEquals("pause", started.type)
        assertEquals("Musterstraße 1", started.constructionSite)
        assertEquals(null, started.endTime)
        assertEquals(SyncStatus.PENDING, started.syncStatus)
        Thread.sleep(1_100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("00:00:01", timer.text.toString())

        button.performClick()
        TestApp.waitFor { button.text == "Start" }
        assertNotNull(times().single().endTime)
        assertEquals("00:00:00", timer.text.toString())
    }

    @Test
    fun emptySiteIsRefused() {
        val activity = openTimeScreen()
        activity.findViewById<Button>(R.id.btnStartStop).performClick()
        assertEquals("Bitte Baustelle eingeben", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(times().isEmpty())
    }

    @Test
    fun reopenedScreenShowsTheRunningEntry() {
        val startTime = System.currentTimeMillis() - 3_725_000
        runBlocking { timeDao.insert(TimeEntry(userId = 1, startTime = startTime, type = "work", constructionSite = "Halle 3")) }
        val activity = openTimeScreen()
        val button = activity.findViewById<Button>(R.id.btnStartStop)
        TestApp.waitFor { button.text == "Stop" }
        assertEquals("01:02:05", activity.findViewById<TextView>(R.id.tvTimer).text.toString())
        assertTrue(!activity.findViewById<EditText>(R.id.etConstructionSite).isEnabled)
    }
}
