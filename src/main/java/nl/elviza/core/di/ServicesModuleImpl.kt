/*
 * Creates the core services lazily, and takes api, rijksApi, rijksUserSetApi and rijksAuthApi
 * through the delegated ApiModule and AppModule interfaces.
 */
package nl.elviza.core.di

import android.content.Context

import nl.elviza.core.services.AuthenticationServiceImpl
import nl.elviza.core.services.RijksServiceImpl

class ServicesModuleImpl(
    context: Context,
    apiModule: ApiModule,
    appModule: AppModule,
    clientSecret: String,
    contentVersion: String,
    revision: Int
) : ServicesModule, ApiModule by apiModule, AppModule by appModule {

    /**
     * Reading this property first also builds authenticationService, so both properties hold the
     * same AuthenticationServiceImpl; revision is passed on as apiVersion.
     */
    override val rijksService by lazy {
        RijksServiceImpl(
            context = context,
            api = api,
            contentVersion = contentVersion,
            apiVersion = revision,
            rijksAnal = appModule.rijksAnal,
            rijksApi = rijksApi,
            userSetApi = rijksUserSetApi,
            authenticationService = authenticationService
        )
    }

    /**
     * Built by whichever is read first, this property or rijksService.
     */
    override val authenticationService by lazy {
        AuthenticationServiceImpl(rijksAuthApi, appModule.persistentService, clientSecret)
    }
}
