package nl.elviza.core.domain

import java.io.Serializable

import nl.elviza.core.services.json.foryou.FindYourRouteAnswerJson
import nl.elviza.core.services.json.foryou.FindYourRouteQuestionJson

data class FindYourRouteQuestion(val id: String, val text: String, val answers: List<FindYourRouteAnswer>): Serializable {
    companion object {

        /**
         * Builds every question whose answers are all built already. A question with no answers
         * always qualifies. Returns the built questions and the JSON questions still waiting.
         */
        private fun buildAllQuestionsForTheseAnswers(
            questionsJson: List<FindYourRouteQuestionJson>, answers: List<FindYourRouteAnswer>
        ) : Pair<List<FindYourRouteQuestion>, List<FindYourRouteQuestionJson>> {
            val answerMap = answers.map { it.id }
            val questionsToBuild = questionsJson.filter { q ->
                q.answers.all {
                    answerMap.contains(it.id)
                }
            }

            val questions = mutableListOf<FindYourRouteQuestion>()
            questionsToBuild.forEach { question ->
                val answersForQuestion = answers.filter { question.answers.map { answer -> answer.id }.contains(it.id) }
                questions.add(
                    FindYourRouteQuestion(
                    question.id, question.text,
                    reorderAnswersToOriginalJsonOrder(question.id, questionsJson, answersForQuestion)
                )
                )
            }

            val questionsToRemove = questions.map { it.id }
            return Pair(questions, questionsJson.filter { !questionsToRemove.contains(it.id) })
        }

        // Repeats until no questions are left or a pass builds no new question.
        private fun buildQuestionsAndAnswersInBatches(
            questionsJson: List<FindYourRouteQuestionJson>,
            answersJson: List<FindYourRouteAnswerJson>,
            answers: List<FindYourRouteAnswer>
        ): MutableList<FindYourRouteQuestion> {
            val questionsToReturn = mutableListOf<FindYourRouteQuestion>()
            val answersSoFar = answers.toMutableList()
            var questionsLeft = questionsJson
            var answersLeft = answersJson
            var lastNumOfQuestionsLeft = 0
            // The first pass always runs because the count starts at 0. Later passes stop once a
            // pass leaves the remaining count unchanged, so questions that can never be built end
            // the loop.
            while (questionsLeft.isNotEmpty() && lastNumOfQuestionsLeft != questionsLeft.size) {
                val (questions, updatedQuestionsLeft) = buildAllQuestionsForTheseAnswers(questionsLeft, answersSoFar)
                questionsToReturn.addAll(questions)
                lastNumOfQuestionsLeft = questionsLeft.size
                // Retries the leftover answers against all questions built so far. Newly parsed
                // answers let the next pass build more questions.
                val (newAnswers, newAnswersLeft) = FindYourRouteAnswer.buildAnswersWithParsedResultsFromJson(
                    answersLeft, questionsToReturn
                )
                answersLeft = newAnswersLeft
                answersSoFar.addAll(newAnswers)
                questionsLeft = updatedQuestionsLeft
            }
            return questionsToReturn
        }

        private fun reorderAnswersToOriginalJsonOrder(
            questionId: String, questionsJson: List<FindYourRouteQuestionJson>, answers :List<FindYourRouteAnswer>
        ): List<FindYourRouteAnswer> {
            val jsonAnswerOrder = questionsJson.find { it.id == questionId }?.answers?.withIndex()
                ?.associate { it.value.id to it.index }
            // If questionsJson has no question with this id, the answers keep their given order.
            return jsonAnswerOrder?.let { map ->
                answers.sortedBy { answer -> map[answer.id] }
            } ?: answers
        }

        internal fun fromJsonQuestions(questionsJson: List<FindYourRouteQuestionJson>): FindYourRouteQuestion {
            val answers = mutableListOf<FindYourRouteAnswer>()
            val answersJson = mutableListOf<FindYourRouteAnswerJson>()
            questionsJson.forEach {
                answersJson.addAll(it.answers)
            }
            // Parses what it can with no questions built; leftovers are retried once questions
            // exist.
            val (parsedFirstLevelAnswers, leftoverJson) = FindYourRouteAnswer.buildAnswersWithParsedResultsFromJson(
                answersJson, listOf()
            )
            answers.addAll(parsedFirstLevelAnswers)
            val allQuestions = buildQuestionsAndAnswersInBatches(questionsJson, leftoverJson, answers)

            // The first JSON question is the root. Empty input or an unbuilt root throws this
            // exception; find never reaches first() on an empty list.
            return allQuestions.find { it.id == questionsJson.first().id }
                ?: throw IllegalFindYourRouteJsonFormatException("Parsing of questions and answers failed:$questionsJson")
        }
    }
}
