package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.oc.cleanup.assignment.base.StepEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import step.CleanStepListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Phone cooling's force-stop task: four steps per app, in order, with the progress the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class CleanTaskManagerTest {

    @After
    public void tearDown() {
        // instance and packageNames are static and outlive the test. Resetting them keeps the next
        // test from seeing this manager and package list.
        CleanTaskManager.instance = null;
        CleanTaskManager.packageNames = new ArrayList<>();
    }

    @Test
    public void eachAppGetsItsFourStepsInOrderThenTheTaskFinishes() throws Exception {
        CleanTaskManager manager = CleanTaskManager.getInstance();
        // This is set before startTask, which builds the steps from it.
        CleanTaskManager.packageNames = Arrays.asList("com.example.game", "com.example.video");
        List<String> steps = new ArrayList<>();
        List<StepEntity> openSteps = new ArrayList<>();
        CountDownLatch finished = new CountDownLatch(1);
        manager.startTask(manager.getTaskId(), new CleanStepListener.Callback() {
            @Override
            public void onStep(int progress, int total, StepEntity step) {
                steps.add(progress + "/" + total + " " + step.getParentName() + " " + step.getName());
                if (CleanTaskManager.STEP_OPEN_DETAILS.equals(step.getName())) {
                    openSteps.add(step);
                }
            }

            @Override
            public void onFinish() {
                finished.countDown();
            }
        });
        // Whether the steps run now or on another thread, the latch waits at most 5 s for
        // onFinish. A false result fails the test.
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        // Progress counts steps across all apps, so two apps of four steps give a total of 8.
        assertEquals(Arrays.asList(
                "1/8 com.example.game 打开应用信息", "2/8 com.example.game 强行停止", "3/8 com.example.game 确定",
                "4/8 com.example.game 返回", "5/8 com.example.video 打开应用信息", "6/8 com.example.video 强行停止",
                "7/8 com.example.video 确定", "8/8 com.example.video 返回"), steps);

        // Opening a step's app: the system's app info page of that package.
        Application app = RuntimeEnvironment.getApplication();
        // openSteps.get(1) is the second app's open step, so the intent must name
        // com.example.video.
        manager.dispatch(app, openSteps.get(1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:com.example.video", opened.getDataString());
    }
}
