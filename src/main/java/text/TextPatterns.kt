/*
 * Matches any single character that is neither a Unicode letter nor a digit.
 */
package text

object TextPatterns {
    val nonAlphanumeric: Regex = Regex("[^\\p{L}\\p{Digit}]")
}
