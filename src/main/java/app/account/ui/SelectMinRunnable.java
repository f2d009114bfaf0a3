/*
 * When run, finds the smallest value in the list and passes its index, together with the stored
 * position, to EvaluationFragment.chooseSounds.
 */
package app.account.ui;

import java.util.ArrayList;
import java.util.Collections;

public class SelectMinRunnable implements Runnable{
    public final EvaluationFragment owner;
    public final ArrayList values;
    public final int position;
    public SelectMinRunnable(EvaluationFragment owner, ArrayList values, int position) {
        this.owner = owner;
        this.values = values;
        this.position = position;
    }
    @Override
    public void run() {
        // The list must be non-empty and hold Integer values. On ties, indexOf returns the first
        // index, so [3, 1, 1] gives 1.
        int minValue = (int) Collections.min(values);
        // Find the corresponding position in the list
        int minPosition = values.indexOf(minValue);
        EvaluationFragment.chooseSounds(owner, position, minPosition);
    }
}
