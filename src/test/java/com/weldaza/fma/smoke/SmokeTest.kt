package com.weldaza.fma.smoke

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.weldaza.fma.core.data.session.SessionStore
import com.weldaza.fma.testing.StudioServerRule
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Retrofit

@RunWith(AndroidJUnit4::class)
class SmokeTest {
    @get:Rule val studio = StudioServerRule()

    @Test
    fun starts() {
        assertFalse(studio.get<SessionStore>().isLoggedIn)
        println(studio.get<Retrofit>().baseUrl())
    }
}
