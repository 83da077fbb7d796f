/*
 * Supplies MovinModule with a MovinManager, building one from config, context and languageProvider
 * unless one is passed in.
 */
package nl.q42.movin_manager

import android.content.Context

class MovinModuleImpl(private val config: Config,
                      private val context: Context,
                      private val languageProvider: LanguageProvider,
                      override val movinManager: MovinManager = MovinManager(config, context, languageProvider)
) : MovinModule
