/*
 * Turns one input into an output; as a fun interface, a lambda can implement it.
 */
package app.serialization

fun interface EventMetaDeserializer<I, O> {
    fun deserialize(input: I): O
}
