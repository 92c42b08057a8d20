package ad.offer

/** One choice of a single-select question: the text shown and the value submitted. */
data class QuestionValue(val label: String, val value: String)
