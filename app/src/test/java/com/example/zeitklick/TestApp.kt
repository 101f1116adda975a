package com.example.zeitklick

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.EditText
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.example.zeitklick.data.local.AppDatabase
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's singletons outlive a test in Robolectric's sandbox: start() gives each test a fresh database, WorkManager
 * (which the app's host starts through androidx.startup) and token. The backend is a MockWebServer. */
object TestApp {
    val server = MockWebServer().apply {
        start()
        if (System.getProperty("zeitklick.baseUrl") == null) System.setProperty("zeitklick.baseUrl", url("/api/").toString())
    }

    fun start(token: String? = null): Context {
        val context = RuntimeEnvironment.getApplication()
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply {
            isAccessible = true
            (get(null) as AppDatabase?)?.close()
            set(null, null)
        }
        val executor = WorkManagerTaskExecutor(Executors.newSingleThreadExecutor())
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, Configuration.Builder().build(), executor, true))
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) Unit
        context.getSharedPreferences("zeitklick_prefs", Context.MODE_PRIVATE).edit().putString("token", token).commit()
        return context
    }

    /** Answers each request by its "METHOD path". */
    fun answer(answer: (String, RecordedRequest) -> Pair<Int, String>) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                answer("${request.method} ${request.path}", request).let { MockResponse().setResponseCode(it.first).setBody(it.second) }
        }
    }

    fun requests() = generateSequence { server.takeRequest(300, TimeUnit.MILLISECONDS) }.toList()

    /** Runs the main looper until the condition holds; database and network work on other threads. */
    fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("condition not met in time")
    }
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.click(id: Int) = findViewById<android.view.View>(id).performClick()

fun Activity.text(id: Int) = findViewById<android.widget.TextView>(id).text.toString()
