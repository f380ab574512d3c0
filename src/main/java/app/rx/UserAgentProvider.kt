/*
 * Supplies a user agent string when asked.
 */
package app.rx

interface UserAgentProvider {

    fun getUserAgent(): String
}
