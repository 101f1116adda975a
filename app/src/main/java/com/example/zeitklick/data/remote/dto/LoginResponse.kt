/*
 * Login reply body carrying the session token and the user record.
 */
package com.example.zeitklick.data.remote.dto

data class LoginResponse(
    val token: String,
    val user: UserDto
)
