package com.example.zeitklick.ui

import android.widget.ActionMenuView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.zeitklick.R
import com.example.zeitklick.TestApp
import com.example.zeitklick.data.local.AppDatabase
import com.example.zeitklick.data.local.entities.TimeEntry
import com.example.zeitklick.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    @Test
    fun listsEntriesNewestFirstAndFollowsSyncStatus() {
        val context = TestApp.start()
        val timeDao = AppDatabase.getDatabase(context).timeDao()
        val stoppedId = runBlocking {
            val id = timeDao.insert(TimeEntry(userId = 1, startTime = 1_000_000, endTime = 4_600_000, type = "work", constructionSite = "Alt"))
            timeDao.insert(TimeEntry(userId = 1, startTime = 5_000_000, type = "travel", constructionSite = "Neu"))
            id
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<ActionMenuView>(R.id.bottom_navigation).menu.performIdentifierAction(R.id.navigation_history, 0)

        fun rows(): List<List<String>> {
            val list = activity.findViewById<RecyclerView>(R.id.recyclerView) ?: return emptyList()
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
            return (0 until list.childCount).map { i ->
                val row = list.getChildAt(i)
                listOf(R.id.tvSite, R.id.tvTimeRange, R.id.tvType, R.id.tvStatus).map { row.findViewById<TextView>(it).text.toString() }
            }
        }
        TestApp.waitFor { rows().size == 2 }
        val (newest, oldest) = rows()
        assertEquals(listOf("Neu", "travel", "PENDING"), listOf(newest[0], newest[2], newest[3]))
        assertEquals(listOf("Alt", "work", "PENDING"), listOf(oldest[0], oldest[2], oldest[3]))
        assertTrue(newest[1].endsWith("– "))
        assertEquals(2, oldest[1].split(":").size - 1)

        runBlocking { timeDao.markSynced(stoppedId, 42) }
        TestApp.waitFor { rows().getOrNull(1)?.get(3) == "SYNCED" }
    }
}
