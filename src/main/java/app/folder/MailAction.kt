package app.folder

/**
 * Types of actions that can be performed on mail messages.
 * Each action carries a numeric priority value.
 *
 * @property priority Numeric priority value of the action
 */
enum class MailAction(val priority: Int) {
  /** Unknown or unrecognized action */
  UNDEFINED(0),
  
  /** Star the message */
  STAR(1),
  
  /** Remove star from message */
  UNSTAR(2),
  
  /** Mark the message as read */
  READ(3),
  
  /** Mark the message as unread */
  UNREAD(4),
  
  /** Mark the message as spam */
  SPAM(10),
  
  /** Unmark the message as spam */
  UNSPAM(11),
  
  /** Move the message to a different folder */
  MOVE(15),
  
  /** Move the message to trash */
  TRASH(20),
  
  TRUNCATE(30),
  
  /** Mark the message as promotional */
  PROMOTION(40),
  
  /** Remove promotional mark from the message */
  UNPROMOTION(41),
  
  /** Mark the message as replied */
  REPLIED(50),
  
  /** Mark the message as forwarded */
  FORWARDED(60);
  
  companion object {
    
    /**
     * Finds a MailAction based on its priority value.
     *
     * @param priority Priority value to search for
     * @return Matching MailAction or UNDEFINED if not found
     */
    fun fromPriority(priority: Int?): MailAction {
      // Linear scan in declaration order, and the first match wins, so priorities must stay
      // unique. A null priority never matches.
      MailAction.values().forEach { action ->
        if ((priority != null) && action.priority == priority) return action
      }
      // Reached for null and for unused values such as 5. A priority of 0 matches UNDEFINED in the
      // loop instead.
      return UNDEFINED
    }
  }
}
