package com.example.zeitklick.data.remote.dto

import com.squareup.moshi.Json

/**
 * DTO: Stoppt eine gestartete Zeiterfassung
 */
data class TimeStopRequest(
    val id: Long,
    @Json(name = "end_time") val endTime: String
)
