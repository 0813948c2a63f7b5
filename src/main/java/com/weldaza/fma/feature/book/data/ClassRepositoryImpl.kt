/*
 * Implements ClassRepository by forwarding booking and cancellation calls to ClassService, using
 * the isWaitlist flag to pick between the waitlist endpoint and the regular one. A Retrofit
 * HttpException is converted through HttpErrorMapper with the injected Gson, and the mapped error
 * is thrown instead. Other exceptions pass through unchanged.
 */
package com.weldaza.fma.feature.book.data

import com.google.gson.Gson
import network.HttpErrorMapper
import service.ClassService
import request.BookClassRequest
import repository.ClassRepository

class ClassRepositoryImpl(
    private val classService: ClassService,
    private val gson: Gson
): ClassRepository {
    override suspend fun cancelClass(
        siteId: String,
        userId: String,
        visitId: String,
        isWaitlist: Boolean
    ) {
        try {
            if (isWaitlist) {
                classService.cancelWaitlistClass(siteId, userId, visitId)
            } else {
                classService.cancelClass(siteId, userId, visitId)
            }
        } catch (exception: retrofit2.HttpException) {
            // The mapped exception replaces the HttpException, so callers receive
            // HttpErrorMapper's result rather than the raw Retrofit error.
            throw HttpErrorMapper.map(exception, gson)
        }
    }

    override suspend fun bookClass(
        siteId: String,
        userId: String,
        classId: Long,
        isWaitlist: Boolean
    ) {
        try {
            // The request body carries only the class id; the site and user go to the service as
            // separate arguments.
            val bookClassRequest = BookClassRequest(classId)
            if (isWaitlist) {
                classService.bookWaitlistClass(siteId, userId, bookClassRequest)
            } else {
                classService.bookClass(siteId, userId, bookClassRequest)
            }
        } catch (exception: retrofit2.HttpException) {
            throw HttpErrorMapper.map(exception, gson)
        }
    }
}
