/*
 * Holds two fixed tables, each pairing an integer with a 32-character string, with the keys in the
 * same order 6, 4, 2, 1, and returns them unchanged.
 */
package ads

object CodeTable {

    private val firstPairs =
        listOf(
            Pair(6, "EHGFjcERCr4BVWuc0LOIiY45IGEn6n39"),
            Pair(4, "qpsNXhO7aMroHhxdwteqsLkPirstFBjC"),
            Pair(2, "8v4QOG3YaHMqMNOL1SftNCzLKOprABE4"),
            Pair(1, "wn3BOo1hpQWavUHPrv8zC37mIwY2EkGF"),
        )

    private val secondPairs =
        listOf(
            Pair(6, "oy4YrFz1Iizl8kSrNh8FgNUiMIMiV4ry"),
            Pair(4, "utzve8JUpPEDuVloNlLivUquAJtpf8pv"),
            Pair(2, "4VhnjCP4mKFi3Fk4NSf5leQ03OQvSmWQ"),
            Pair(1, "eOGUG8rx4eXjJtx6C3vVeDAEdFqCt0Wp"),
        )

    const val maxCount = 8

    @JvmStatic
    fun getKeys(): List<Int> {
        return firstPairs.map { it.first }
    }

    fun getFirstPairs(): List<Pair<Int, String>> {
        return firstPairs
    }

    fun getSecondPairs(): List<Pair<Int, String>> {
        return secondPairs
    }
}
