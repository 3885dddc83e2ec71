/*
 * Runs a template arrow: it takes the file bound to the arrow's first domain and names an output
 * file with the same base name in the first range domain. It then starts a separate Java process
 * that runs ElsaZa.vm2t.Main on the input, the template and the output. On success the output is
 * bound to its domain and checked for conformance. A failed process is reported on stderr and
 * rethrown as an ExecutionError. validate and startComputingIOArray both resolve the template
 * under the metamodel's libvm folder.
 */
package ElsaZa.Arrows;

import ElsaZa.CTO;
import ElsaZa.ConformanceError;
import ElsaZa.Domains.Domain;
import ElsaZa.ExeMethods;
import ElsaZa.ExecutionError;
import ElsaZa.Main;
import ElsaZa.Var;

import MilaTor.MainGui;

import java.io.File;
import java.io.PrintStream;

/**
 * ArrowVm class (extends Arrow)
 * a Velocity template merged over the input database by ElsaZa.vm2t.Main
 */
public class ArrowVm extends Arrow {

    String template;

    public ArrowVm(String name, String domain, String range, String template) {
        super(name, domain, range);
        this.template = template;
    }

    String templateFile() { return Main.METAMODEL_PATH + "libvm/" + template; }

    @Override
    public void execute() throws ExecutionError, ConformanceError {
        CTO in = Var.get(domains[0], this);
        CTO o = Domain.get(ranges[0]).computeNewCTOGivenCTO(in);
        String[] cmdarray = { Main.JAVA_EXE, "ElsaZa.vm2t.Main",
            Main.normalizePath(in.fullName()), templateFile(), Main.normalizePath(o.fullName()) };
        try {
            ExeMethods.executeCatCmdLine(cmdarray);
        } catch (ExecutionError | ConformanceError e) {
            System.err.format("ElsaZa halts -- template %s failed\n", template);
            System.err.format("consult %s\n", Main.errorMsgFile());
            throw new ExecutionError("C1: " + e.getMessage());
        }
        // The output is bound before conform runs, so the binding stays even if the conformance
        // check that follows throws.
        Var.put(o);
        o.conform();
    }

    @Override
    public void validate(PrintStream ps) {
        super.validate(ps);
        if (!new File(templateFile()).exists()) {
            ps.println("cannot find template " + templateFile());
        }
    }

    @Override
    public void startComputingIOArray() {
        setSchemaAndConform();
        MainGui.arrowFile = templateFile();
        computePartialIoArray();
    }
}
