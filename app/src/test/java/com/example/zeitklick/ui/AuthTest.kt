package com.example.zeitklick.ui

import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.example.zeitklick.R
import com.example.zeitklick.TestApp
import com.example.zeitklick.ui.auth.LoginActivity
import com.example.zeitklick.ui.auth.RegisterActivity
import com.example.zeitklick.ui.main.MainActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private val context = TestApp.start()
    private fun token() = context.getSharedPreferences("zeitklick_prefs", Context.MODE_PRIVATE).getString("token", null)

    init {
        TestApp.answer { call, request ->
            when {
                call == "POST /api/register.php" -> TestApp.json("""{"id":5,"message":"registriert"}""")
                call == "POST /api/login.php" && request.body.readUtf8().contains("\"password\":\"geheim\"") ->
                    TestApp.json("""{"token":"abc123","user":{"id":5,"name":"Eva","email":"eva@example.com","role":"employee"}}""")
                else -> TestApp.json("""{"error":"Anmeldung fehlgeschlagen"}""", 401)
            }
        }
    }

    @Test
    fun registerSendsAccountAndReturnsToLoginButRefusesEmptyField() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextView>(R.id.tvRegisterLink).performClick()
        val activity = Robolectric.buildActivity(RegisterActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        activity.findViewById<EditText>(R.id.etName).setText("Eva")
        activity.findViewById<EditText>(R.id.etPassword).setText("geheim")
        activity.findViewById<Button>(R.id.btnRegister).performClick()
        assertEquals("Bitte alle Felder ausfüllen", ShadowToast.getTextOfLatestToast())
        assertNull(TestApp.server.takeRequest(200, TimeUnit.MILLISECONDS))

        activity.findViewById<EditText>(R.id.etEmail).setText("eva@example.com")
        activity.findViewById<Button>(R.id.btnRegister).performClick()
        TestApp.waitFor { activity.isFinishing }
        assertEquals("Registrierung erfolgreich", ShadowToast.getTextOfLatestToast())
        val request = TestApp.server.takeRequest(1, TimeUnit.SECONDS)!!
        assertEquals("/api/register.php", request.path)
        assertEquals("""{"name":"Eva","email":"eva@example.com","password":"geheim"}""", request.body.readUtf8())
    }

    @Test
    fun loginStoresTokenAndOpensMainScreenButRefusalStoresNothing() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etEmail).setText("eva@example.com")
        activity.findViewById<EditText>(R.id.etPassword).setText("falsch")
        activity.findViewById<Button>(R.id.btnLogin).performClick()
        TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "Anmeldung fehlgeschlagen" }
        assertNull(token())
        assertTrue(!activity.isFinishing)

        activity.findViewById<EditText>(R.id.etPassword).setText("geheim")
        activity.findViewById<Button>(R.id.btnLogin).performClick()
        TestApp.waitFor { activity.isFinishing }
        assertEquals("abc123", token())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun loginWithEmptyEmailIsRefusedWithoutRequest() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etPassword).setText("geheim")
        activity.findViewById<Button>(R.id.btnLogin).performClick()
        assertEquals("Bitte E-Mail und Passwort eingeben", ShadowToast.getTextOfLatestToast())
        assertNull(TestApp.server.takeRequest(200, TimeUnit.MILLISECONDS))
    }
}
