package com.example.zeitklick.data.remote.dto

/**
 * DTO: Anmeldedaten für login.php
 */
data class LoginRequest(
    val email: String,
    val password: String
)
