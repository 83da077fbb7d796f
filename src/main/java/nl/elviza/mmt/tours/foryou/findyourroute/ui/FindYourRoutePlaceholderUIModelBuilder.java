package nl.elviza.mmt.tours.foryou.findyourroute.ui;

/**
 * Builder for the Epoxy model that is meant as a placeholder.
 */
public interface FindYourRoutePlaceholderUIModelBuilder {
  /**
   * All the numbers together make up one id for the model.
   */
  FindYourRoutePlaceholderUIModelBuilder idWithNumbers(Number... ids);
}
