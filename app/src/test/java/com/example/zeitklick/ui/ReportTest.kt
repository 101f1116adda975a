package com.example.zeitklick.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ActionMenuView
import android.widget.Button
import android.widget.EditText
import com.example.zeitklick.R
import com.example.zeitklick.TestApp
import com.example.zeitklick.data.local.AppDatabase
import com.example.zeitklick.data.local.entities.SyncStatus
import com.example.zeitklick.ui.main.MainActivity
import com.github.gcacace.signaturepad.views.SignaturePad
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    private val context = TestApp.start()
    private val reportDao = AppDatabase.getDatabase(context).reportDao()
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        it.findViewById<ActionMenuView>(R.id.bottom_navigation).menu.performIdentifierAction(R.id.navigation_report, 0)
        TestApp.waitFor { it.findViewById<SignaturePad>(R.id.signaturePadCustomer) != null }
    }
    private val pad = activity.findViewById<SignaturePad>(R.id.signaturePadCustomer)

    private fun reports() = runBlocking { reportDao.getAllReports().first() }

    private fun fill(site: String, description: String) {
        activity.findViewById<EditText>(R.id.etSite).setText(site)
        activity.findViewById<EditText>(R.id.etDescription).setText(description)
        activity.findViewById<EditText>(R.id.etPerformance).setText("Fliesen verlegt")
        activity.findViewById<EditText>(R.id.etDuration).setText("90")
    }

    private fun sign() {
        val time = SystemClock.uptimeMillis()
        val points = listOf(20f to 20f, 60f to 50f, 100f to 40f, 140f to 80f, 180f to 60f)
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20L, action, x, y, 0))
        }
    }

    @Test
    fun savesPendingReportWithSignatureThenOneWithoutAndClearsFields() {
        fill("Baustelle Nord", "Bad gefliest")
        sign()
        assertTrue(!pad.isEmpty)
        activity.findViewById<Button>(R.id.btnSubmit).performClick()
        TestApp.waitFor { reports().size == 1 && activity.findViewById<EditText>(R.id.etSite).text.isEmpty() }
        assertEquals("Bericht gespeichert und wird synchronisiert", ShadowToast.getTextOfLatestToast())
        val report = reports().single()
        assertEquals("Baustelle Nord", report.constructionSite)
        assertEquals("Bad gefliest", report.description)
        assertEquals("Fliesen verlegt", report.performance)
        assertEquals(90, report.duration)
        assertEquals(SyncStatus.PENDING, report.syncStatus)
        val signature = File(report.signatureCustomer!!)
        assertEquals(context.filesDir, signature.parentFile)
        assertTrue(signature.name.endsWith(".png") && signature.length() > 0)
        assertTrue(pad.isEmpty)

        fill("Baustelle Süd", "Wand verputzt")
        activity.findViewById<Button>(R.id.btnSubmit).performClick()
        TestApp.waitFor { reports().size == 2 }
        assertNull(reports().first().signatureCustomer)
    }

    @Test
    fun missingDescriptionIsRefusedAndClearButtonEmptiesPad() {
        fill("Baustelle Nord", "")
        activity.findViewById<Button>(R.id.btnSubmit).performClick()
        assertEquals("Baustelle und Beschreibung sind Pflichtfelder", ShadowToast.getTextOfLatestToast())
        TestApp.waitFor { true }
        assertTrue(reports().isEmpty())

        sign()
        assertTrue(!pad.isEmpty)
        activity.findViewById<Button>(R.id.btnClearCustomer).performClick()
        assertTrue(pad.isEmpty)
    }
}
