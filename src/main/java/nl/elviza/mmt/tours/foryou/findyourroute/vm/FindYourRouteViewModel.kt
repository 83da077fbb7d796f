/*
 * Runs a question-and-answer screen that narrows the choice down to one route. Route data is
 * loaded once from the use cases and combined with a relay holding the selected answers. Each new
 * selection rebuilds a flat list of header, question, answer, route result and placeholder items,
 * which is published as a Success view state with an optional scroll position. Clicks go through
 * onItemClicked into selectAnswer, which rewrites the chain of selected answers and also stores it
 * in the SavedStateHandle, so restoreTransientSavedState can put it back before loading starts.
 * Load failures show an Error state and wait for onFullScreenErrorRetryClicked, and navigation
 * leaves through viewEvents.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import nl.elviza.core.analytics.RijksAnalyticsLogger
import nl.elviza.core.analytics.logFYORAnswerSelect
import nl.elviza.core.analytics.logFYORTourSelect
import nl.elviza.core.analytics.logFYORTryAgainSelect
import nl.elviza.core.domain.FindYourRouteAnswerResult
import nl.elviza.core.domain.FindYourRouteData
import nl.elviza.core.domain.FindYourRouteFooter
import nl.elviza.core.domain.FindYourRouteQuestion
import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.tour.find.route.FindYourRouteUseCases
import nl.elviza.core.extensions.BehaviorRelay
import nl.elviza.core.extensions.PublishRelay
import nl.elviza.core.extensions.exhaustive
import nl.elviza.core.services.json.TourLanguage
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.unsubscribeOnClear
import nl.elviza.mmt.tours.foryou.home.vm.RouteItem
import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener
import nl.elviza.mmt.ui.common.SingleLiveEvent

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

/**
 * SavedStateHandle key for the selected answers list; it is read on restore and written by
 * selectAnswer and onResetAnswersClicked.
 */
private const val SELECTED_ANSWERS_KEY = "SELECTED_ANSWERS_KEY"

class FindYourRouteViewModel(
    private val findYourRouteUseCases: FindYourRouteUseCases,
    private val rijksAnal: RijksAnalyticsLogger,
    private val language: TourLanguage,
    private val stateStoreForUIHandler: SavedStateHandle, // for UI state
) : RxViewModel(), RouteItemClickListener {

    val viewState = MutableLiveData<FindYourRouteViewState>()
    val viewEvents = SingleLiveEvent<FindYourRouteViewEvent>()

    /**
     * Each emission makes retryWhen below resubscribe to the data load; only the full screen retry
     * button emits it.
     */
    private val loadAllDataRetryTrigger = PublishRelay<Unit>()
    /**
     * Chain of selected answers ordered from the root question downward, starting empty; each
     * value replaces the whole chain and triggers a rebuild of the list.
     */
    private val selectedAnswers = BehaviorRelay(emptyList<AnswerResult>())

    init {
        // Restoring first means the relay already holds the saved answers when combineLatest
        // subscribes, so the first view state shows them instead of an empty selection followed by
        // a second rebuild.
        restoreTransientSavedState()
        startLoadingAndObservingScreenContent()
    }

    private fun startLoadingAndObservingScreenContent() {
        val listOfQuestionsObservable = findYourRouteUseCases
            .getFindYourRouteData(language)
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            // update viewstate to error whenever loading fails
            // subscription to loading is restarted on retry, which will update the viewstate
            .doOnError {
                // Because this runs before retryWhen, each failed attempt shows the error while
                // the combined stream stays subscribed and waits for the retry trigger.
                viewState.value = FindYourRouteViewState.Error(it)
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "Error loading FindYourRouteData", it, TolbaakenLogLevel.Error)
                }
            }
            .observeOn(Schedulers.io())
            .retryWhen {
                // this is connected to a screen manual retry trigger
                loadAllDataRetryTrigger
            }

        // combineLatest emits only once the data has loaded; after that, every new selection
        // re-runs the mapping with the same loaded data.
        Observable.combineLatest(listOfQuestionsObservable, selectedAnswers) { data, list: List<AnswerResult> ->
            combineQuestionsWithSelectedAnswersIntoViewState(data as FindYourRouteData, list)
        }
            .subscribeOn(Schedulers.io())
            // deliver new content to UI
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Loading is shown from the moment of subscription until the first combined list
                // arrives.
                viewState.value = FindYourRouteViewState.Loading
            }
            .subscribeBy(
                onNext = { viewData ->
                    viewState.value = FindYourRouteViewState.Success(
                        viewData,
                        scrollToItem = selectedIndex(viewData)
                    )
                },
                onError = {
                    // this will only happen for unexpected errors
                    // it will terminate the subscription
                    viewState.value = FindYourRouteViewState.Error(it)
                    Tolbaaken.logger?.let { logger ->
                        Tolbaaken.log(logger, null, "Unhandled error in FindYourRouteViewModel", it, TolbaakenLogLevel.Error)
                    }
                },
            )
            .unsubscribeOnClear(this)
    }

    /**
     * Builds the header, then the chain of questions through the recursive extension below, then
     * appends a placeholder unless a route was reached.
     */
    private fun combineQuestionsWithSelectedAnswersIntoViewState(
        data: FindYourRouteData,
        selectedAnswerResults: List<AnswerResult>,
    ): List<FindYourRouteListItem> {

        val headerViewData = FindYourRouteListItem.Header(data.header.barTitle, data.header.headerTitle, data.header.imageUrl)

        return data.rootQuestion.let { question ->
            val list = mutableListOf<FindYourRouteListItem>()
            list.add(headerViewData)
            return@let list.addQuestionWithSelectedAnswers(
                question,
                selectedAnswerResults,
                data.footer
            )
        }.addPlaceHolderFooter()
    }

    // appends a placeholder unless the list ends with a route result
    private fun List<FindYourRouteListItem>.addPlaceHolderFooter(): List<FindYourRouteListItem> {
        // The list always starts with the header, so last() has an element.
        return if (last() is FindYourRouteListItem.RouteResult) {
            this
        } else {
            this + FindYourRouteListItem.Placeholder
        }
    }

    private fun MutableList<FindYourRouteListItem>.addQuestionWithSelectedAnswers(
        question: FindYourRouteQuestion,
        selectedAnswerResults: List<AnswerResult>,
        footer: FindYourRouteFooter,
    ): List<FindYourRouteListItem> {
        this += FindYourRouteListItem.Question(id = question.id, title = question.text)

        var selectedFollowUpQuestion: FindYourRouteAnswerResult? = null

        question.answers.forEach { answer ->
            val isSelected = selectedAnswerResults.any { it.answer == answer }
            if (isSelected) {
                // If more than one answer of this question were selected, the last one in answer
                // order would win; selectAnswer keeps one answer per question.
                selectedFollowUpQuestion = answer.answerResult
            }
            this += FindYourRouteListItem.fromDomainAnswer(question, answer, isSelected)
        }

        // A follow-up question recurses one level deeper, a route ends the list with a
        // RouteResult, and null leaves the list ending at an unanswered question.
        when (val followUpQuestionResult = selectedFollowUpQuestion) {
            is FindYourRouteAnswerResult.Question -> addQuestionWithSelectedAnswers(
                followUpQuestionResult.followUpQuestion,
                selectedAnswerResults,
                footer
            )
            is FindYourRouteAnswerResult.Route -> {
                val routeItemViewState = followUpQuestionResult.routePreview.run {
                    RouteItem.ViewState(
                        routeId = id,
                        title = title ?: "",
                        subTitle = subtitle,
                        authorText = author,
                        preview = images,
                    )
                }

                // The footer texts from the loaded data are shown alongside the route preview.
                add(
                    FindYourRouteListItem.RouteResult(
                        footer.sectionTitle,
                        footer.clearSelectionTitle,
                        footer.clearSelectionButtonText,
                        routeItemViewState
                    )
                )
            }
            null -> {
                /* done, no answer selected yet. */
            }
        }.exhaustive()
        return this
    }

    private fun restoreTransientSavedState() {
        if (stateStoreForUIHandler.contains(SELECTED_ANSWERS_KEY).not()) return
        (stateStoreForUIHandler.get(SELECTED_ANSWERS_KEY) as? List<AnswerResult>)?.let {
            selectedAnswers.call(it)
        }
    }

    /**
     * Rebuilds the chain so that it holds one answer per question along the path to the clicked
     * answer. Example: with [A1 (root → q2), B1 (q2 → q3)], clicking B2 of q2 replaces B1 with B2
     * and keeps A1, giving [A1, B2]. Clicking C1 of q3 instead keeps B1 and then A1 in front of
     * it, giving [A1, B1, C1].
     */
    private fun selectAnswer(answerResult: AnswerResult) {
        val selected = selectedAnswers.value!!
        val newSelection = mutableListOf<AnswerResult>()

        // Walking from the deepest answer upward lets each kept answer be put in front of the ones
        // already kept.
        for (it in selected.size - 1 downTo 0) { //Reverse iteration through the list of selected answers
            val current = selected[it]
            //Answer is already selected, nothing changes
            if (current == answerResult) return
            when {
                // The clicked answer replaces the current one for the same question; deeper
                // answers visited before matched no branch, so they are dropped.
                current.parentQuestion == answerResult.parentQuestion -> newSelection.add(0, answerResult)
                current is AnswerResult.FollowUpQuestion -> {
                    val followUpQuestion = current.answer.answerResult.followUpQuestion
                    if (followUpQuestion == answerResult.parentQuestion) {
                        newSelection.add(0, current)
                        // The clicked answer belongs to the question this answer opens, which had
                        // no answer yet, so it is appended right after it.
                        if (answerResult !in newSelection) newSelection.add(1, answerResult)
                    } // Keep the answer that leads to the first question of the new selection
                    else if (followUpQuestion == newSelection.firstOrNull()?.parentQuestion) {
                        // An ancestor whose follow-up question is the first question kept so far
                        // stays in the chain.
                        newSelection.add(0, current)
                    }
                }
            }
        }
        // Nothing matched, for example the very first click on the root question with an empty
        // selection.
        if (newSelection.isEmpty()) {
            newSelection.add(answerResult)
        }
        selectedAnswers.call(newSelection)
        // The selection is saved so that it survives recreation of the view model.
        stateStoreForUIHandler.set(SELECTED_ANSWERS_KEY, newSelection)
    }

    /**
     * The header adds 1, and each question adds 1 plus the number of answers of the question
     * before it. For header, Q1 with 3 answers and Q2 with 2 answers, index = 1 + 1 + 4 = 6, the
     * position of Q2's first answer.
     */
    private fun selectedIndex(viewData: List<FindYourRouteListItem>): Int? {
        var index = 0
        var depth = 0

        viewData.forEach {
            when (it) {
                is FindYourRouteListItem.Header -> index++
                is FindYourRouteListItem.Question -> {
                    index += ++depth
                    depth = 0
                }
                is FindYourRouteListItem.Answer -> depth++
                is FindYourRouteListItem.RouteResult -> {
                    // A route result adds 2 to the index, while the answers of the last question
                    // are not counted.
                    index += 2
                }
                FindYourRouteListItem.Placeholder -> Unit
            }.exhaustive()
        }

        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "Calculating selected index for scroll:$index - $viewData", null, TolbaakenLogLevel.Debug)
        }
        // An index of 2 or less means only the root question has been reached, so no scroll is
        // requested.
        return if (index > 2) index else null
    }

    fun onBackButtonClicked() {
        viewEvents.value = FindYourRouteViewEvent.NavigateBack
    }

    fun onFullScreenErrorRetryClicked() {
        loadAllDataRetryTrigger.call(Unit)
    }

    fun onItemClicked(answerResult: AnswerResult) {
        rijksAnal.logFYORAnswerSelect(
            answerNumber = answerResult.answer.id,
            answerTitle = answerResult.answer.text,
            questionNumber = answerResult.parentQuestion.id,
            questionTitle = answerResult.parentQuestion.text
        )
        selectAnswer(answerResult)
    }

    fun onResetAnswersClicked() {
        rijksAnal.logFYORTryAgainSelect()
        // Clearing the chain rebuilds the list with just the header, root question and
        // placeholder, and the saved state is cleared to match.
        selectedAnswers.call(emptyList())
        stateStoreForUIHandler.set(SELECTED_ANSWERS_KEY, emptyList<AnswerResult>())
    }

    override fun onRouteItemClicked(tourId: String) {
        rijksAnal.logFYORTourSelect()
        // Sends the tour id of the clicked route to the screen so it can start the route.
        viewEvents.value = FindYourRouteViewEvent.NavigateToRouteStart(tourId)
    }

    override fun onUserRouteItemClicked(tour: Tour) {}

    override fun onShowMoreItemClicked() {}
}
