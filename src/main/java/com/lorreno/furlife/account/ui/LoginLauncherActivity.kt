/*
 * Gates entry to the app. onCreate sends a user who is already logged in straight to MainActivity,
 * and anyone else gets four sections switched by a radio group: email login, phone login, register
 * and password reset. Each button first runs the field checks, which show a toast and return null
 * on bad input. It then hands the account request to perform, which ties the request to this
 * activity until ON_DESTROY and sends any failure to showError. A successful login or register
 * ends in toMain, a sent code only shows a toast, and a reset switches back to the email section.
 */
package com.lorreno.furlife.account.ui

import activitystarter.MakeActivityStarter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import com.lorreno.furlife.MainActivityStarter
import com.lorreno.furlife.R
import com.lorreno.furlife.account.IAccountBundle
import com.lorreno.furlife.account.util.checkEmail
import com.lorreno.furlife.account.util.getString
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.widget.showToast
import com.lorreno.usuallib.net.ApiException
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent

import io.reactivex.Completable

import java.io.IOException
import java.util.concurrent.TimeoutException

import kotlinx.android.synthetic.main.activity_login_launcher.*

import org.koin.android.ext.android.inject

/**
 * The launcher. A logged-in user goes straight on to MainActivity; anyone else logs in here by
 * email and password or by phone and code, registers, or resets the password.
 */
@MakeActivityStarter
class LoginLauncherActivity : AppCompatActivity() {

    /**
     * Koin resolves the bundle lazily, on its first use in onCreate.
     */
    private val accountBundle: IAccountBundle by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning before setContentView means no layout or listeners are built for a screen that
        // closes at once.
        if (accountBundle.alreadyLogin()) {
            toMain()
            return
        }
        setContentView(R.layout.activity_login_launcher)

        rgLoginMode.setOnCheckedChangeListener { _, checkedId -> showSection(checkedId) }
        // The listener fires only on later changes, so the section for the button already checked
        // is applied by hand; with none checked the id is -1 and all four sections stay hidden.
        showSection(rgLoginMode.checkedRadioButtonId)
        setClicks()
    }

    /**
     * One section of the screen at a time, chosen by the mode buttons on top.
     */
    private fun showSection(checkedId: Int) {
        layoutLoginEmail.visibility = if (checkedId == R.id.rbLoginEmail) View.VISIBLE else View.GONE
        layoutLoginPhone.visibility = if (checkedId == R.id.rbLoginPhone) View.VISIBLE else View.GONE
        layoutRegister.visibility = if (checkedId == R.id.rbRegister) View.VISIBLE else View.GONE
        layoutReset.visibility = if (checkedId == R.id.rbReset) View.VISIBLE else View.GONE
    }

    private fun setClicks() {
        btnLoginEmail.setOnClickListener {
            // Each "?: return" ends the click at the first bad field, so one click shows at most
            // one toast, checking email before password.
            val email = checkedEmail(editLoginEmail) ?: return@setOnClickListener
            val password = checkedPassword(editLoginPassword) ?: return@setOnClickListener
            perform(accountBundle.loginWithEmail(email, password)) { toMain() }
        }

        btnSendPhoneCode.setOnClickListener {
            val number = checkedPhone() ?: return@setOnClickListener
            // ignoreElement drops the value sendMobile emits, so perform receives a Completable
            // and only success or failure matters.
            perform(accountBundle.sendMobile(number).ignoreElement()) { showToast(R.string.account_code_sent) }
        }
        btnLoginPhone.setOnClickListener {
            val number = checkedPhone() ?: return@setOnClickListener
            val code = checkedCode(verifyPhoneCode.result) ?: return@setOnClickListener
            perform(accountBundle.loginMobileAndCode(number, code)) { toMain() }
        }

        btnSendRegisterCode.setOnClickListener {
            // This button and btnRegister both read editRegisterEmail, so the code goes to
            // whatever address the field holds at that moment.
            val email = checkedEmail(editRegisterEmail) ?: return@setOnClickListener
            perform(accountBundle.sendCode(email).ignoreElement()) { showToast(R.string.account_code_sent) }
        }
        btnRegister.setOnClickListener {
            val email = checkedEmail(editRegisterEmail) ?: return@setOnClickListener
            val password = checkedPassword(editRegisterPassword) ?: return@setOnClickListener
            val code = checkedCode(verifyRegisterCode.result) ?: return@setOnClickListener
            // register answers a user without id for every failure but an existing account, so
            // the login state tells whether it worked.
            perform(accountBundle.register(email, password, code).ignoreElement()) {
                if (accountBundle.alreadyLogin()) toMain() else showToast(R.string.account_register_failed)
            }
        }

        btnSendResetCode.setOnClickListener {
            val email = checkedEmail(editResetEmail) ?: return@setOnClickListener
            perform(accountBundle.requestReset(email)) { showToast(R.string.account_code_sent) }
        }
        btnResetPassword.setOnClickListener {
            // The fields are checked in the order email, code, password, and the toasts follow
            // that order.
            val email = checkedEmail(editResetEmail) ?: return@setOnClickListener
            val code = checkedCode(verifyResetCode.result) ?: return@setOnClickListener
            val password = checkedPassword(editResetPassword) ?: return@setOnClickListener
            perform(accountBundle.resetPwd(email, password, code)) {
                // Back to the email login, with the address filled in for the new password.
                showToast(R.string.account_reset_success)
                editLoginEmail.setText(email)
                // check fires the radio group listener, so showSection swaps in the email section
                // with the emptied password field.
                editLoginPassword.setText("")
                rgLoginMode.check(R.id.rbLoginEmail)
            }
        }
    }

    /**
     * The Disposable from subscribe is dropped; the lifecycle binding is what ends the request.
     */
    @SuppressLint("CheckResult")
    private fun perform(request: Completable, onSuccess: () -> Unit) {
        // asyncAndWaiting is applied to every request, and bindUntilEvent then ties it to this
        // activity, ending it at ON_DESTROY.
        request.compose(Transformers.asyncAndWaiting<Any>())
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribe({ onSuccess() }, { showError(it) })
    }

    /**
     * The server's message for a refused request. Network errors and time-outs were already shown
     * by ApiState.
     */
    private fun showError(throwable: Throwable) {
        // An ApiException with a null message falls back to the generic text. IOException and
        // TimeoutException show nothing here, and anything else gets the generic text.
        when (throwable) {
            is ApiException -> showToast(throwable.message ?: getString(R.string.account_request_failed))
            is IOException, is TimeoutException -> {
            }
            else -> showToast(R.string.account_request_failed)
        }
    }

    private fun checkedEmail(editText: EditText): String? {
        val email = editText.getString()
        if (!checkEmail(email)) {
            showToast(R.string.account_email_invalid)
            return null
        }
        return email
    }

    private fun checkedPassword(editText: EditText): String? {
        // The password is not trimmed, unlike email and phone, so a password of only spaces passes
        // the empty check.
        val password = editText.text.toString()
        if (password.isEmpty()) {
            showToast(R.string.account_enter_password)
            return null
        }
        return password
    }

    private fun checkedPhone(): String? {
        // A trimmed, non-empty number is all that is required; its format is left to the server.
        val number = editPhoneNumber.getString()
        if (number.isEmpty()) {
            showToast(R.string.account_enter_phone)
            return null
        }
        return number
    }

    private fun checkedCode(code: String): String? {
        // Only a code shorter than CODE_LENGTH is refused: "12345" (5 < 6) shows the toast, while
        // a longer code passes unchanged.
        if (code.length < CODE_LENGTH) {
            showToast(R.string.account_enter_code)
            return null
        }
        return code
    }

    /**
     * Clearing the task leaves MainActivity as the only screen.
     */
    private fun toMain() {
        MainActivityStarter.startWithFlags(this, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        finish()
    }

    companion object {
        // Digits in a verification code; the layout's VerifyCodeViews have as many boxes.
        private const val CODE_LENGTH = 6
    }
}
