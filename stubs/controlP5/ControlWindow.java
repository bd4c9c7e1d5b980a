// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

/** The window the controllers are drawn in; places the tab bar. */
public class ControlWindow {
	private final ControlP5 cp5;

	ControlWindow(ControlP5 cp5) {
		this.cp5 = cp5;
	}

	public ControlWindow setPositionOfTabs(int x, int y) {
		cp5.tabsX = x;
		cp5.tabsY = y;
		return this;
	}
}
