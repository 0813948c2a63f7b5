package com.weldaza.fma.feature.book.di

import com.weldaza.fma.feature.book.BookViewModel
import com.weldaza.fma.feature.book.data.BookService
import com.weldaza.fma.feature.familyaccounts.data.RelatedUsersService
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

/** The Book tab and the family members it is shown for (UserViewModel is shared with Buy). */
val bookModule = module {
    // Each service is created once; both view models below share these instances.
    single { get<Retrofit>().create(BookService::class.java) }
    single { get<Retrofit>().create(RelatedUsersService::class.java) }
    viewModel { BookViewModel(get()) }
    // Both get() calls are resolved by type: RelatedUsersService, then SessionStore.
    viewModel { UserViewModel(get(), get()) }
}
