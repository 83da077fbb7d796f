package nl.elviza.mmt.tours.foryou.findyourroute.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Builder for the Epoxy model to reset the answers in 'Find your route'.
 */
public interface FindYourRouteResetSelectionsUIModelBuilder {
  FindYourRouteResetSelectionsUIModelBuilder idWithCharSequence(CharSequence id);

  FindYourRouteResetSelectionsUIModelBuilder title(String title);

  FindYourRouteResetSelectionsUIModelBuilder buttonTitle(String buttonTitle);

  /**
   * Takes no arguments, so the handler gets no data from the click.
   */
  FindYourRouteResetSelectionsUIModelBuilder clickListener(Function0<Unit> clickListener);
}
