// Stands in for the app's REST backend (every call in interfaces/Webservice.kt, with real state) and
// for the REST interface of its radio database (GET /<table>.json): one in-process HTTP server.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import unnamed.Model
import unnamed.Model.ProfileStart.ProfileStartData
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.Executors

/** A mail the backend "sent"; link is what clicking it opens. */
data class Mail(val to: String, val subject: String, val link: String)

/** A member account as the backend keeps it; topics stays null until topic scores are saved. */
data class Account(
    val email: String,
    val password: String,
    val firstName: String,
    val lastName: String,
    val verified: Boolean = false,
    val langCode: String = "",
    val subscriptions: Set<String> = emptySet(),
    val topics: List<String>? = null,
)

/** hostEmail has added dependantEmail as a dependant; id names the link in the dependant calls. */
data class DependantLink(val id: String, val hostEmail: String, val dependantEmail: String)

/** A device token as sent to deviceinfo/save or badgecount/reset; email is null when the request carried no valid token. */
data class Device(val deviceToken: String, val email: String?)

class StubServer private constructor(private val http: HttpServer) {
    val baseUrl = "http://127.0.0.1:${http.address.port}/"
    private val gson = Gson()
    private val content = StubContent(baseUrl)
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "stub-server").apply { isDaemon = true } }

    // State, guarded by this
    private val accountsByEmail = linkedMapOf<String, Account>()
    private val sessions = linkedMapOf<String, String>()        // auth token -> email
    private val verifyTokens = mutableMapOf<String, String>()   // link token -> email
    private val resetTokens = mutableMapOf<String, String>()    // link token -> email
    private val mails = mutableListOf<Mail>()
    private val dependantLinks = mutableListOf<DependantLink>()
    private val devices = linkedMapOf<String, String?>()        // device token -> email
    private val badgeResetList = mutableListOf<Device>()
    private val log = mutableListOf<String>()
    private var nextLinkId = 1

    init {
        http.createContext("/") { handle(it) }
        http.executor = executor
        http.start()
        System.setProperty(API_URL, baseUrl)
        System.setProperty(FIREBASE_URL, baseUrl)
    }

    // ---- test-facing API ----

    val outbox: List<Mail> get() = synchronized(this) { mails.toList() }
    val accounts: List<Account> get() = synchronized(this) { accountsByEmail.values.toList() }
    val links: List<DependantLink> get() = synchronized(this) { dependantLinks.toList() }
    val deviceInfos: List<Device> get() = synchronized(this) { devices.map { Device(it.key, it.value) } }
    val badgeResets: List<Device> get() = synchronized(this) { badgeResetList.toList() }

    /** "METHOD /path?query -> status" for every request answered, oldest first. */
    val requestLog: List<String> get() = synchronized(this) { log.toList() }

    fun account(email: String): Account? = synchronized(this) { accountsByEmail[norm(email)] }
    fun tokensOf(email: String): List<String> = synchronized(this) { sessions.filterValues { it == norm(email) }.keys.toList() }
    fun dependantsOf(hostEmail: String): List<String> = links.filter { it.hostEmail == norm(hostEmail) }.map { it.dependantEmail }
    fun hostOf(email: String): String? = links.firstOrNull { it.dependantEmail == norm(email) }?.hostEmail
    fun lastMail(to: String): Mail? = outbox.lastOrNull { it.to == norm(to) }

    /** Creates (or replaces) a verified account, as if it had signed up and clicked its link. */
    fun addVerifiedUser(email: String, password: String, firstName: String, lastName: String): Account =
        synchronized(this) { Account(norm(email), password, firstName, lastName, verified = true).also { accountsByEmail[it.email] = it } }

    /** A new valid auth token for an existing account, as authenticate would give it. */
    fun signIn(email: String): String =
        synchronized(this) { newSession(checkNotNull(accountsByEmail[norm(email)]) { "No account $email" }.email) }

    /** Links two existing accounts as host and dependant. */
    fun addDependant(hostEmail: String, dependantEmail: String): DependantLink = synchronized(this) {
        require(norm(hostEmail) in accountsByEmail && norm(dependantEmail) in accountsByEmail) { "Both accounts must exist" }
        link(norm(hostEmail), norm(dependantEmail))
    }

    /** GETs the link of the last mail sent to [to], as a click in a mail client would; returns the HTTP status. */
    fun clickLastLink(to: String): Int {
        val mail = checkNotNull(lastMail(to)) { "No mail was sent to $to" }
        val connection = URL(mail.link).openConnection() as HttpURLConnection
        try {
            val status = connection.responseCode
            (if (status < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes() }
            return status
        } finally {
            connection.disconnect()
        }
    }

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
        for (key in listOf(API_URL, FIREBASE_URL)) if (System.getProperty(key) == baseUrl) System.clearProperty(key)
    }

    // ---- HTTP ----

    private class Request(exchange: HttpExchange) {
        val method: String = exchange.requestMethod
        val path: String = exchange.requestURI.path.removePrefix("/")
        val body = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
        val form = if (exchange.requestHeaders.getFirst("Content-Type").orEmpty().contains("x-www-form-urlencoded")) parseForm(body) else emptyMap()
        val query = parseForm(exchange.requestURI.rawQuery)
        val token: String? = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()

        fun param(name: String): String? = (form[name] ?: query[name])?.firstOrNull()
    }

    private class Reply(val status: Int, val body: ByteArray, val type: String)

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val request = Request(exchange)
            synchronized(this) { route(request) }
        } catch (e: JsonParseException) {
            failure(400, "Malformed request: ${e.message}")
        } catch (e: Exception) {
            failure(500, e.toString())
        }
        val line = "${exchange.requestMethod} ${exchange.requestURI} -> ${reply.status}"
        synchronized(this) { log += line }
        println("stub server: $line")
        try {
            exchange.responseHeaders.add("Content-Type", reply.type)
            exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            if (reply.body.isNotEmpty()) exchange.responseBody.write(reply.body)
        } finally {
            exchange.close()
        }
    }

    private fun route(r: Request): Reply = when ("${r.method} ${r.path}") {
        "GET v1/app/check" -> json(Model.AppCheck(success = true))
        "GET v1/membership/signup/start" -> json(content.signUpStart)
        "GET v1/membership/login/start" -> json(content.loginStart)
        "GET v1/membership/topicscores/start" -> json(content.topicScoreStart)
        "GET v1/membership/dependent/start" -> json(content.dependantStart)
        "GET v3/navigation/main" -> json(content.mainNavigation)
        "GET v1/radio/list" -> json(content.radioList)
        "GET v1/car/feed" -> carFeed(r)
        "GET v1/article/list/widget" -> forYou(r)

        "POST v1/membership/signup/validateemail" -> validateEmail(r.param("email"))
        "POST v1/membership/signup" -> register(body(r, Model.User::class.java))
        "POST v1/membership/signup/resendemail" -> resendSignUpMail(body(r, Model.User::class.java))
        "POST v1/membership/checkverified" -> checkVerified(r.param("email"))
        "POST v1/tokenauth/authenticate" -> authenticate(r.param("email"), r.param("password"))
        "POST v1/membership/login" -> done(credentialsError(r.param("email"), r.param("password")))
        "GET v1/membership/logout" -> { r.token?.let { sessions.remove(it) }; done() }
        "POST v1/membership/password/forgot" -> forgotPassword(r.param("email"))
        "POST v1/membership/password/reset" -> resetPassword(r.param("email"), r.param("token"), r.param("newPassword"))
        "POST v1/membership/deviceinfo/save" -> saveDevice(r)
        "POST v1/membership/deviceinfo/badgecount/reset" -> badgeReset(r)

        "POST v1/membership/deleteuser" -> authed(r) { deleteUser(it, r.param("email")) }
        "GET v1/membership/profile/start" -> authed(r) { profileStart(it) }
        "POST v1/membership/profile/updatename" -> authed(r) { updateName(it, body(r, Model.UpdateName::class.java)) }
        "POST v1/membership/profile/updatepassword" -> authed(r) { updatePassword(it, body(r, Model.UpdatePassword::class.java)) }
        "POST v1/membership/subscription/subscribeuser" -> authed(r) { subscribe(it, body(r, Model.Subscription::class.java), true) }
        "POST v1/membership/subscription/unsubscribeuser" -> authed(r) { subscribe(it, body(r, Model.Subscription::class.java), false) }
        "POST v1/membership/topicscores/save" -> authed(r) { saveTopics(it, r.form["topicIds"].orEmpty()) }
        "GET v1/membership/dependent/list" -> authed(r) { dependantsList(it) }
        "GET v1/membership/dependent/check" -> authed(r) { dependantCheck(it, r.param("email")) }
        "POST v1/membership/dependent/add" -> authed(r) { dependantAdd(it, r.param("email")) }
        "POST v1/membership/dependent/delete" -> authed(r) { deleteLink(it, body(r, Model.DependantDelete::class.java).id, asHost = true) }
        "GET v1/membership/dependent/host" -> authed(r) { dependantHost(it) }
        "POST v1/membership/dependent/host/delete" -> authed(r) { deleteLink(it, body(r, Model.DependantDelete::class.java).id, asHost = false) }

        else -> files(r)
    }

    /** What is not an API call: database nodes, mail links, streams and web pages. */
    private fun files(r: Request): Reply = when {
        // A write such as PUT, PATCH, POST or DELETE to a .json path ends here with 404 and an
        // error body. The Firebase Realtime Database REST interface, unlike this stub, accepts
        // such writes where its security rules allow them.
        r.method != "GET" -> failure(404, "No such endpoint: ${r.method} /${r.path}")
        // Query parameters such as shallow or orderBy are ignored in this stub; the Firebase REST
        // interface applies them. Also, node descends only through JSON objects, so a path that
        // leads into a JSON array (for example table/list/0) gives null here, where Firebase
        // returns the element stored at that index.
        r.path.endsWith(".json") -> json(content.node(r.path.removeSuffix(".json")) ?: JsonNull.INSTANCE)
        r.path == "mail/verify" -> verifyLink(r.param("token"))
        r.path == "mail/reset" -> resetPage(r.param("email"), r.param("token"))
        r.path.startsWith("stream/") -> Reply(200, SILENT_MP3, "audio/mpeg")
        r.path.startsWith("articles/") || r.path.startsWith("pages/") ->
            html(content.titleOf(baseUrl + r.path) ?: r.path.substringAfterLast('/'), "<p>Page served by the stub backend.</p>")
        else -> failure(404, "Nothing at /${r.path}")
    }

    private fun json(body: Any, status: Int = 200) = Reply(status, gson.toJson(body).toByteArray(), "application/json; charset=utf-8")

    private fun html(title: String, body: String, status: Int = 200) = Reply(
        status,
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${esc(title)}</title></head><body><h1>${esc(title)}</h1>$body</body></html>".toByteArray(),
        "text/html; charset=utf-8",
    )

    private fun errors(message: String) = listOf(Model.Error(message))
    private fun done(error: String? = null) = json(Model.DefaultResponse(success = error == null, errors = listOfNotNull(error).map { Model.Error(it) }))
    private fun failure(status: Int, message: String) = json(Model.DefaultResponse(success = false, errors = errors(message)), status)
    private fun <T> body(r: Request, type: Class<T>): T = gson.fromJson(r.body, type) ?: throw JsonParseException("a JSON body is expected")

    private fun account(r: Request): Account? = r.token?.let { sessions[it] }?.let { accountsByEmail[it] }
    private fun authed(r: Request, block: (Account) -> Reply): Reply = account(r)?.let(block) ?: failure(401, "Please log in again")
    private fun update(email: String, change: (Account) -> Account) { accountsByEmail[email] = change(accountsByEmail.getValue(email)) }
    private fun newSession(email: String) = newToken().also { sessions[it] = email }

    // ---- membership ----

    private fun validateEmail(raw: String?): Reply {
        val email = norm(raw)
        if (!EMAIL.matches(email)) return json(Model.EmailValidation(success = false, errors = errors(INVALID_EMAIL)))
        val account = accountsByEmail[email]
        return json(Model.EmailValidation(success = true, errors = emptyList(), data = Model.EmailValidation.EmailValidationData(
            isVerified = account?.verified == true, emailAlreadyExist = account?.verified == true)))
    }

    private fun register(user: Model.User): Reply {
        val email = norm(user.email)
        val error = when {
            user.firstName.isBlank() || user.lastName.isBlank() -> "Please enter your first and last name"
            !EMAIL.matches(email) -> INVALID_EMAIL
            user.password.length < 8 -> SHORT_PASSWORD
            !user.acceptTerms -> "Please accept the terms and conditions"
            accountsByEmail[email]?.verified == true -> "An account with this email address already exists"
            else -> null
        }
        if (error != null) return done(error)
        // A sign-up that was never confirmed is replaced by the new one.
        accountsByEmail[email] = Account(email, user.password, user.firstName.trim(), user.lastName.trim(), langCode = user.langCode,
            subscriptions = if (user.subscribedToNews) setOf(content.newsletterListId) else emptySet())
        user.deviceInfo?.deviceToken?.takeIf { it.isNotBlank() }?.let { devices[it] = email }
        sendVerificationMail(email)
        return done()
    }

    private fun sendVerificationMail(email: String) {
        val token = newToken().also { verifyTokens[it] = email }
        mails += Mail(email, "Confirm your email address", "${baseUrl}mail/verify?token=$token")
    }

    private fun resendSignUpMail(user: Model.User): Reply {
        val account = accountsByEmail[norm(user.email)]
        return when {
            account == null -> done(NO_ACCOUNT)
            account.verified -> done("This email address is already confirmed")
            else -> { sendVerificationMail(account.email); done() }
        }
    }

    /** The link in the verification mail: confirms the address, once. */
    private fun verifyLink(token: String?): Reply {
        val email = verifyTokens.remove(token.orEmpty())
        if (email == null || email !in accountsByEmail) return html("This link is no longer valid", "", 404)
        update(email) { it.copy(verified = true) }
        return html("Your email address is confirmed", "<p>You can go back to the app.</p>")
    }

    private fun checkVerified(raw: String?): Reply {
        val account = accountsByEmail[norm(raw)]
            ?: return json(Model.CheckUserVerifiedResponse(success = false, errors = errors(NO_ACCOUNT)))
        return json(Model.CheckUserVerifiedResponse(success = true, errors = emptyList(), data = Model.CheckUserVerifiedResponse.CheckUserVerifiedData(
            memberIsVerified = account.verified, hasTopicScores = account.topics != null)))
    }

    /** Null when the credentials are good, else the message to show. */
    private fun credentialsError(email: String?, password: String?): String? {
        val account = accountsByEmail[norm(email)]
        return when {
            account == null || account.password != password -> WRONG_CREDENTIALS
            !account.verified -> NOT_VERIFIED
            else -> null
        }
    }

    private fun authenticate(email: String?, password: String?): Reply {
        val error = credentialsError(email, password)
            ?: return json(Model.LoginResponse(success = true, errors = emptyList(), data = Model.LoginResponse.LoginData(newSession(norm(email)))))
        return json(Model.LoginResponse(success = false, errors = errors(error)))
    }

    private fun forgotPassword(raw: String?): Reply {
        val email = norm(raw)
        if (!EMAIL.matches(email)) return done(INVALID_EMAIL)
        // The answer does not tell whether there is an account; only an account gets the mail.
        if (email in accountsByEmail) {
            val token = newToken().also { resetTokens[it] = email }
            mails += Mail(email, "Choose a new password", "${baseUrl}mail/reset?email=${enc(email)}&token=$token")
        }
        return done()
    }

    /** The link in the reset mail: a page whose form posts to password/reset. */
    private fun resetPage(rawEmail: String?, token: String?): Reply {
        val email = norm(rawEmail)
        if (token == null || resetTokens[token] != email) return html("This link has expired", "", 410)
        return html("Choose a new password", """<form method="post" action="/v1/membership/password/reset">
            |<input type="hidden" name="email" value="${esc(email)}"><input type="hidden" name="token" value="${esc(token)}">
            |<input type="password" name="newPassword"><button type="submit">Save</button></form>""".trimMargin())
    }

    private fun resetPassword(rawEmail: String?, token: String?, newPassword: String?): Reply {
        val email = norm(rawEmail)
        return when {
            token == null || resetTokens[token] != email || email !in accountsByEmail -> done("This reset link is invalid or has expired")
            newPassword.orEmpty().length < 8 -> done(SHORT_PASSWORD)
            else -> { resetTokens.remove(token); update(email) { it.copy(password = newPassword!!) }; done() }
        }
    }

    private fun deleteUser(account: Account, raw: String?): Reply {
        if (norm(raw) != account.email) return done("You can only delete your own account")
        val email = account.email
        accountsByEmail.remove(email)
        sessions.values.removeAll { it == email }
        verifyTokens.values.removeAll { it == email }
        resetTokens.values.removeAll { it == email }
        dependantLinks.removeAll { it.hostEmail == email || it.dependantEmail == email }
        devices.replaceAll { _, owner -> if (owner == email) null else owner }
        return done()
    }

    private fun saveDevice(r: Request): Reply {
        val token = body(r, Model.DeviceInfo::class.java).deviceToken
        if (token.isNullOrBlank()) return done("A device token is required")
        devices[token] = account(r)?.email
        return done()
    }

    private fun badgeReset(r: Request): Reply {
        val token = body(r, Model.DeviceInfo::class.java).deviceToken
        if (token.isNullOrBlank()) return done("A device token is required")
        badgeResetList += Device(token, account(r)?.email)
        return done()
    }

    // ---- profile ----

    private fun profileStart(account: Account): Reply = json(Model.ProfileStart(success = true, errors = emptyList(), data = ProfileStartData(
        firstName = account.firstName,
        lastName = account.lastName,
        email = account.email,
        hostEmail = dependantLinks.firstOrNull { it.dependantEmail == account.email }?.hostEmail,
        dependents = ProfileStartData.DependentsList(dependantLinks.filter { it.hostEmail == account.email }
            .map { ProfileStartData.DependentsList.Dependent(it.id, it.dependantEmail) }),
        subscriptions = ProfileStartData.ProfileSubscriptionLists(content.subscriptionLists
            .map { it.copy(isSubscribed = it.subscriptionListId in account.subscriptions) }),
    )))

    private fun updateName(account: Account, body: Model.UpdateName): Reply {
        if (body.firstName.isNullOrBlank() || body.lastName.isNullOrBlank()) return done("Please enter your first and last name")
        update(account.email) { it.copy(firstName = body.firstName.trim(), lastName = body.lastName.trim()) }
        return done()
    }

    private fun updatePassword(account: Account, body: Model.UpdatePassword): Reply {
        if (body.oldPassword != account.password) return done("The current password is wrong")
        if (body.newPassword.orEmpty().length < 8) return done(SHORT_PASSWORD)
        update(account.email) { it.copy(password = body.newPassword) }
        return done()
    }

    private fun subscribe(account: Account, body: Model.Subscription, on: Boolean): Reply {
        val id = body.subscriptionListId
        if (content.subscriptionLists.none { it.subscriptionListId == id }) return done("Unknown subscription list")
        update(account.email) { it.copy(subscriptions = if (on) it.subscriptions + id else it.subscriptions - id) }
        return done()
    }

    private fun saveTopics(account: Account, topicIds: List<String>): Reply {
        topicIds.firstOrNull { it !in content.topicIds }?.let { return done("Unknown topic: $it") }
        update(account.email) { it.copy(topics = topicIds.distinct()) }
        return done()
    }

    // ---- dependants (at most MAX_DEPENDANTS per host, one host per dependant) ----

    private fun link(host: String, dependant: String) = DependantLink("dep${nextLinkId++}", host, dependant).also { dependantLinks += it }

    private fun dependantsList(account: Account) = json(Model.DependantsList(success = true, errors = emptyList(), data = Model.DependantsList.DependantsListData(
        dependantLinks.filter { it.hostEmail == account.email }.map { Model.DependantsList.DependantsListData.Dependant(it.id, it.dependantEmail) })))

    private fun dependantCheck(account: Account, raw: String?): Reply {
        val email = norm(raw)
        val error = when {
            !EMAIL.matches(email) -> INVALID_EMAIL
            email == account.email -> SELF_DEPENDANT
            else -> null
        }
        if (error != null) return json(Model.DependencyEmailValidation(success = false, errors = errors(error)))
        return json(Model.DependencyEmailValidation(success = true, errors = emptyList(), data = Model.DependencyEmailValidation.DependencyEmailValidationData(
            alreadyAddedAsDependent = dependantLinks.any { it.dependantEmail == email },
            accountWithEmailExists = accountsByEmail[email]?.verified == true)))
    }

    private fun dependantAdd(account: Account, raw: String?): Reply {
        val email = norm(raw)
        val error = when {
            !EMAIL.matches(email) -> INVALID_EMAIL
            email == account.email -> SELF_DEPENDANT
            accountsByEmail[email]?.verified != true -> "There is no account with this email address"
            dependantLinks.any { it.dependantEmail == email } -> "This account has already been added as a dependant"
            dependantLinks.count { it.hostEmail == account.email } >= MAX_DEPENDANTS -> "You can add at most $MAX_DEPENDANTS dependants"
            else -> null
        }
        if (error == null) link(account.email, email)
        return done(error)
    }

    private fun dependantHost(account: Account): Reply {
        val link = dependantLinks.firstOrNull { it.dependantEmail == account.email }
            ?: return json(Model.DependantHost(success = false, errors = errors("This account is not linked to a host")))
        return json(Model.DependantHost(success = true, errors = emptyList(), data = Model.DependantHost.DependantHostData(link.id, link.hostEmail)))
    }

    /** A host removes a dependant, or a dependant disconnects from its host. */
    private fun deleteLink(account: Account, id: String?, asHost: Boolean): Reply {
        val removed = dependantLinks.removeAll { it.id == id && (if (asHost) it.hostEmail else it.dependantEmail) == account.email }
        return done(if (removed) null else "No such link")
    }

    // ---- content ----

    /** For You: articles from the data file, the first dated today and the second yesterday. */
    private fun forYou(r: Request): Reply {
        val start = r.param("startIndex")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val length = r.param("length")?.toIntOrNull()?.coerceAtLeast(0) ?: 3
        val now = LocalDateTime.now().withNano(0)
        val results = JsonArray()
        content.articles.forEachIndexed { i, article ->
            if (i >= start && i < start + length) results.add(article.asJsonObject.deepCopy().apply {
                if (i < 2) addProperty("date", ARTICLE_DATE.format(now.minusDays(i.toLong())))
            })
        }
        val tree = gson.toJsonTree(Model.ForYouList(success = true, errors = emptyList(), isAuthenticated = account(r) != null)).asJsonObject
        tree.add("data", JsonObject().apply { add("results", results) })
        return json(tree)
    }

    /** The car feed; bookmarks are personal, so only a logged-in request gets them. */
    private fun carFeed(r: Request): Reply {
        val feed = content.car.deepCopy()
        if (account(r) == null) feed.getAsJsonObject("data")?.add("bookmarks", JsonArray())
        return json(feed)
    }

    companion object {
        const val API_URL = "saudiaramco.api.url"
        const val FIREBASE_URL = "saudiaramco.firebase.url"
        const val MAX_DEPENDANTS = 5
        const val WRONG_CREDENTIALS = "Wrong email or password"
        const val NOT_VERIFIED = "Please confirm your email address first, with the link we sent you"
        private const val INVALID_EMAIL = "Please enter a valid email address"
        private const val SHORT_PASSWORD = "The password must have at least 8 characters"
        private const val NO_ACCOUNT = "There is no sign-up with this email address"
        private const val SELF_DEPENDANT = "You cannot add yourself as a dependant"
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val ARTICLE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")

        /** About a second of silent MPEG audio (128 kbit/s, 44.1 kHz frames of 417 bytes). */
        private val SILENT_MP3 = ByteArray(417 * 40).also { bytes ->
            for (frame in 0 until 40) byteArrayOf(0xFF.toByte(), 0xFB.toByte(), 0x90.toByte(), 0x64).copyInto(bytes, frame * 417)
        }

        /** Binds 127.0.0.1 on a free port, starts, and points the app's API and database settings at it. */
        fun start(): StubServer = StubServer(HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0))

        private fun norm(email: String?) = email.orEmpty().trim().lowercase()
        private fun newToken() = UUID.randomUUID().toString().replace("-", "")
        private fun enc(text: String) = URLEncoder.encode(text, "UTF-8")
        private fun esc(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")

        private fun parseForm(text: String?): Map<String, List<String>> = text.orEmpty().split('&').filter { it.isNotEmpty() }
            .map { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
            .groupBy({ it.first }, { it.second })
    }
}
