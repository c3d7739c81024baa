package lock;

import com.oc.cleanup.R;

/**
 * Steps of setting a lock pattern (draw, then draw again to confirm), each with its tip text and
 * whether the pattern view takes input. The order is kept in saved state by ordinal, so constants
 * are only ever added at the end.
 */
public enum LockStage {

    /**
     * Only stages waiting for the user take input. The help, first-choice-valid and confirmed
     * stages show their tip with the pattern view locked.
     */
    Introduction(R.string.drag_to_set, true),
    HelpScreen(R.string.lock_stage_help_screen, false),
    /** Its message takes the minimum number of dots as %d. */
    ChoiceTooShort(R.string.lock_stage_choice_too_short, true),
    FirstChoiceValid(R.string.lock_stage_first_choice_valid, false),
    NeedToConfirm(R.string.lock_stage_need_to_confirm, true),
    ConfirmWrong(R.string.lock_stage_confirm_wrong, true),
    ChoiceConfirmed(R.string.lock_stage_choice_confirmed, false);

    public final int messageId;

    public final boolean enableInput;

    LockStage(int messageId, boolean enableInput) {
        this.messageId = messageId;
        this.enableInput = enableInput;
    }
}
