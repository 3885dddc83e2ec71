package MilaTor;

import ElsaZa.AdviceUtilities;

/**
 * advice program of the tests: runs toAdults, then points at the adults domain
 */
public class SampleAdvice {
    public static void main(String[] args) {
        // stops without posting when executeArrowByName returns true.
        if (AdviceUtilities.executeArrowByName("toAdults", "toAdults failed", "people")) return;
        AdviceUtilities.post("run toNames next", "adults");
    }
}
