/*
 * Enumerates the two lens positions a scanner configuration can select.
 */
package app.scanner

enum class LensFacing {
    front,
    back,
}
