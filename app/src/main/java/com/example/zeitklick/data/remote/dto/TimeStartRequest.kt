package com.example.zeitklick.data.remote.dto

import com.squareup.moshi.Json

/**
 * DTO: Startet eine neue Zeiterfassung
 */
data class TimeStartRequest(
    @Json(name = "start_time") val startTime: String,
    val type: String,
    @Json(name = "construction_site") val constructionSite: String
)
