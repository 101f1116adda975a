/*
 * Room database over time entries, work reports, report field values and report images.
 * getDatabase builds it once and returns that same shared instance on later calls. The DAOs are
 * obtained from that instance.
 */
package com.example.zeitklick.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.zeitklick.data.local.dao.ReportDao
import com.example.zeitklick.data.local.dao.TimeDao
import com.example.zeitklick.data.local.entities.ReportFieldValue
import com.example.zeitklick.data.local.entities.ReportImage
import com.example.zeitklick.data.local.entities.TimeEntry
import com.example.zeitklick.data.local.entities.WorkReport

@Database(
    entities = [
        TimeEntry::class,
        WorkReport::class,
        ReportFieldValue::class,
        ReportImage::class
    ],
    version = 9,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun timeDao(): TimeDao
    abstract fun reportDao(): ReportDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Inside the lock INSTANCE is read again, so two threads that pass the unlocked check
         * together still build only one database. Passing the application context keeps the
         * singleton from holding on to an Activity.
         */
        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "zeitklick_database"
                )
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
