package com.example.zeitklick.data.remote.dto

/**
 * DTO: Neues Benutzerkonto für register.php
 */
data class RegisterRequest(
    val name: String,
    val email: String,
    val password: String
)
