/*
 * Declares the backend's HTTP endpoints for Retrofit, which generates the implementation, and each
 * method returns an unsent Call that the caller runs with enqueue or execute, as MessagingService
 * does with saveDeviceInfo. Form-encoded methods send their arguments as URL-encoded fields. @Body
 * methods send a model object through the Retrofit instance's converter, and most GET methods send
 * nothing. Paths have no leading slash, so they resolve against the base URL the Retrofit instance
 * was built with. Replies are parsed into the nested Model types.
 */
package dk.sylazo.saudiaramco.interfaces

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import unnamed.Model

interface Webservice {
    @GET("v1/app/check")
    fun appVersionCheck(): Call<Model.AppCheck>

    @FormUrlEncoded
    @POST("v1/membership/signup/validateemail")
    fun validateEmail(@Field("email") email: String): Call<Model.EmailValidation>

    @FormUrlEncoded
    @POST("v1/tokenauth/authenticate")
    fun authenticateUser(@Field("email") email: String, @Field("password") password: String): Call<Model.LoginResponse>

    @FormUrlEncoded
    @POST("v1/membership/checkverified")
    fun checkEmailVerified(@Field("email") email: String): Call<Model.CheckUserVerifiedResponse>

    /**
     * The whole User object is the request body, and resendSignUpEmail posts the same type.
     */
    @POST("v1/membership/signup")
    fun registerUser(@Body user: Model.User): Call<Model.DefaultResponse>

    @FormUrlEncoded
    @POST("v1/membership/login")
    fun loginUser(@Field("email") clientId: String, @Field("password") password: String): Call<Model.DefaultResponse>

    @GET("v1/membership/logout")
    fun logOut(): Call<Model.DefaultResponse>

    @GET("v3/navigation/main")
    fun getMainNavigation(): Call<Model.MainNavigation>

    @GET("v1/radio/list")
    fun getRadioStations(): Call<Model.Radio>

    @GET("v1/membership/login/start")
    fun getLoginStart(): Call<Model.LoginStart>

    @GET("v1/membership/profile/start")
    fun profileStart(): Call<Model.ProfileStart>

    @FormUrlEncoded
    @POST("v1/membership/password/reset")
    fun resetEmail(@Field("newPassword") newPassword: String, @Field("email") email: String, @Field("token") token: String): Call<Model.DefaultResponse>

    @POST("v1/membership/signup/resendemail")
    fun resendSignUpEmail(@Body user: Model.User): Call<Model.DefaultResponse>

    @FormUrlEncoded
    @POST("v1/membership/password/forgot")
    fun forgotPassword(@Field("email") email: String): Call<Model.DefaultResponse>

    @FormUrlEncoded
    @POST("v1/membership/deleteuser")
    fun deleteUser(@Field("email") email: String): Call<Model.DefaultResponse>

    @GET("v1/membership/signup/start")
    fun getSignUpStart(): Call<Model.SignUpStart>

    @GET("v1/car/feed")
    fun getCar(): Call<Model.Car>

    @POST("v1/membership/subscription/subscribeuser")
    fun subscribe(@Body subscription: Model.Subscription): Call<Model.DefaultResponse>

    @POST("v1/membership/subscription/unsubscribeuser")
    fun unsubscribe(@Body subscription: Model.Subscription): Call<Model.DefaultResponse>

    @GET("v1/membership/topicscores/start")
    fun getTopicScoreStart(): Call<Model.TopicScoreStart>

    /**
     * Each list entry becomes its own topicIds field, so ["a","b"] sends topicIds=a&topicIds=b,
     * and an empty list sends no topicIds field.
     */
    @FormUrlEncoded
    @POST("v1/membership/topicscores/save")
    fun saveUserTopicScores(@Field("topicIds") topicIDs: List<String>): Call<Model.DefaultResponse>


    /**
     * The query is fixed in the path, so every call asks for three articles starting at index 0.
     */
    @GET("v1/article/list/widget?startIndex=0&length=3")
    fun getForYou(): Call<Model.ForYouList>


    /**
     * Call<Any> leaves the reply untyped, and the caller in MessagingService only logs success or
     * failure.
     */
    @POST("v1/membership/deviceinfo/save")
    fun saveDeviceInfo(@Body body: Model.DeviceInfo): Call<Any>

    @POST("v1/membership/deviceinfo/badgecount/reset")
    fun badgeReset(@Body deviceInfo: Model.DeviceInfo): Call<Any>

    @POST("v1/membership/profile/updatename")
    fun updateName(@Body updateName: Model.UpdateName): Call<Model.DefaultResponse>


    @POST("v1/membership/profile/updatepassword")
    fun updatePassword(@Body updatePassword: Model.UpdatePassword): Call<Model.DefaultResponse>


    @GET("v1/membership/dependent/start")
    fun dependantsStart(): Call<Model.DependantStart>

    @GET("v1/membership/dependent/list")
    fun dependantsList(): Call<Model.DependantsList>

    /**
     * This and deleteDependantHost post the same DependantDelete body to different paths.
     */
    @POST("v1/membership/dependent/delete")
    fun dependantDelete(@Body id: Model.DependantDelete): Call<Model.DefaultResponse>

    @POST("v1/membership/dependent/host/delete")
    fun deleteDependantHost(@Body id: Model.DependantDelete): Call<Model.DefaultResponse>

    @GET("v1/membership/dependent/host")
    fun dependantHost(): Call<Model.DependantHost>

    @GET("v1/membership/dependent/check")
    fun dependentValidateEmail(@Query("email") email: String): Call<Model.DependencyEmailValidation>

    @FormUrlEncoded
    @POST("v1/membership/dependent/add")
    fun dependantAdd(@Field("email") email: String): Call<Model.DefaultResponse>
}
