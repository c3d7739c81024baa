package task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.oc.cleanup.assignment.base.AssignmentEntity;
import com.oc.cleanup.assignment.base.StepEntity;
import com.oc.cleanup.service.BaseAccessibilityService;

import java.util.ArrayList;
import java.util.List;

import step.CleanStepListener;

/**
 * Force-stops apps through the system's app info pages. Each package becomes an assignment of
 * four steps: open its info page, "强行停止", "确定" and back. A task runs the steps in order on
 * its own thread and reports each one to the listener, which clicks the two buttons itself (the
 * steps are named after the button texts) and hands the other steps to dispatch.
 */
public class CleanTaskManager {
    public static final String STEP_OPEN_DETAILS = "打开应用信息";
    public static final String STEP_FORCE_STOP = "强行停止";
    public static final String STEP_CONFIRM = "确定";
    public static final String STEP_BACK = "返回";

    public static CleanTaskManager instance;

    /**
     * Packages the next task stops; the caller sets them before startTask.
     */
    public static List<String> packageNames = new ArrayList<>();

    /**
     * Number of tasks started so far; task ids are numbered from it.
     */
    public int taskCount = 0;

    public static synchronized CleanTaskManager getInstance() {
        if (instance == null) {
            instance = new CleanTaskManager();
        }
        return instance;
    }

    /**
     * Id of the next task to start. It also names the task's thread.
     */
    public String getTaskId() {
        // Does not change taskCount: before any task this is clean_task_1, and startTask then
        // raises the count.
        return "clean_task_" + (taskCount + 1);
    }

    /**
     * Builds the steps for the current packageNames and runs them on a new thread, calling back
     * onStep for each and onFinish at the end.
     */
    public void startTask(String taskId, final CleanStepListener.Callback callback) {
        // Counted even when packageNames is empty; such a task only calls onFinish.
        taskCount++;
        final List<AssignmentEntity> assignments = new ArrayList<>();
        int stepCount = 0;
        // packageNames is read here, on the caller's thread. Changes made after startTask returns
        // do not reach the running task.
        for (String packageName : packageNames) {
            // The name must be set before the steps are added, which copy it as their parent name.
            AssignmentEntity assignment = new AssignmentEntity()
                    .setName(packageName)
                    .addStep(new StepEntity(STEP_OPEN_DETAILS, 1500L))
                    .addStep(new StepEntity(STEP_FORCE_STOP, 800L))
                    .addStep(new StepEntity(STEP_CONFIRM, 500L))
                    .addStep(new StepEntity(STEP_BACK, 500L));
            // Four steps per package, so three packages give a total of 12.
            stepCount += assignment.getQueue().size();
            assignments.add(assignment);
        }
        final int total = stepCount;
        new Thread(() -> {
            int progress = 0;
            for (AssignmentEntity assignment : assignments) {
                StepEntity step;
                // poll empties each queue, so every step runs once. The callback runs inline, so
                // its waits pace the whole task.
                while ((step = assignment.getQueue().poll()) != null) {
                    progress++;
                    callback.onStep(progress, total, step);
                }
            }
            callback.onFinish();
        }, taskId).start();
    }

    /**
     * Runs a step that is not a click: opening the package's info page or pressing back, then
     * waits the step's sleep time.
     */
    public void dispatch(Context context, StepEntity step) {
        if (STEP_OPEN_DETAILS.equals(step.getName())) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + step.getParentName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (STEP_BACK.equals(step.getName())) {
            BaseAccessibilityService.getService().goBack();
        }
        // Also waits after steps that are not clicks, giving the opened page time to appear: 1500
        // ms for the info page.
        waitFor(step.getSleep());
    }

    public void waitFor(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The wait ends early and the task goes on to its next
            // step.
            Thread.currentThread().interrupt();
        }
    }
}
