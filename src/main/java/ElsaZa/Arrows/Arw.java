package ElsaZa.Arrows;

import ElsaZa.ConformanceError;
import ElsaZa.ExecutionError;

/**
 * what the debugger's queue holds: an arrow, a path or a marker
 */
public interface Arw {
    String name();
    /**
     * This may do nothing, as it does for ArrowFake.
     */
    void execute() throws ExecutionError, ConformanceError;
    void startComputingIOArray();
    void finishComputingIOArray();
}
