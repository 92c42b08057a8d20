/*
 * Builds a date question from the required JSON keys Title and Name, delegating the Question
 * members to the named item built from them.
 */
package ad.offer

import app.draratix.model.impl.SimpleNamedItem
import org.json.JSONObject

class DateQuestion(question: Question) : Question by question {
    companion object {
        fun parse(jsonObject: JSONObject): DateQuestion {
            val title = jsonObject.getString("Title")
            val name = jsonObject.getString("Name")
            val question = SimpleNamedItem(title, name)
            return DateQuestion(question)
        }
    }
}
