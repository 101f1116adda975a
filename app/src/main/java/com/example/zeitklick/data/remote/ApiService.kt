/*
 * Declares the Retrofit endpoints for login, registration, templates, reports, uploads and time
 * tracking. Every call suspends and returns a Response, so an HTTP error comes back as an
 * unsuccessful response and is not thrown. Every call except login and register takes the
 * Authorization header value as an argument.
 */
package com.example.zeitklick.data.remote

import com.example.zeitklick.data.remote.dto.LoginRequest
import com.example.zeitklick.data.remote.dto.LoginResponse
import com.example.zeitklick.data.remote.dto.RegisterRequest
import com.example.zeitklick.data.remote.dto.ReportRequest
import com.example.zeitklick.data.remote.dto.ReportResponse
import com.example.zeitklick.data.remote.dto.SignatureRequest
import com.example.zeitklick.data.remote.dto.TemplateDto
import com.example.zeitklick.data.remote.dto.TimeResponse
import com.example.zeitklick.data.remote.dto.TimeStartRequest
import com.example.zeitklick.data.remote.dto.TimeStopRequest
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiService {
    /**
     * The paths have no leading slash, so they resolve beneath the base URL's own path.
     */
    @POST("login.php")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>

    @POST("register.php")
    suspend fun register(@Body request: RegisterRequest): Response<ReportResponse>

    /**
     * The token string is sent as the header exactly as given, so the caller must include any
     * scheme prefix.
     */
    @GET("templates.php")
    suspend fun getTemplates(@Header("Authorization") token: String): Response<List<TemplateDto>>

    @POST("report/create.php")
    suspend fun createReport(
        @Header("Authorization") token: String,
        @Body request: ReportRequest
    ): Response<ReportResponse>

    @Multipart
    @POST("report/upload-image.php")
    suspend fun uploadImage(
        @Header("Authorization") token: String,
        @Part("report_id") reportId: Long,
        @Part image: MultipartBody.Part
    ): Response<ReportResponse>

    @POST("report/signature.php")
    suspend fun uploadSignature(
        @Header("Authorization") token: String,
        @Body request: SignatureRequest
    ): Response<ReportResponse>

    @POST("time/start.php")
    suspend fun startTime(
        @Header("Authorization") token: String,
        @Body request: TimeStartRequest
    ): Response<TimeResponse>

    @POST("time/stop.php")
    suspend fun stopTime(
        @Header("Authorization") token: String,
        @Body request: TimeStopRequest
    ): Response<TimeResponse>
}
