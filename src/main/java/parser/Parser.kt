/*
 * Builds text parsers from combinators. Each Parser wraps an action that takes a source and a
 * start position and returns either a Success, holding an end position and a ResultValue, or a
 * Failure, holding a position and a list of expectations. Combinators such as seq, alt, many,
 * times and chain create new Parsers whose actions call their children's parseAt, pass themselves
 * as the parent and continue from each child's end. Every step folds child results through merge,
 * so a failure reports the furthest position reached and joins the expectations of failures at
 * that same position. parseAll is the entry point: it appends eof and starts at position 0 with no
 * parent.
 */
package parser

import app.transform.ConverterHolder

/**
 * The action receives the running Parser as self, and combinators pass it on as the parent of
 * their child calls.
 */
class Parser internal constructor(
  private val name: String,
  val description: String? = null,
  private val action: (Parser, String, Int) -> Either<Failure, Success>,
) {

  // Optional hook that wraps every parse call when present
  private val interceptor: ((Parser?, Parser, (Parser, String, Int) -> Either<Failure, Success>, String, String?, String, Int) -> Either<Failure, Success>)? =
    ConverterHolder.create()

  fun exactly(
    numTimes: Int,
  ): Parser {
    // times demands numTimes matches, then many consumes any further ones, so with literal "a" and
    // numTimes 2 the input "aaaa" succeeds with end 4.
    return seq(*arrayOf(this.times(numTimes, numTimes), this.many()))
      .map() { ResultValue.Multiple(it.items) }
  }

  fun chain(
    description: String? = null,
    function: (ResultValue) -> Parser,
  ): Parser {
    // The first value is only used to pick the next parser, and the chain's result is the next
    // parser's outcome.
    return Parser("chain", description) { self, source, pos ->
      val reply = parseAt(self, source, pos)
      if (reply.isFailure) {
        reply
      } else {
        val followingParser = function(reply.right.value)
        // The next parser starts where the first ended, and merging with the successful reply
        // keeps the next outcome whichever way it goes, because a success counts as start -1.
        merge(followingParser.parseAt(self, source, reply.end), reply)
      }
    }
  }

  /**
   * Attempts to parse [this] at [position] within [source]
   */
  fun parseAt(parent: Parser?, source: String, position: Int): Either<Failure, Success> {
    val interceptor = interceptor
    return if (interceptor != null) {
      // The hook receives the raw action together with the name, description and parent, so
      // whether and how the action runs is up to the hook.
      interceptor(parent, this, action, name, description, source, position)
    } else {
      action.invoke(this, source, position)
    }
  }

  /**
   * Returns a parser that matches [this] zero or more times.
   *
   * The result is [ResultValue.Multiple] of all successful [ResultValue]s
   */
  fun many(description: String? = null): Parser = Parser("many", description) { self, source, start ->
    var pos = start
    val items = mutableListOf<Any?>()
    var result = parseAt(self, source, pos)

    // A success that consumes nothing leaves pos unchanged, so the loop ends only when the wrapped
    // parser fails.
    while (result.isSuccess) {
      items += result.value
      pos = result.end
      result = merge(parseAt(self, source, pos), result)
    }

    // The final success overrides the carried failure, so many always succeeds, and with zero
    // matches it yields an empty Multiple at start.
    merge(Either.Right(Success(pos, ResultValue.Multiple(items))), result)
  }

  fun map(
    description: String? = null,
    transform: (ResultValue) -> ResultValue,
  ): Parser = Parser("map", description) { self, source, pos ->
    val result = parseAt(self, source, pos)
    // On success the end position is kept and only the value is replaced; a failure passes through
    // unchanged.
    if (!result.isFailure) {
      merge(Either.Right(Success(result.end, transform(result.right.value))), result)
    } else {
      result
    }
  }

  fun or(alternative: Parser, description: String? = null): Parser = alt(*arrayOf(this, alternative), description = description)

  /**
   * then keeps this parser's value and drops eof's Empty, and any unconsumed input fails with EOF
   * expected at that position.
   */
  fun parseAll(source: String): Either<Failure, Success> = this.then(eof()).parseAt(
    parent = null,
    source = source,
    position = 0,
  )

  /**
   * This delegates to sepByOne, so at least one item is required; sepByOrEmpty also accepts none.
   */
  fun sepBy(separator: Parser, description: String? = null): Parser = sepByOne(this, separator, description)

  /**
   * seq yields a Multiple of both values, and first() keeps this parser's value, so next only has
   * to match.
   */
  fun then(next: Parser, description: String? = null): Parser = seq(*arrayOf(this, next), description = description).map {
    ResultValue.Single((it as ResultValue.Multiple).item.first()!!)
  }

  /**
   * This keeps next's value instead, which sepByOne uses to drop the separator.
   */
  fun thenList(next: Parser, description: String? = null): Parser = seq(*arrayOf(this, next), description = description).map {
    ResultValue.Single((it as ResultValue.Multiple).item.last()!!)
  }

  fun times(min: Int, max: Int, description: String? = null): Parser {
    if (min > max) {
      // The message shows the negative difference, so times(3, 1) reports -2.
      throw IndexOutOfBoundsException("Index out of range: " + (max - min))
    }
    return Parser(
      name = "times",
      description = description,
    ) { self, source, start ->
      var pos = start
      val items = mutableListOf<Any?>()
      var carrier: Either<Failure, Success>? = null

      // Required repetitions
      var count = 0
      // Example: times(2, 3) with literal "a" on "aaaa" matches two required "a"s and one optional
      // "a", ending at 3 with three items.
      while (count < min) {
        count++
        val result = parseAt(self, source, pos)
        carrier = merge(result, carrier)
        // A missed required match fails the whole parser with the merged failures, and the items
        // gathered so far are discarded.
        if (result.isFailure) return@Parser carrier
        pos = result.end
        items.add(result.value)
      }

      // Optional repetitions up to [max]
      var extra = min
      // extra starts at min, so this loop runs at most max - min times, and a miss here only stops
      // the loop.
      while (extra < max) {
        extra++
        val result = parseAt(self, source, pos)
        carrier = merge(result, carrier)
        if (result.isFailure) {
          break
        }
        pos = result.end
        items.add(result.value)
      }

      // With min and max both 0, carrier is null, so the result is an empty Multiple at start.
      merge(Either.Right(Success(pos, ResultValue.Multiple(items))), carrier)
    }
  }

  companion object {

    fun alt(vararg parsers: Parser, description: String? = null): Parser = Parser("alt", description) { self, source, pos ->
      var carrier: Either<Failure, Success>? = null
      for (parser in parsers) {
        carrier = merge(parser.parseAt(self, source, pos), carrier)
        // Every alternative starts at pos, the first success wins and later alternatives are not
        // tried.
        if (carrier.isSuccess) return@Parser carrier
      }
      // When all alternatives fail, a failure at pos listing the non-null descriptions is merged
      // with the carried failures. With no alternatives the result is a failure at pos with an
      // empty list.
      merge(
        Either.Left(Failure(pos, parsers.mapNotNull { it.description })),
        carrier,
      )
    }

    fun charRange(charRange: CharRange, description: String? = null): Parser =
      Parser("charRange($charRange)", description) { _, source, pos ->
        with(charRange) {
          // A success consumes exactly one character and yields it as a String.
          if (source.length > pos && source[pos] in first..last) {
            Either.Right(Success(pos + 1, ResultValue.Single(source[pos].toString())))
          } else {
            // Inside with, toString() is the range's own text, such as "a..z".
            Either.Left(Failure(pos, listOf(toString())))
          }
        }
      }

    fun eof(description: String? = null): Parser = Parser(name = "eof", description) { _, source, pos ->
      if (pos < source.length) {
        Either.Left(Failure(pos, listOf("EOF")))
      } else {
        Either.Right(Success(pos, ResultValue.Empty))
      }
    }

    fun except(parser: Parser, description: String? = null): Parser = Parser("except", description) { self, source, pos ->
      val result = parser.parseAt(self, source, pos)
      val failedString = source.substring(pos, result.end)
      // A match of parser becomes a failure naming the matched text, and a miss becomes a success
      // at pos that consumes nothing.
      if (result.isSuccess) {
        Either.Left(Failure(pos, listOf("not '$failedString'")))
      } else {
        Either.Right(Success(pos, ResultValue.Single(ResultValue.Empty)))
      }
    }

    /**
     * Creates a parser that resolves [lazyParser] each time it parses
     */
    fun lazy(
      lazyParser: Lazy<Parser>,
      description: String? = null,
    ): Parser = Parser("lazy", description) { self, source, pos ->
      Parser("lazy", description, lazyParser.value.action)
        .parseAt(
          parent = self,
          source = source,
          position = pos,
        )
    }

    fun regex(
      pattern: String,
      option: RegexOption? = null,
      group: Int = 0,
      description: String? = null,
    ): Parser = Parser("regex(/$pattern/)", description) { _, source, pos ->
      val regexPattern = "^$pattern"
      // The ^ prefix makes find match only at the start of the remaining input; the Regex is built
      // again on every parse.
      val regex = if (option == null) Regex(regexPattern) else Regex(regexPattern, option)
      val matchResult = regex.find(source.substring(pos until source.length))
      if (matchResult != null && group >= 0 && group < matchResult.groupValues.size) {
        // The end advances by the whole match, while the value is the requested group:
        // regex("(\\d+)px", group = 1) on "12px" at 0 ends at 4 with value "12".
        Either.Right(Success(pos + matchResult.value.length, ResultValue.Single(matchResult.groupValues[group])))
      } else {
        // A group index outside the match's groups also fails, with the pattern as the
        // expectation.
        Either.Left(Failure(pos, listOf(pattern)))
      }
    }

    /**
     * When sepByOne fails, the fallback succeeds with Empty at pos and consumes nothing.
     */
    fun sepByOrEmpty(
      parser: Parser,
      separator: Parser,
      description: String? = null,
    ): Parser = sepByOne(parser, separator, description).or(
      Parser("succeed", description) { _, _, pos ->
        Either.Right(Success(pos, ResultValue.Empty))
      },
      description,
    )

    /**
     * When [parser] fails, succeeds with Empty without consuming input.
     */
    fun optional(
      parser: Parser,
      description: String? = null,
    ): Parser = parser.or(
      Parser("succeed", description) { _, _, pos ->
        Either.Right(Success(pos, ResultValue.Empty))
      },
      description,
    )

    /**
     * With literal "a" and separator ",", on "a," the pair ",?" fails, so many stops and the
     * result ends at 1, leaving the trailing separator unconsumed.
     */
    fun sepByOne(
      parser: Parser,
      separator: Parser,
      description: String? = null,
    ): Parser = parser.chain(description) { reply ->
      separator.thenList(parser, description).many(description).map(description) { sepReply ->
        ResultValue.Multiple(listOf(reply.item) + sepReply.allItems)
      }
    }

    fun seq(vararg parsers: Parser, description: String? = null): Parser = Parser(
      name = "seq",
      description,
    ) { self, source, start ->
      val items = mutableListOf<Any?>()
      var pos = start
      var result: Either<Failure, Success>? = null
      // Each parser starts where the previous one ended, and with no parsers the result is an
      // empty Multiple at start.
      for (parser in parsers) {
        result = merge(parser.parseAt(self, source, pos), result)
        if (result.isFailure) return@Parser result
        pos = result.end
        items.add(result.value)
      }
      merge(Either.Right(Success(pos, ResultValue.Multiple(items))), result)
    }

    fun literal(
      string: String,
      ignoreCase: Boolean = false,
      description: String? = null,
    ): Parser = Parser(
      name = "string(\"$string\")",
      description = description,
    ) { _, source, pos ->
      val end = string.length + pos
      // This bounds check keeps substring from throwing when the literal would run past the
      // source.
      if (end > source.length) {
        Either.Left(Failure(pos, listOf(string)))
      } else {
        val substring = source.substring(pos until end)
        if (substring.equals(string, ignoreCase)) {
          // With ignoreCase the value is the source's text, so literal("abc", ignoreCase = true)
          // on "ABC" yields "ABC".
          Either.Right(Success(end, ResultValue.Single(substring)))
        } else {
          Either.Left(Failure(pos, listOf(string)))
        }
      }
    }

    /**
     * Merges [either] with [lastEither], these are the ways they can merge:
     *   * If there is no [lastEither], [either] is returned
     *   * If [either] is success, always pick it
     *   * Both are failure at the same position, their expectations are
     *     combined so that they will be surfaced together
     *   * Otherwise the failure that got further is kept
     */
    private fun merge(
      either: Either<Failure, Success>,
      lastEither: Either<Failure, Success>?,
    ): Either<Failure, Success> {
      // Example: a failure at 3 expecting y merged onto one at 3 expecting x gives a failure at 3
      // expecting y then x, while a failure at 5 replaces one at 3.
      return when {
        lastEither == null -> either
        either.isSuccess -> Either.Right(either.right)
        either.failureStart == lastEither.failureStart -> {
          Either.Left(Failure(either.failureStart, either.left.expected + lastEither.left.expected))
        }
        either.failureStart > lastEither.failureStart -> either
        else -> lastEither
      }
    }
  }
}

private val Either<Failure, Success>.isSuccess: Boolean get() = isSuccess()

private val Either<Failure, Success>.isFailure: Boolean get() = isFailure()

/**
 * In this file it is read only after a success has been checked.
 */
private val Either<Failure, Success>.value: Any? get() = right.value.item

private val Either<Failure, Success>.end: Int get() = getEndOrFailure()

// A success has start -1, so any failure counts as further than a success.
private val Either<Failure, Success>.failureStart: Int get() = getStartOrFailure()
