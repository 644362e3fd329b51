package at.sollaria.knowledgepulse.common

/**
 * The active course together with its cards, keyed by lesson id. Lessons without cards have no
 * entry.
 */
class ActiveCourseWithData(val course: Course, val cards: Map<Long, List<Card>>) {

    val id: Long?
        get() = course.id

    /**
     * Ascending priority, ties broken by ascending XML order.
     */
    fun getLessonsInAscendingOrder(): List<Lesson> {
        return course.lessons.sortedWith(compareBy<Lesson> { it.priority }.thenBy { it.xmlOrder })
    }

    /**
     * Ascending card priority; cards of equal priority keep their stored order. An unknown lesson
     * gives an empty list.
     */
    fun getCardsForLessonInAscendingOrder(lessonId: Long): List<Card> {
        return cards[lessonId]?.sortedBy { it.priority } ?: emptyList()
    }
}
