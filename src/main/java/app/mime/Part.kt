/*
 * Names a part through sealed variants. The tagged and sectioned kinds each have an initial form
 * and a form that carries a section number, and Rfc2045 carries only a name.
 */
package app.mime

sealed class Part {

    sealed class Tagged : Part() {

        data class Initial(override val name: String) : Tagged()
        data class Other(override val name: String, val section: Long) : Tagged()
    }

    sealed class Sectioned : Part() {

        abstract val section: Long

        data class Initial(override val name: String) : Part.Sectioned() {

            /**
             * The initial sectioned part always reports section zero.
             */
            override val section: Long = 0L
        }

        data class Other(override val name: String, override val section: Long) : Part.Sectioned()
    }

    data class Rfc2045(override val name: String) : Part()

    abstract val name: String
}
