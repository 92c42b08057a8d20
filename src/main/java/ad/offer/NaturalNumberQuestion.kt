/*
 * Builds a numeric question from a JSON object; Title and Name are required, while hint, min, max
 * and the error message have defaults.
 */
package ad.offer

import app.draratix.model.impl.SimpleNamedItem
import org.json.JSONObject

class NaturalNumberQuestion(
    question: Question,
    val hint: String,
    val min: Int,
    val max: Int,
    val invalidAnswerMessage: String
) : Question by question {
    companion object {
        fun parse(jsonObject: JSONObject): NaturalNumberQuestion {
            var title = jsonObject.getString("Title")
            val name = jsonObject.getString("Name")
            val hint = jsonObject.optString("hint", "-")
            val min = jsonObject.optInt("min", 0)
            val max = jsonObject.optInt("max", 199)
            // The default message embeds the parsed bounds, so with neither min nor max given it
            // reads "Please enter a number between 0 and 199."
            val errorMessage = jsonObject.optString("invalid_answer_message",
                    "Please enter a number between $min and $max."
            )
            val question = SimpleNamedItem(title, name)
            return NaturalNumberQuestion(question, hint, min, max, errorMessage)
        }
    }
}
