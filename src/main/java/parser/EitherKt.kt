/*
 * Extension helpers that treat an Either of Failure and Success as a parse outcome, with Right
 * meaning success. getStartOrFailure returns -1 for any success, because Success.start is fixed at
 * -1.
 */
package parser

fun Either<Failure, Success>.isSuccess(): Boolean = this.isRight

fun Either<Failure, Success>.isFailure(): Boolean = this.isLeft

fun Either<Failure, Success>.getOrThrow(): Any? =
    if (isRight) right.value.item else throw IllegalStateException("The Either type is not Success.")

fun Either<Failure, Success>.getStartOrFailure(): Int =
    if (isRight) right.start else left.start

fun Either<Failure, Success>.getEndOrFailure(): Int =
    if (isRight) right.end else left.end
