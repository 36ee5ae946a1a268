// Stand-in for FancyButton of the FancyButtons library (mehdi.sakout.fancybuttons), which no reachable
// registry serves: a plain button, so the text and click members the app calls are a Button's own; its
// colour, corner radius and border draw as one rounded shape.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
    private GradientDrawable shape;
    private int borderWidth, borderColor;

    private GradientDrawable shape() {
        if (shape == null) {
            shape = new GradientDrawable();
            setBackground(shape);
        }
        return shape;
    }

    @Override
    public void setBackgroundColor(int color) { shape().setColor(color); }

    public void setRadius(int radius) { shape().setCornerRadius(radius); }

    public void setBorderWidth(int width) {
        borderWidth = width;
        shape().setStroke(borderWidth, borderColor);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        shape().setStroke(borderWidth, borderColor);
    }

    /** The font of the text, a font resource; the font files aren't in the tree, so the default typeface stays. */
    public void setCustomTextFont(int fontResource) {
    }
}
