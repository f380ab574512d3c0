/*
 * Empty generic marker interface whose parameter T must itself extend SelfBounded<T>.
 */
package app.common;

public interface SelfBounded<T extends app.common.SelfBounded<T>> {}
