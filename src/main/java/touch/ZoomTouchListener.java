package touch;

/**
 * The erase screen's zoom: one finger moves the canvas layout and two pinch-scale it, as
 * ImageTouchListener does for the editing screen's pictures.
 */
public class ZoomTouchListener extends ImageTouchListener {
}
