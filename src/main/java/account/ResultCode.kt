/*
 * Turns an integer result into one of seven singleton codes, each named after its value.
 */
package account

sealed class ResultCode(val value: Int) {
    object CodeZero : ResultCode(0)
    object CodeOne : ResultCode(1)
    object CodeTwo : ResultCode(2)
    object CodeThree : ResultCode(3)
    object CodeFour : ResultCode(4)
    object CodeMinusOne : ResultCode(-1)
    object CodeMinusTwo : ResultCode(-2)

    companion object ResultCodeFactory {
        /**
         * Matches the number against each object's value. Any unlisted number, such as 5 or -3,
         * falls back to CodeZero, so the call never throws.
         */
        fun fromValue(number: Int) = when (number) {
            CodeZero.value -> CodeZero
            CodeOne.value -> CodeOne
            CodeTwo.value -> CodeTwo
            CodeThree.value -> CodeThree
            CodeFour.value -> CodeFour
            CodeMinusOne.value -> CodeMinusOne
            CodeMinusTwo.value -> CodeMinusTwo
            else -> CodeZero
        }
    }
}
