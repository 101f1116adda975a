/*
 * Room row for one field of a template, linked by templateId; its id is supplied by the caller,
 * not generated.
 */
package com.example.zeitklick.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "template_fields")
data class TemplateField(
    @PrimaryKey val id: Int,
    val templateId: Int, // Zugehörige Vorlage
    val fieldName: String, // Der Titel
    val fieldType: String // Der Feldtyp
)
