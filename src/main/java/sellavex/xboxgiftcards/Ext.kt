/*
 * Runs the block and silently drops any Exception it throws, returning Unit either way.
 */
package sellavex.xboxgiftcards

fun Any.ex(completable: () -> Unit) = try { completable() } catch (_: Exception) { }
