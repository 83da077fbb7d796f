package nl.elviza.core.di;

import nl.elviza.core.services.RijksService;

/**
 * Supplies the RijksService through getRijksService to anything holding this module.
 */
public interface ServicesModule {
    RijksService getRijksService();
}
