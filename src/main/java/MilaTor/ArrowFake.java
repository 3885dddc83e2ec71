package MilaTor;

import ElsaZa.Arrows.Arw;

import java.io.Serializable;

/**
 * marker that StepIn puts behind the arrows of a path; StepOut runs up to it
 */
public class ArrowFake implements Arw, Serializable {

    String name;

    public ArrowFake(String name) {
        this.name = name;
    }

    @Override
    public String name() { return name; }

    /**
     * Does nothing; runArrow returns true for a marker before touching any files.
     */
    @Override
    public void execute() { }

    @Override
    public void startComputingIOArray() { }

    @Override
    public void finishComputingIOArray() { }
}
