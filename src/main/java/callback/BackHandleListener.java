package callback;

import com.oc.cleanup.fragment.BackHandleFragment;

/**
 * Implemented by an activity that lets its visible BackHandleFragment handle back presses first;
 * the fragment registers itself here when it starts.
 */
public interface BackHandleListener {
    /**
     * Called with the fragment that should get the next back press.
     */
    void setBackHandleFragment(BackHandleFragment backHandleFragment);
}
