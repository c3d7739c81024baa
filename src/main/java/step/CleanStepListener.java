package step;

import com.oc.cleanup.assignment.base.StepEntity;

/**
 * Listener types of the clean task.
 */
public final class CleanStepListener {

    /**
     * Told of each step as the task reaches it, on the task's worker thread. progress counts the
     * steps reached so far, from 1 up to total; onFinish comes after the last step.
     */
    public interface Callback {
        /**
         * This is called off the main thread, so any UI work has to be posted to the main thread.
         */
        void onStep(int progress, int total, StepEntity stepEntity);

        void onFinish();
    }
}
