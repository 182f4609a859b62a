/*
 * Three-valued flag: Unknown alongside the two definite answers NotExists and Exists.
 */
package mail.filter.existence

enum class Existence {
  Unknown, NotExists, Exists
}
