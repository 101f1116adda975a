/*
 * Follows the launch path with a saved token. `LoginActivity` has to start `MainActivity` without
 * showing its form, and the main screen has to open on the time screen. Each menu item has to swap
 * in its own fragment. Exactly one periodic `SyncWorker` request, requiring a connected network,
 * has to be registered under `MainActivity.SYNC_WORK`.
 */
package com.example.zeitklick.ui

import android.widget.ActionMenuView
import androidx.work.NetworkType
import androidx.work.impl.WorkManagerImpl
import com.example.zeitklick.R
import com.example.zeitklick.TestApp
import com.example.zeitklick.ui.auth.LoginActivity
import com.example.zeitklick.ui.history.HistoryFragment
import com.example.zeitklick.ui.main.MainActivity
import com.example.zeitklick.ui.main.TimeTrackingFragment
import com.example.zeitklick.ui.report.ReportCreationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherWithTokenOpensMainScreenWhichNavigatesAndSchedulesSync() {
        // Starting with a token also resets WorkManager, so the unique-work query below sees only
        // what this launch scheduled.
        val context = TestApp.start(token = "stored")
        val launcher = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        // Building `MainActivity` from the recorded intent reproduces the launcher's start.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        fun screen() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        assertTrue(screen() is TimeTrackingFragment)
        val menu = main.findViewById<ActionMenuView>(R.id.bottom_navigation).menu
        // Going to report, then history, then back to time covers every branch of `showScreen`,
        // including the fallback to the default screen.
        for ((item, screenClass) in listOf(
            R.id.navigation_report to ReportCreationFragment::class.java,
            R.id.navigation_history to HistoryFragment::class.java,
            R.id.navigation_time to TimeTrackingFragment::class.java
        )) {
            menu.performIdentifierAction(item, 0)
            // Each switch is a committed fragment transaction, so the test runs the main looper
            // until the container holds the expected class.
            TestApp.waitFor { screenClass.isInstance(screen()) }
        }

        // Casting to the implementation class gives access to the stored work spec, which holds
        // the constraints and the worker class name.
        val work = WorkManagerImpl.getInstance(context)
        // `single` fails if more than one request sits under the name.
        val id = work.getWorkInfosForUniqueWork(MainActivity.SYNC_WORK).get().single().id
        val spec = work.workDatabase.workSpecDao().getWorkSpec(id.toString())!!
        assertEquals(listOf(true, NetworkType.CONNECTED), listOf(spec.isPeriodic, spec.constraints.requiredNetworkType))
        // WorkManager stores the worker as a class name and builds the worker from it for each
        // run, so the name is compared as a string.
        assertEquals("com.example.zeitklick.worker.SyncWorker", spec.workerClassName)
    }
}
