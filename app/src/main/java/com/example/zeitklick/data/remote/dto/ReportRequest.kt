/*
 * JSON body for creating a report, with snake_case keys for the site and creation time. Moshi's
 * default settings leave null notes or fields out of the output.
 */
package com.example.zeitklick.data.remote.dto

import com.squareup.moshi.Json

data class ReportRequest(
    @Json(name = "construction_site") val constructionSite: String,
    val description: String,
    val performance: String,
    val duration: Int,
    val notes: String?,
    @Json(name = "created_at") val createdAt: String,
    val fields: List<ReportFieldValueRequest>?
)
