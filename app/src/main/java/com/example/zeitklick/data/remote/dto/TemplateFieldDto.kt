package com.example.zeitklick.data.remote.dto

import com.squareup.moshi.Json

/**
 * DTO: Feld innerhalb eines Templates
 */
data class TemplateFieldDto(
    val id: Int,
    @Json(name = "field_name") val fieldName: String,
    @Json(name = "field_type") val fieldType: String
)
