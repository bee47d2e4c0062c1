package dk.sylazo.saudiaramco.data

/**
 * App flags stored by Settings under "userDefaults". changeLanguage is null until the user picks a
 * language.
 */
data class UserDefaults(
    var hasOpenedAppBefore: Boolean = false,
    var shouldShowTopicSelectionDeepLink: Boolean = false,
    var isWaitingForVerification: Boolean = false,
    var loggedOut: Boolean = false,
    var hasChangedLanguageSignup: Boolean = false,
    var changeLanguage: String? = null
)
