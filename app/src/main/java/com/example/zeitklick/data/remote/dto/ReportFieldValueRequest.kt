/*
 * One report field value, serialized with the JSON key field_id.
 */
package com.example.zeitklick.data.remote.dto

import com.squareup.moshi.Json

data class ReportFieldValueRequest(
    @Json(name = "field_id") val fieldId: Int,
    val value: String
)
