package jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl

// Properties map in order to ReminderEntity's ymumid, yid, mid, fid, reminderDate, fromAddress and subject.
data class ObfuscatedReminderEntity(
    val a: String?,
    val b: String?,
    val c: String?,
    val i: String?,
    val j: Long?,
    val k: String?,
    val l: String?
) {
    /**
     * Arguments are passed by position, so the constructor order must match the field order. Nulls
     * pass through unchecked.
     */
    fun toNormalEntity(): ReminderEntity {
        return ReminderEntity(
            a,
            b,
            c,
            i,
            j,
            k,
            l
        )
    }
}
