/*
 * Exercises ListenerDialogFragment with its settings written straight into its fields before show:
 * layout, binding action, margin, dim amount and bottom placement. show() builds such a dialog,
 * shows it through the activity's fragment manager and waits 100 ms; the tests then check the
 * window it got, a DismissAction closing it, the back key through DialogKeyListener, and a save
 * and restore round trip through a Parcel.
 */
package app.ui.dialog;

import android.os.Parcel;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.gamemol.android.dollarwords.R;

import androidx.fragment.app.Fragment;

import org.junit.Test;

import sdk.core.impl.service.util.MathUtils;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dialog-fragment kit, with the test as its caller. */
public class DialogKitTest extends AppTestBase {

    /** Writes a text into the layout's rewardText. */
    static class Greeting extends DialogAction {
        /**
         * Binding step run on the inflated layout; filling rewardText lets the test see the action
         * was applied.
         */
        @Override
        public void apply(ViewHolder holder, BaseDialogFragment dialog) {
            holder.<TextView>findView(R.id.rewardText).setText("Halo");
        }
    }

    /**
     * Fields must be set before show, since they shape the window and the layout; this layout
     * holds the rewardText view Greeting writes.
     */
    private ListenerDialogFragment show(DialogAction action) {
        ListenerDialogFragment dialog = new ListenerDialogFragment();
        dialog.layoutId = R.layout.ppl_dialog_withdraw_success;
        dialog.action = action;
        dialog.margin = 16;
        dialog.dimAmount = 0.3f;
        dialog.showBottom = true;
        dialog.show(activity.getSupportFragmentManager(), "kit");
        idleFor(100);
        return dialog;
    }

    @Test
    public void aListenerDialogShowsItsLayoutBoundByItsActionInTheWindowItsFieldsSet() {
        launch();
        ListenerDialogFragment dialog = show(new Greeting());
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Halo", ((TextView) dialog.getDialog().findViewById(R.id.rewardText)).getText().toString());
        WindowManager.LayoutParams window = dialog.getDialog().getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, window.gravity);
        assertEquals(0.3f, window.dimAmount, 1e-6);
        // Width is the screen width minus the margin on both sides in pixels: widthPixels less 2 ×
        // dpToPx(16); the height wraps its content.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels - MathUtils.dpToPx(activity, 16) * 2, window.width);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, window.height);
    }

    @Test
    public void aDismissActionClosesTheDialog() {
        launch();
        // An empty Parcel is enough to build the DismissAction; once shown, the dialog removes
        // itself, so isAdded is false.
        Parcel parcel = Parcel.obtain();
        ListenerDialogFragment dialog = show(new DismissAction(DialogAction.CREATOR, parcel));
        parcel.recycle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void backFinishesTheActivityWhenAskedTo() {
        launch();
        ListenerDialogFragment dialog = show(new Greeting());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The same back key finishes the activity only once activityFinish is set.
        new DialogKeyListener(dialog).onKey(dialog.getDialog(), KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        dialog.activityFinish = true;
        new DialogKeyListener(dialog).onKey(dialog.getDialog(), KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedFieldsComeBackAndTheActionAsADismissAction() {
        launch();
        ListenerDialogFragment dialog = show(new Greeting());
        dialog.width = -2;
        dialog.activityFinish = true;
        dialog.theme = android.R.style.Theme_Material_Dialog;
        Parcel parcel = Parcel.obtain();
        // Marshalling the saved state through a Parcel checks that the fields survive being
        // written and read back, not only held in memory.
        parcel.writeParcelable(activity.getSupportFragmentManager().saveFragmentInstanceState(dialog), 0);
        parcel.setDataPosition(0);
        Fragment.SavedState saved = parcel.readParcelable(Fragment.SavedState.class.getClassLoader());
        parcel.recycle();

        ListenerDialogFragment restored = new ListenerDialogFragment();
        restored.setInitialSavedState(saved);
        restored.show(activity.getSupportFragmentManager(), "restored");
        idleFor(100);
        // Fields set before the first show and after it come back alike, and the theme too.
        assertEquals(16, restored.margin);
        assertEquals(-2, restored.width);
        assertEquals(0.3f, restored.dimAmount, 1e-6);
        assertTrue(restored.showBottom);
        assertTrue(restored.activityFinish);
        assertEquals(R.layout.ppl_dialog_withdraw_success, restored.layoutId);
        assertEquals(android.R.style.Theme_Material_Dialog, restored.getTheme());
        // Its action came back as a DismissAction, which closed it.
        assertFalse(restored.isAdded());
    }
}
