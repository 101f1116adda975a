package com.example.zeitklick

import android.content.Context
import android.os.Looper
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

/**
 * Robolectric keeps one sandbox for all tests, so the app's singletons outlive a test: start() gives each test a
 * fresh database and WorkManager. The backend is a MockWebServer, unless zeitklick.baseUrl names one.
 */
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
        // The app's host initializes WorkManager through androidx.startup, which Robolectric does not run.
        val configuration = Configuration.Builder().build()
        WorkManagerImpl.setDelegate(
            WorkManagerImpl(context, configuration, WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), true)
        )
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) Unit
        if (token != null) {
            context.getSharedPreferences("zeitklick_prefs", Context.MODE_PRIVATE).edit().putString("token", token).commit()
        }
        return context
    }

    /** Answers each request with the response that answer gives for "METHOD path". */
    fun answer(answer: (String, RecordedRequest) -> MockResponse) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer("${request.method} ${request.path}", request)
        }
    }

    fun json(body: String, code: Int = 200) = MockResponse().setResponseCode(code).setBody(body)

    /** Runs the main looper until the condition holds, while database and network work on other threads. */
    fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("condition not met in time")
    }
}
