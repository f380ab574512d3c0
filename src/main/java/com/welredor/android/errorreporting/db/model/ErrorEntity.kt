/*
 * A stored error record: when and where it happened, its user, message and trace, and whether it
 * was published.
 */
package com.welredor.android.errorreporting.db.model

import java.util.Date

data class ErrorEntity(
    val id: Long,
    val time: Date,
    val published: Boolean,
    val userId: String?,
    val domain: String?,
    val url: String?,
    val referrer: String?,
    val errorMessage: String,
    val stackTrace: String?,
    val additionalDetails: String?,
    val userAgent: String
)
