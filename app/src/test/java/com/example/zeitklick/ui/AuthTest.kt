/*
 * Robolectric tests of the log-in and registration screens against the shared `MockWebServer`. The
 * dispatcher set in `init` accepts every registration, accepts a log-in only when the body holds
 * the password "geheim", and answers 401 to everything else. Each test first checks that an empty
 * field produces its toast without any request. It then drives the network path and runs the main
 * looper until the activity finishes.
 */
package com.example.zeitklick.ui

import android.content.Context
import com.example.zeitklick.R
import com.example.zeitklick.TestApp
import com.example.zeitklick.click
import com.example.zeitklick.type
import com.example.zeitklick.ui.auth.LoginActivity
import com.example.zeitklick.ui.auth.RegisterActivity
import com.example.zeitklick.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    /**
     * `TestApp.start` with no token clears the saved token, resets the database and WorkManager,
     * and drains requests left by earlier tests.
     */
    private val context = TestApp.start()

    init {
        TestApp.answer { call, request ->
            when {
                call == "POST /api/register.php" -> 200 to """{"id":5,"message":"ok"}"""
                // Because `&&` reads the body only for log-in calls, and `readUtf8` consumes the
                // buffer, registration bodies stay unread for the register test to inspect.
                call == "POST /api/login.php" && request.body.readUtf8().contains("\"password\":\"geheim\"") ->
                    200 to """{"token":"abc","user":{"id":5,"name":"Eva","email":"e@x.de","role":"employee"}}"""
                else -> 401 to """{"error":"refused"}"""
            }
        }
    }

    @Test
    fun registerRefusesEmptyFieldThenSendsAccountAndReturnsToLogin() {
        // With no token saved, setup shows the form; the link click only records the started
        // intent, because Robolectric does not launch it.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.tvRegisterLink)
        // Building `RegisterActivity` from the recorded intent reproduces the launch made by the
        // link.
        val activity = Robolectric.buildActivity(RegisterActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        activity.type(R.id.etName, "Eva")
        activity.type(R.id.etPassword, "geheim")
        // The email is still empty, so this click only raises the toast.
        activity.click(R.id.btnRegister)
        assertEquals("Bitte alle Felder ausfüllen", getTextOfLatestToast())

        activity.type(R.id.etEmail, "e@x.de")
        activity.click(R.id.btnRegister)
        // `isFinishing` becomes true only on the success branch, so waiting on it also waits for
        // the response.
        TestApp.waitFor { activity.isFinishing }
        assertEquals("Registrierung erfolgreich", getTextOfLatestToast())
        // `single` also proves that the first, refused click sent nothing.
        val request = TestApp.requests().single()
        // The body carries the three `RegisterRequest` properties under these names and in this
        // order.
        assertEquals("/api/register.php" to """{"name":"Eva","email":"e@x.de","password":"geheim"}""", request.path to request.body.readUtf8())
    }

    @Test
    fun loginRefusesEmptyFieldAndWrongPasswordThenStoresTokenAndOpensMainScreen() {
        val prefs = context.getSharedPreferences("zeitklick_prefs", Context.MODE_PRIVATE)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.type(R.id.etPassword, "falsch")
        activity.click(R.id.btnLogin)
        assertEquals("Bitte E-Mail und Passwort eingeben", getTextOfLatestToast())
        // Nothing reaches the server while a field is empty.
        assertEquals(0, TestApp.requests().size)

        activity.type(R.id.etEmail, "e@x.de")
        activity.click(R.id.btnLogin)
        // The password "falsch" gets a 401, so the failure toast appears and no token is saved.
        TestApp.waitFor { getTextOfLatestToast() == "Anmeldung fehlgeschlagen" }
        assertEquals(null, prefs.getString("token", null))

        activity.type(R.id.etPassword, "geheim")
        activity.click(R.id.btnLogin)
        TestApp.waitFor { activity.isFinishing }
        assertEquals("abc", prefs.getString("token", null))
        // The next started activity is `MainActivity`, which `openMain` starts just before
        // finishing.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
