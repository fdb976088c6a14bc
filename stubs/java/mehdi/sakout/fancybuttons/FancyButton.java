// Stand-in for the FancyButton library (not served here): a plain button that layouts declare with android:text.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class FancyButton extends AppCompatButton {

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
