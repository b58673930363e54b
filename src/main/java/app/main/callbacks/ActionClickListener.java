/*
 * Routes one click to one of four actions chosen by kind: showing the activity's manager dialog,
 * running a plain callback, or passing a choice to a dialog's camera or resend callback and then
 * closing that dialog. The same listener class serves every view, so target carries whatever
 * object the chosen action needs.
 */
package app.main.callbacks;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.branelor.app.main.activity.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import managers.ManagerFunctions;

import mediasource.MediaSourceDialog;

import resend.ResendMessageDialog;

public final class ActionClickListener implements View.OnClickListener {

    // Selects which of the click handlers below this instance runs.
    public final int kind;
    public final Object target;

    /**
     * The delegate must have the type that kind's case casts it to; a mismatch surfaces as a
     * ClassCastException only when the view is clicked.
     */
    public ActionClickListener(Object delegate, int kind) {
        this.kind = kind;
        this.target = delegate;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                ManagerFunctions managerFunctions = mainActivity.managerFunctions;
                FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
                managerFunctions.show(supportFragmentManager);
                break;

            case 1:
                Function0<?> click = (Function0<?>) this.target;
                click.invoke();
                break;

            case 2:
                MediaSourceDialog mediaSourceDialog = (MediaSourceDialog) this.target;
                // The camera option reaches the dialog's callback before dismiss, so the callback
                // runs while the dialog is still showing.
                Function1<MediaSourceDialog.Option, Unit> select = mediaSourceDialog.onSelectedOption;
                select.invoke(MediaSourceDialog.Option.CAMERA);
                mediaSourceDialog.dismiss();
                break;

            // Any kind other than 0, 1 or 2 lands here, so the target must then be a
            // ResendMessageDialog.
            default:
                ResendMessageDialog resendMessageDialog = (ResendMessageDialog) this.target;
                Function0<Unit> resend = resendMessageDialog.onResendMessageSelected;
                resend.invoke();
                resendMessageDialog.dismiss();
                break;
        }
    }
}
