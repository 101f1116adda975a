/*
 * Room row for a named report template, keyed by an id the caller supplies.
 */
package com.example.zeitklick.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "report_templates")
data class Template(
    @PrimaryKey val id: Int,
    val name: String
)
