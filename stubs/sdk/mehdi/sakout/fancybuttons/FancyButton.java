// Stand-in for FancyButton of the FancyButtons library (mehdi.sakout.fancybuttons), which no reachable
// registry serves: a plain button, so the text and click members the app calls are a Button's own.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colour shown while the button is pressed; a plain button keeps its own pressed look. */
    public void setFocusBackgroundColor(int color) {
        focusBackgroundColor = color;
    }

    /** The icon beside the text, drawn at the start of the button. */
    public void setIconResource(android.graphics.drawable.Drawable icon) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }

    private int focusBackgroundColor;
}
