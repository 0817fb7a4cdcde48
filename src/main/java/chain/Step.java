/*
 * Defines the one callback a Chain calls for each of its steps.
 */
package chain;

/** A step of a Chain: takes the previous step's result and returns its own. */
public interface Step {

    Object checkLocalUpdate(Object task, Chain chain);
}
