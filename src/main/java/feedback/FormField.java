/*
 * Lets a form treat all its fields alike: it shows or hides them, validates the visible ones
 * before sending, collects their values into one JsonObject, and clears or resets them afterwards.
 */
package feedback;

import com.google.gson.JsonObject;

/**
 * A field of a feedback form: shown or hidden (a hidden field is neither validated nor sent), checked before
 * sending, and written into the form's JSON under its own name.
 */
public interface FormField {
    void setVisible(boolean visible);

    boolean getVisible();

    /** Checks the value, showing the field's own error when it fails. */
    boolean validate();

    /** Adds the field's value to the form's JSON. */
    void appendValue(JsonObject parent);

    /** Empties the value (after the form was sent). */
    void clear();

    /** Back to the value the field started with. */
    void reset();

    /** The field was hidden (its group's choice changed). */
    void onHidden();
}
