/*
 * Declares a question with a title and a name, and parses one from a JSON string, choosing the
 * subtype by the exact "Type" value.
 */
package ad.offer

import app.media.image.Result
import org.json.JSONObject

interface Question {

    val title: String
    val name: String

    companion object PARSER {

        /**
         * Any exception becomes a Failure. This covers an unknown Type name, which makes valueOf
         * throw, and a missing required key in a subtype.
         */
        fun parse(jsonString: String): Result<Question> {
            return try {
                val jsonObject = JSONObject(jsonString)
                val type = jsonObject.getString("Type")
                val typeEnum = QuestionType.valueOf(type)
                val result: Question =
                    when (typeEnum) {
                        QuestionType.Date -> {
                            DateQuestion.parse(jsonObject)
                        }
                        QuestionType.SingleSelectSet -> SingleSelectQuestion.parse(jsonObject)
                        QuestionType.NaturalNumber -> {
                            NaturalNumberQuestion.parse(jsonObject)
                        }
                    }

                Result.Success(result)
            } catch (e: Exception) {
                Result.Failure("Exception parsing required information.", 0, e)
            }
        }
    }

    /**
     * "Type" must match these constant names exactly, including case.
     */
    enum class QuestionType {
        Date,
        SingleSelectSet,
        NaturalNumber,
    }
}
