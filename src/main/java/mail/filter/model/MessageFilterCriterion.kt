/*
 * One condition: which field, which operator, case sensitivity, and a FilterString value.
 */
package mail.filter.model

data class MessageFilterCriterion(
  val field: FilterField,
  val operator: FilterOperator,
  val matchCase: Boolean,
  val filterString: FilterString
)
