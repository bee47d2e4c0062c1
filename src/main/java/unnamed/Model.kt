/*
 * Groups the JSON shapes exchanged with the backend: request bodies built by the screens, and
 * response wrappers that mostly carry a success flag, an errors list and a data payload. Nested
 * classes mirror the nesting of the JSON. A field absent from the response keeps its default, so
 * an empty string, false or an empty list can stand either for a value sent or for a missing key.
 * Wrappers differ in whether errors and data are nullable, which decides whether readers need safe
 * calls.
 */
package unnamed

/**
 * Request and response bodies of the Webservice endpoints. Every constructor parameter has a
 * default, so Gson finds a no-arg constructor.
 */
object Model {

    /** One entry of a response's errors list */
    data class Error(
        val message: String = ""
    )

    /** v1/app/check */
    data class AppCheck(
        val success: Boolean = false,
        val errors: List<Error> = emptyList()
    )

    /** v1/membership/signup/validateemail */
    data class EmailValidation(
        val success: Boolean = false,
        val errors: List<Error>? = null,
        val data: EmailValidationData = EmailValidationData()
    ) {
        /**
         * Both flags default to false, so a response without data reads as an unverified email
         * that does not exist yet.
         */
        data class EmailValidationData(
            val isVerified: Boolean = false,
            val emailAlreadyExist: Boolean = false
        )
    }

    /** v1/tokenauth/authenticate */
    data class LoginResponse(
        val success: Boolean = false,
        val errors: List<Error>? = null,
        val data: LoginData = LoginData()
    ) {
        /**
         * token is an empty string, not null, when absent.
         */
        data class LoginData(
            val token: String = ""
        )
    }

    /** v1/membership/checkverified */
    data class CheckUserVerifiedResponse(
        val success: Boolean = false,
        val errors: List<Error> = emptyList(),
        val data: CheckUserVerifiedData = CheckUserVerifiedData()
    ) {
        /**
         * Both flags read false when the data object is missing.
         */
        data class CheckUserVerifiedData(
            val memberIsVerified: Boolean = false,
            val hasTopicScores: Boolean = false
        )
    }

    /** Body of v1/membership/signup and v1/membership/signup/resendemail */
    data class User(
        val firstName: String = "",
        val lastName: String = "",
        val email: String = "",
        val password: String = "",
        val acceptTerms: Boolean = false,
        val subscribedToNews: Boolean = false,
        val langCode: String = "",
        val source: String = "",
        val deviceInfo: DeviceInfo = DeviceInfo()
    )

    /** Response of the endpoints that only report success or errors */
    data class DefaultResponse(
        val success: Boolean = false,
        val errors: List<Error>? = null
    )

    /** v3/navigation/main */
    data class MainNavigation(
        val success: Boolean = false,
        val errors: List<Error> = emptyList(),
        val data: MainNavigationData? = null
    ) {
        /**
         * data, items and radioContent are all nullable and default to null, so a missing section
         * stays null instead of becoming empty.
         */
        data class MainNavigationData(
            val items: List<NavigationItem>? = null,
            val radioContent: RadioContent? = null
        ) {
            /**
             * One entry of items: a title and the url of its page.
             */
            data class NavigationItem(
                val title: String = "",
                val url: String = ""
            )

            /**
             * Wraps only downloadRadioApp, which may be null.
             */
            data class RadioContent(
                val downloadRadioApp: DownloadRadioApp? = null
            ) {
                /**
                 * androidLink is the only nullable field; label and linkText fall back to empty
                 * strings.
                 */
                data class DownloadRadioApp(
                    val label: String = "",
                    val linkText: String = "",
                    val androidLink: String? = null
                )
            }
        }
    }

    /** v1/radio/list */
    data class Radio(
        val success: Boolean = false,
        val errors: List<Error> = emptyList(),
        val data: List<RadioStation> = emptyList()
    ) {
        /**
         * Every field is a plain string that defaults to empty.
         */
        data class RadioStation(
            val stationName: String = "",
            val scheduleServiceMapping: String = "",
            val stationStreamingUrl: String = ""
        )
    }

    /** v1/membership/login/start */
    data class LoginStart(
        val success: Boolean = false,
        val errors: List<String> = emptyList(),
        val data: LoginStartData = LoginStartData()
    ) {
        /**
         * Payload of LoginStart, whose errors, unlike those of the other wrappers, are plain
         * strings with no message field.
         */
        data class LoginStartData(
            val texts: LoginStartText = LoginStartText(),
            val errorMessages: LoginStartErrorMessages = LoginStartErrorMessages()
        ) {
            /**
             * Display texts for the login and forgot-password screens; each is empty when the
             * backend omits it.
             */
            data class LoginStartText(
                val loginTitle: String = "",
                val loginText: String = "",
                val emailLabel: String = "",
                val passwordLabel: String = "",
                val loginButtonText: String = "",
                val createAnAccountHeader: String = "",
                val createAnAccountLinkText: String = "",
                val forgotPasswordLinkText: String = "",
                val forgotPasswordEmailLabel: String = "",
                val forgotPasswordButtonLabel: String = "",
                val forgotPasswordConfirmationText: String = "",
                val forgotPasswordResendEmailLinkText: String = ""
            )

            /**
             * Messages for the three login form checks, empty when absent.
             */
            data class LoginStartErrorMessages(
                val emailRequired: String = "",
                val passwordRequired: String = "",
                val invalideEmail: String = ""
            )
        }
    }

    /** v1/membership/profile/start */
    data class ProfileStart(
        val success: Boolean = false,
        val errors: List<Error> = emptyList(),
        val data: ProfileStartData = ProfileStartData()
    ) {
        /**
         * hostEmail is nullable. DependantsActivity treats null and empty alike and, in either
         * case, keeps the list as its start. email is what deleteAccount sends.
         */
        data class ProfileStartData(
            val firstName: String = "",
            val lastName: String = "",
            val email: String = "",
            val hostEmail: String? = null,
            val dependents: DependentsList = DependentsList(),
            val subscriptions: ProfileSubscriptionLists = ProfileSubscriptionLists()
        ) {
            /**
             * Wrapped in its own object, so the entries sit at dependents.dependentsList in the
             * JSON.
             */
            data class DependentsList(
                val dependentsList: List<Dependent> = emptyList()
            ) {
                /**
                 * id and email default to empty strings.
                 */
                data class Dependent(
                    val id: String = "",
                    val email: String = ""
                )
            }

            /**
             * Entries sit at subscriptions.subscriptionLists in the JSON.
             */
            data class ProfileSubscriptionLists(
                val subscriptionLists: List<ProfileSubscription> = emptyList()
            ) {
                /**
                 * ProfileActivity sends subscriptionListId to subscribe or unsubscribe and picks
                 * the call from isSubscribed.
                 */
                data class ProfileSubscription(
                    val subscriptionListId: String = "",
                    val subscriptionListName: String = "",
                    val isSubscribed: Boolean = false
                )
            }
        }
    }

    /** v1/membership/signup/start */
    data class SignUpStart(
        val success: Boolean = false,
        val errors: List<Error> = emptyList(),
        val data: SignUpStartData = SignUpStartData()
    ) {
        /**
         * languages defaults to an empty list when the backend sends none.
         */
        data class SignUpStartData(
            val texts: SignUpStartText = SignUpStartText(),
            val errorMessages: SignUpStartErrorMessages = SignUpStartErrorMessages(),
            val languages: List<Language> = emptyList()
        ) {
            /**
             * termsAndConditionUrl is the only nullable text; the rest default to empty strings.
             */
            data class SignUpStartText(
                val introTitle: String = "",
                val introText: String = "",
                val languageLabel: String = "",
                val languageHelpText: String = "",
                val startButtonLabel: String = "",
                val alreadyHaveAccountLinkText: String = "",
                val firstNameLabel: String = "",
                val lastNameLabel: String = "",
                val emailLabel: String = "",
                val continueButtonLabel: String = "",
                val passwordLabel: String = "",
                val passwordHelpText: String = "",
                val acceptTermsText: String = "",
                val termsAndConditionUrl: String? = null,
                val acceptSubscribeText: String = "",
                val submitButtonLabel: String = "",
                val confirmationText: String = "",
                val noEmailText: String = "",
                val noEmailLinkText: String = ""
            )

            /**
             * One message per signup form check, empty when absent.
             */
            data class SignUpStartErrorMessages(
                val firstNameRequired: String = "",
                val lastNameRequired: String = "",
                val invalideEmail: String = "",
                val accountAlreadyExists: String = "",
                val passwordRequired: String = "",
                val acceptTermsRequired: String = ""
            )

            /**
             * languageCode is nullable; title defaults to empty.
             */
            data class Language(
                val title: String = "",
                val languageCode: String? = null
            )
        }
    }

    /** v1/car/feed */
    data class Car(
        val success: Boolean = false,
        val errors: List<Error> = emptyList(),
        val data: CarData = CarData()
    ) {
        /**
         * The four lists share the CarItem shape, and each defaults to empty.
         */
        data class CarData(
            val articles: List<CarItem> = emptyList(),
            val podcasts: List<CarItem> = emptyList(),
            val radioStations: List<CarItem> = emptyList(),
            val bookmarks: List<CarItem> = emptyList()
        ) {
            /**
             * teaser and thumbnailUrl may be null; audioUrl defaults to an empty string.
             */
            data class CarItem(
                val title: String = "",
                val teaser: String? = null,
                val thumbnailUrl: String? = null,
                val audioUrl: String = ""
            )
        }
    }

    /** Body of v1/membership/subscription/subscribeuser and unsubscribeuser */
    data class Subscription(
        val subscriptionListId: String = ""
    )

    /** v1/membership/topicscores/start */
    data class TopicScoreStart(
        val success: Boolean = false,
        val errors: List<Error> = emptyList(),
        val data: TopicScoreStartData = TopicScoreStartData()
    ) {
        /**
         * topics is a JSON object read as string keys mapped to string values, empty by default.
         */
        data class TopicScoreStartData(
            val texts: TopicScoreStartText = TopicScoreStartText(),
            val topics: Map<String, String> = emptyMap()
        ) {
            /**
             * Intro texts and the skip link's text, empty by default.
             */
            data class TopicScoreStartText(
                val introTitle: String = "",
                val introText: String = "",
                val skipLinkText: String = ""
            )
        }
    }

    /** v1/article/list/widget */
    data class ForYouList(
        val success: Boolean = false,
        val errors: List<Error> = emptyList(),
        val isAuthenticated: Boolean = false,
        val data: Results? = null
    ) {
        /**
         * ForYouList keeps isAuthenticated beside success, and both data and its results list can
         * be null.
         */
        data class Results(
            val results: List<Article>? = null
        ) {
            /**
             * date stays the string the backend sends, unparsed; imageUrl may be null.
             */
            data class Article(
                val title: String = "",
                val date: String = "",
                val url: String = "",
                val imageUrl: String? = null
            )
        }
    }

    /** Body of v1/membership/deviceinfo/save and deviceinfo/badgecount/reset */
    data class DeviceInfo(
        val deviceToken: String = ""
    )

    /** Body of v1/membership/profile/updatename */
    data class UpdateName(
        val firstName: String = "",
        val lastName: String = ""
    )

    /** Body of v1/membership/profile/updatepassword */
    data class UpdatePassword(
        val oldPassword: String = "",
        val newPassword: String = ""
    )

    /** v1/membership/dependent/start */
    data class DependantStart(
        val success: Boolean = false,
        val errors: List<Error>? = null,
        val data: DependantStartData = DependantStartData()
    ) {
        /**
         * Texts and error messages for the dependants screens, each defaulting to empty.
         */
        data class DependantStartData(
            val texts: DependantStartText = DependantStartText(),
            val errorMessages: DependantStartErrorMessages = DependantStartErrorMessages()
        ) {
            /**
             * Every text defaults to an empty string, so a missing key shows as blank.
             */
            data class DependantStartText(
                val introTitle: String = "",
                val introText: String = "",
                val myDependentsLabel: String = "",
                val noDependentsText: String = "",
                val addDependentButtonLabel: String = "",
                val removeDependentButtonLabel: String = "",
                val confirmDeleteText: String = "",
                val yesButtonLabel: String = "",
                val noButtonLabel: String = "",
                val cancelButtonLabel: String = "",
                val emailLabel: String = "",
                val confirmAddDependentIntroTitle: String = "",
                val confirmAddDependentIntroText: String = "",
                val confirmAddDependentButtonLabel: String = "",
                val dependencyIntroTitle: String = "",
                val dependencyIntroText: String = "",
                val myDependencyLabel: String = "",
                val myDependencyDisconnectLabel: String = "",
                val myDependencyDisconnectInfoText: String = ""
            )

            /**
             * One message per dependant email check, empty when absent.
             */
            data class DependantStartErrorMessages(
                val invalideEmail: String = "",
                val maximumDependentsReached: String = "",
                val dependencyWithEmailAlreadyAdded: String = "",
                val dependencyWithEmailNoAccount: String = ""
            )
        }
    }

    /** v1/membership/dependent/list */
    data class DependantsList(
        val success: Boolean = false,
        val errors: List<Error>? = null,
        val data: DependantsListData = DependantsListData()
    ) {
        /**
         * The same id and email pair as ProfileStart's Dependent, but found under data.list.
         */
        data class DependantsListData(
            val list: List<Dependant> = emptyList()
        ) {
            data class Dependant(
                val id: String = "",
                val email: String = ""
            )
        }
    }

    /** Body of v1/membership/dependent/delete and dependent/host/delete */
    data class DependantDelete(
        val id: String = ""
    )

    /** v1/membership/dependent/host */
    data class DependantHost(
        val success: Boolean = false,
        val errors: List<Error>? = null,
        val data: DependantHostData = DependantHostData()
    ) {
        /**
         * Both fields default to empty strings when the payload is missing.
         */
        data class DependantHostData(
            val id: String = "",
            val hostEmail: String = ""
        )
    }

    /** v1/membership/dependent/check */
    data class DependencyEmailValidation(
        val success: Boolean = false,
        val errors: List<Error>? = null,
        val data: DependencyEmailValidationData = DependencyEmailValidationData()
    ) {
        /**
         * Both flags read false when the payload is missing.
         */
        data class DependencyEmailValidationData(
            val alreadyAddedAsDependent: Boolean = false,
            val accountWithEmailExists: Boolean = false
        )
    }
}
