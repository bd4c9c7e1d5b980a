// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

/** Offsets of a label from its default place, in pixels. */
public class ControllerStyle {
	public int marginLeft;
	public int marginTop;
}
