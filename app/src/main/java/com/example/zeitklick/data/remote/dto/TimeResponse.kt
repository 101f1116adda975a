package com.example.zeitklick.data.remote.dto

/**
 * DTO: Serverantwort zu einer Zeiterfassung
 */
data class TimeResponse(
    val id: Long,
    val message: String
)
