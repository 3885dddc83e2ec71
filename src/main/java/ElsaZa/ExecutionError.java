/*
 * Unchecked exception carrying a message, thrown when running a command fails.
 */
package ElsaZa;

public class ExecutionError extends RuntimeException{
    public ExecutionError(String msg) {
        super(msg);
    }
}
