/*
 * Holds the domain form of the find-your-route JSON: its header, its footer and the root question,
 * which FindYourRouteQuestion resolves from the whole question list.
 */
package nl.elviza.core.domain

import nl.elviza.core.services.json.foryou.FindYourRouteJson

data class FindYourRouteData(val header: FindYourRouteHeader, val footer: FindYourRouteFooter, val rootQuestion: FindYourRouteQuestion) {
    companion object {
        internal fun fromJson(json: FindYourRouteJson): FindYourRouteData {
            return FindYourRouteData(
                FindYourRouteHeader.fromJson(json.header),
                FindYourRouteFooter.fromJson(json.footer),
                FindYourRouteQuestion.fromJsonQuestions(json.questions)
            )
        }
    }
}
