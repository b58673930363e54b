/*
 * Binds a form details layout: the root is kept in a public field beside the name text and submit
 * button, which are looked up by id once.
 */
package formbinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.branelor.bryantx.R;
import filtersbinding.PlainBinding;

public class FormV2DetailsBinding extends PlainBinding {
    public final View root;
    public final TextView nameText;
    public final Button submitButton;

    public FormV2DetailsBinding(View root) {
        super(root);
        this.root = root;
        nameText = root.findViewById(R.id.nameText);
        submitButton = root.findViewById(R.id.submitButton);
    }
}
