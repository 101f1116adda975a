/*
 * Upload body linking a signature string and its type to report_id.
 */
package com.example.zeitklick.data.remote.dto

import com.squareup.moshi.Json

data class SignatureRequest(
    @Json(name = "report_id") val reportId: Long,
    val signature: String,
    val type: String
)
