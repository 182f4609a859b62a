package yahoo.acookie

/**
 * Priority of the A-Cookie request in flight, -1 while idle.
 */
class RequestingPriority {
    var priority: Int = -1
}
