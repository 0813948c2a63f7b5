// Replaces the sign-in library's list of OpenID providers (com.mindbodyonline.connect.utils),
// which no registry serves: the providers the sign-in screen offers.
package com.mindbodyonline.connect.utils

enum class OpenIdProvider {
    APPLE,
    GOOGLE,
    FACEBOOK,
}
