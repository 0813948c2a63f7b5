/*
 * Retrofit suspend calls that fetch every Book tab, or a single tab by its id.
 */
package com.weldaza.fma.feature.book.data

import model.BookTab
import retrofit2.http.GET
import retrofit2.http.Path

/** The studio's Book tabs. */
interface BookService {
    @GET("book/tabs")
    suspend fun tabs(): List<BookTab>

    @GET("book/tabs/{id}")
    suspend fun tab(@Path("id") id: String): BookTab
}
