package ElsaZa;

/**
 * an ExecutionError that is always reported
 */
public class NonSilentError extends ExecutionError {
    /**
     * A catch of ExecutionError also catches this subclass.
     */
    public NonSilentError(String msg) {
        super(msg);
    }
}
