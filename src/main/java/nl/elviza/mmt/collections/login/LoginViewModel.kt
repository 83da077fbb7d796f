/*
 * Sends Facebook or username/password logins to the token request and feeds the resulting stream
 * into loginState, which reports the token or the error; Facebook failures only record an error.
 */
package nl.elviza.mmt.collections.login

import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import nl.elviza.core.services.LoginCredentials
import nl.elviza.core.services.UserToken
import nl.elviza.mmt.Injector
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.injector
import nl.elviza.mmt.switchingViewState

class LoginViewModel : RxViewModel(), Injector by injector {

	val loginState = switchingViewState<UserToken>(false)

	fun facebookLoginFailure(throwable: Throwable){
		loginState.error(throwable)
	}

	fun facebookLoginSuccess(loginResult: LoginResult){
		// The Facebook logout is attached with doOnError, so it runs only if the token stream
		// fails.
		authenticationService.fetchAccessTokenFromApi(loginResult).doOnError { LoginManager.getInstance().logOut() }.also {
			loginState.load(it)
		}
	}

	fun login(loginCredentials: LoginCredentials) {

		authenticationService.fetchAccessTokenFromApi(loginCredentials).also {
			loginState.load(it)
		}
	}
}
