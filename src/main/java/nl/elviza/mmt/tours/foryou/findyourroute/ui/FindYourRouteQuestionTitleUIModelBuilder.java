package nl.elviza.mmt.tours.foryou.findyourroute.ui;

/**
 * Builder for the Epoxy model of the title of each question in 'Find your route'.
 */
public interface FindYourRouteQuestionTitleUIModelBuilder {
  FindYourRouteQuestionTitleUIModelBuilder idWithCharSequence(CharSequence id);

  /**
   * Besides the id, the title is the only field that affects equality.
   */
  FindYourRouteQuestionTitleUIModelBuilder title(String title);
}
