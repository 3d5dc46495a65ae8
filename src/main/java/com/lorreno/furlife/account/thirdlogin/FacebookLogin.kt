/*
 * Signs a user in through Facebook and reports the token, profile name and email to the given
 * callback. startLogin registers one SDK callback on first use, then asks for email and public
 * profile read permissions. The host activity must pass its results to onActivityResult, which
 * hands them to the callback manager. On success with email granted, a Graph "me" request fetches
 * the email asynchronously and builds a LoginInfo. Errors are only logged, and a cancel or missing
 * email permission never reaches loginCallback.
 */
package com.lorreno.furlife.account.thirdlogin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.lorreno.furlife.HFApp
import com.orhanobut.logger.Logger
import org.json.JSONException
import org.json.JSONObject

class FacebookLogin (private val loginCallback: ILoginCallback) : IThirdLogin {
    companion object {
        const val PERMISSION_EMAIL = "email"
        const val PERMISSION_PROFILE = "public_profile"
    }


    /**
     * Stays null until the first startLogin; once set, it also marks the SDK callback as
     * registered, so registration happens only once.
     */
    private var callbackManager: CallbackManager? = null

    private fun checkAndInit() {
        if (callbackManager != null) return
        callbackManager = CallbackManager.Factory.create()

        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                Logger.d("success")
                handleResult(loginResult)
            }

            override fun onCancel() {
                Logger.d("cancel")
            }

            override fun onError(error: FacebookException) {
                performLoginError(error)
            }

        })
    }

    private fun handleResult(loginResult: LoginResult) {
        // Only the permissions granted in this login are checked, so the email branch depends on
        // this result alone.
        val granted = loginResult.recentlyGrantedPermissions

        if (hasEmailPermission(granted)) {
            getEmailFromFacebook()

        } else {
            performNoEmailPermission()
        }
    }

    private fun hasEmailPermission(grantedPermissions: Set<String>): Boolean {
        return grantedPermissions.contains(PERMISSION_EMAIL)
    }

    private fun performNoEmailPermission() {
        Toast.makeText(HFApp.applicationContext(), "need Email permission", Toast.LENGTH_LONG).show()
    }

    private fun getEmailFromFacebook() {
        // Reads the token the SDK stored for this login; its string becomes the LoginInfo token.
        val token = AccessToken.getCurrentAccessToken()
        val request = GraphRequest.newMeRequest(token,
                object : GraphRequest.GraphJSONObjectCallback {
                    // A response without an email still reports a result, with an empty email, so
                    // the caller must handle an empty string.
                    // A failed request hands no JSON object, only the response's error.
                    override fun onCompleted(`object`: JSONObject?, response: GraphResponse?) {
                        if (`object` == null) return performLoginError(FacebookException(response?.error?.errorMessage))
                        try {
                            if (`object`.has("email")) {
                                val email = `object`.getString("email")
                                // The login token, the current profile's name and the fetched
                                // email together form the result.
                                val loginInfo = LoginInfo(token.token, Profile.getCurrentProfile().name, email)
                                loginCallback.onResult(loginInfo)
                            } else {
                                val loginInfo = LoginInfo(token.token, Profile.getCurrentProfile().name, "")
                                loginCallback.onResult(loginInfo)
                            }

                        } catch (e: JSONException) {
                            performLoginError(e)
                        }

                    }
                })
        val parameters = Bundle()
        // Graph returns only the listed fields, so email must be named here for the has("email")
        // check to pass.
        parameters.putString("fields", "id,name,email,gender")
        request.parameters = parameters
        request.executeAsync()
    }

    private fun performLoginError(e: Exception) {
        Logger.e(e.toString())
    }


    override fun startLogin(activity: Activity) {
        checkAndInit()
        // The outcome reaches the callback registered in checkAndInit only after the activity
        // forwards its result through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf(PERMISSION_EMAIL, PERMISSION_PROFILE))
    }

    /**
     * Does nothing before startLogin, because the manager is created only in checkAndInit.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }
}
