/*
 * Hosts the three main screens in one container and switches between them from a bottom menu. Each
 * tap builds a new fragment and replaces the one shown, without a back-stack entry. Each creation
 * also registers the periodic background sync under the unique name in `SYNC_WORK`.
 */
package com.example.zeitklick.ui.main

import android.os.Bundle
import android.widget.ActionMenuView
import androidx.fragment.app.FragmentActivity
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.example.zeitklick.R
import com.example.zeitklick.ui.history.HistoryFragment
import com.example.zeitklick.ui.report.ReportCreationFragment
import com.example.zeitklick.worker.SyncWorker
import java.util.concurrent.TimeUnit

class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val bottomNavigation = findViewById<ActionMenuView>(R.id.bottom_navigation)
        // The menu resource is inflated into the view's own menu, whose item ids are the ones
        // `showScreen` compares.
        menuInflater.inflate(R.menu.bottom_nav_menu, bottomNavigation.menu)
        bottomNavigation.setOnMenuItemClickListener { item ->
            showScreen(item.itemId)
            // Returning true marks the tap as handled.
            true
        }
        // Only a fresh start places the time screen; after recreation the fragment manager
        // restores the screen that was shown, and placing one here would replace it.
        if (savedInstanceState == null) showScreen(R.id.navigation_time)

        scheduleSync()
    }

    private fun showScreen(itemId: Int) {
        // Any id other than report or history, `navigation_time` included, falls back to the time
        // screen.
        val fragment = when (itemId) {
            R.id.navigation_report -> ReportCreationFragment()
            R.id.navigation_history -> HistoryFragment()
            else -> TimeTrackingFragment()
        }
        // Without `addToBackStack`, Back leaves the activity rather than stepping through earlier
        // screens.
        supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, fragment).commit()
    }

    // KEEP leaves an already scheduled sync as it is, so every start does not postpone the next run.
    private fun scheduleSync() {
        // Fifteen minutes is the shortest interval WorkManager allows for periodic work, and the
        // CONNECTED constraint holds each run until some network is available.
        val request = PeriodicWorkRequestBuilder<SyncWorker>(15, TimeUnit.MINUTES)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork(SYNC_WORK, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    companion object {
        /**
         * The unique work name, which `StartTest` also reads to find the scheduled request.
         */
        const val SYNC_WORK = "zeitklick_sync"
    }
}
