package com.example.zeitklick.data.remote.dto

/**
 * DTO: Template für benutzerdefinierte Formularfelder
 */
data class TemplateDto(
    val id: Int,
    val name: String,
    val fields: List<TemplateFieldDto>
)
