/*
 * Either skips to the main screen when a non-empty token is already saved in the private
 * preference file "zeitklick_prefs", or shows a form that posts email and password to the server.
 * Only a successful response with a decoded body has its token saved under the same key, after
 * which the main screen opens. Registration is a separate activity, reached through a link, and it
 * comes back here by finishing.
 */
package com.example.zeitklick.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.example.zeitklick.R
import com.example.zeitklick.data.remote.RetrofitClient
import com.example.zeitklick.data.remote.dto.LoginRequest
import com.example.zeitklick.ui.main.MainActivity
import kotlinx.coroutines.launch

/**
 * The launcher. The token it stores is what SyncWorker sends; with one already stored it goes straight on.
 */
class LoginActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("zeitklick_prefs", Context.MODE_PRIVATE)
        // A missing key yields the default "", so only a real, non-empty token skips the form.
        if (!prefs.getString("token", "").isNullOrEmpty()) {
            openMain()
            // Returning before `setContentView` avoids building a form for an activity that
            // `openMain` has already finished.
            return
        }
        setContentView(R.layout.activity_login)

        val etEmail = findViewById<EditText>(R.id.etEmail)
        val etPassword = findViewById<EditText>(R.id.etPassword)
        findViewById<TextView>(R.id.tvRegisterLink).setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            val email = etEmail.text.toString()
            val password = etPassword.text.toString()
            // Fields are checked only for emptiness, so a space counts as input; when either field
            // is empty, nothing is sent to the server.
            if (email.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Bitte E-Mail und Passwort eingeben", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // `lifecycleScope` cancels the request when the activity is destroyed, so a late
            // answer does not touch a screen that is gone.
            lifecycleScope.launch {
                try {
                    val response = RetrofitClient.apiService.login(LoginRequest(email, password))
                    val body = response.body()
                    // A success status with no decoded body is treated like a refusal, and no
                    // token is saved.
                    if (response.isSuccessful && body != null) {
                        // `apply` writes to disk in the background, but the value is visible in
                        // memory at once, so `MainActivity` can read it right away.
                        prefs.edit().putString("token", body.token).apply()
                        openMain()
                    } else {
                        Toast.makeText(this@LoginActivity, "Anmeldung fehlgeschlagen", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    // Any thrown exception ends here, such as a failed connection or a body the
                    // converter cannot read.
                    Toast.makeText(this@LoginActivity, "Server nicht erreichbar", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun openMain() {
        // Finishing after the start takes this screen off the back stack, so Back on the main
        // screen does not return to the form.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
