package com.example.zeitklick.data.local.entities

/**
 * Room stores this enum by constant name, so renaming a constant breaks reading existing rows.
 */
enum class SyncStatus {
    PENDING, // Muss noch hochgeladen werden
    SYNCED, // Ist mit dem Backend synchronisiert
    FAILED // Upload gescheitert
}
