/*
 * Reads name, email and password, refuses the form when any of them is empty, and posts them as a
 * `RegisterRequest`. Only the HTTP status decides the outcome; the response body is never read,
 * and no token is saved. On success the activity finishes, so the user still has to log in
 * afterwards.
 */
package com.example.zeitklick.ui.auth

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.example.zeitklick.R
import com.example.zeitklick.data.remote.RetrofitClient
import com.example.zeitklick.data.remote.dto.RegisterRequest
import kotlinx.coroutines.launch

/**
 * Creates an account, then returns to the log-in screen that opened it.
 */
class RegisterActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        val etName = findViewById<EditText>(R.id.etName)
        val etEmail = findViewById<EditText>(R.id.etEmail)
        val etPassword = findViewById<EditText>(R.id.etPassword)
        // The log-in link only finishes this activity instead of starting a new one, so the screen
        // that opened it shows again.
        findViewById<TextView>(R.id.tvLoginLink).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnRegister).setOnClickListener {
            val name = etName.text.toString()
            val email = etEmail.text.toString()
            val password = etPassword.text.toString()
            // Emptiness is the only check; a blank space passes, and neither the email format nor
            // the password length is examined here.
            if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Bitte alle Felder ausfüllen", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            lifecycleScope.launch {
                try {
                    // The suspend call runs inside `lifecycleScope`, so destroying the activity
                    // cancels it.
                    val response = RetrofitClient.apiService.register(RegisterRequest(name, email, password))
                    if (response.isSuccessful) {
                        Toast.makeText(this@RegisterActivity, "Registrierung erfolgreich", Toast.LENGTH_SHORT).show()
                        // Finishing right after the toast returns to the screen below; the toast
                        // still shows, because it is not tied to this activity's window.
                        finish()
                    } else {
                        Toast.makeText(this@RegisterActivity, "Registrierung fehlgeschlagen", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    // Connection failures and unreadable responses both end here; the form stays
                    // filled in, ready for another try.
                    Toast.makeText(this@RegisterActivity, "Server nicht erreichbar", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
