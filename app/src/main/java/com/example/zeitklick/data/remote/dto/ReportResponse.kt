/*
 * Reply carrying an id and a message, shared by several endpoints.
 */
package com.example.zeitklick.data.remote.dto

data class ReportResponse(
    val id: Long,
    val message: String
)
