package nl.elviza.core.services

/**
 * What the login form holds: the user's name (e-mail) and password.
 */
data class LoginCredentials(val username: String, val password: String)
