package com.example.zeitklick.data.remote.dto

/**
 * DTO: Benutzerinformationen
 */
data class UserDto(
    val id: Int,
    val name: String,
    val email: String,
    val role: String
)
