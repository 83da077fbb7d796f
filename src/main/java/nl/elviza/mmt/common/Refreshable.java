/*
 * Single-method contract for anything that can be refreshed on request.
 */
package nl.elviza.mmt.common;

public interface Refreshable {

    void refresh();

}
