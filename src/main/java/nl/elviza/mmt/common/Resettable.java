/*
 * Single-method contract for anything that can be reset on request.
 */
package nl.elviza.mmt.common;

public interface Resettable {

    void reset();

}
