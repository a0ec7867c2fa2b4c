/*
 * Receives the stroke color RoundedOutline picks for a view's state.
 */
package ui.rounded.stroke;

public interface Strokeable {
    void setStrokeColor(int color);
}
