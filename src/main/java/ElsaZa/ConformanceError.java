/*
 * Unchecked exception carrying a message, thrown when a conformance check fails.
 */
package ElsaZa;

public class ConformanceError extends RuntimeException {
    public ConformanceError(String msg) {
        super(msg);
    }
}
