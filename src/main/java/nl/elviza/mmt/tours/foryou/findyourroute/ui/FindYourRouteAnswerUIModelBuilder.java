/*
 * Fluent setter contract for the answer model. Each method returns the builder so calls chain,
 * setting the id, title, image URL, selection flag, click listener and the AnswerResult the answer
 * carries.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.ui;

import kotlin.jvm.functions.Function1;

import nl.elviza.mmt.tours.foryou.findyourroute.vm.AnswerResult;

/**
 * Builder for the Epoxy model of an answer on a question.
 */
public interface FindYourRouteAnswerUIModelBuilder {
  FindYourRouteAnswerUIModelBuilder idWithCharSequence(CharSequence id);

  FindYourRouteAnswerUIModelBuilder title(String title);

  FindYourRouteAnswerUIModelBuilder imageUrl(String imageUrl);

  FindYourRouteAnswerUIModelBuilder isItemSelected(boolean isItemSelected);

  FindYourRouteAnswerUIModelBuilder itemClickListener(Function1 itemClickListener);

  FindYourRouteAnswerUIModelBuilder answerResult(AnswerResult answerResult);
}
