package dk.sylazo.saudiaramco.data

/**
 * The logged-in user, stored by Settings under "user". A user with only an email and no token is
 * still waiting for the signup confirmation, unless logged out (Utils.isLoggedOut).
 */
data class AppUser(
    var token: String? = null,
    var email: String? = null,
    var password: String? = null,
    var firstName: String? = null,
    var lastName: String? = null
)
