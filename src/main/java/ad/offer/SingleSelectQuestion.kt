/*
 * Builds a single-choice question from JSON, with required Title and Name and an optional Values
 * array of label and value pairs.
 */
package ad.offer

import app.draratix.model.impl.SimpleNamedItem
import org.json.JSONObject

class SingleSelectQuestion(
    question: Question,
    val values: List<QuestionValue>
) : Question by question {
    companion object {
        fun parse(jsonObject: JSONObject): SingleSelectQuestion {
            val title = jsonObject.getString("Title")
            val name = jsonObject.getString("Name")
            val values = mutableListOf<QuestionValue>()
            // Without Values the list is empty. Each element is turned to text and parsed again,
            // so it must be a JSON object with Label and Value, or parsing throws.
            jsonObject.optJSONArray("Values")?.let { json ->
                for (i in 0 until json.length()) {
                    val data = json.get(i).toString()
                    val value = JSONObject(data)
                    values += QuestionValue(
                        label = value.getString("Label"),
                        value = value.getString("Value")
                    )
                }
            }

            val question = SimpleNamedItem(title, name)

            return SingleSelectQuestion(question, values)
        }
    }
}
