/*
 * Error reporter whose report method drops every message and throwable.
 */
package app.rx

import og.f_2

class LoggingErrorReporter : f_2 {

    override fun a(message: String, throwable: Throwable?) {
        // Reports are discarded.
    }
}
