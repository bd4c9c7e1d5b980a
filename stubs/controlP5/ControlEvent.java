// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

/** Passed to the sketch's controlEvent(ControlEvent): a controller, a tab or a group event. */
public class ControlEvent {
	private final Controller<?> controller;
	private final ControllerGroup<?> group;
	private final float value;

	ControlEvent(Controller<?> controller, ControllerGroup<?> group, float value) {
		this.controller = controller;
		this.group = group;
		this.value = value;
	}

	public boolean isController() {
		return controller != null;
	}

	public boolean isTab() {
		return group instanceof Tab;
	}

	public Controller<?> controller() {
		return controller;
	}

	/** The group (e.g. a RadioButton) of a group event, null otherwise. */
	public ControlGroup<?> group() {
		return group instanceof ControlGroup ? (ControlGroup<?>) group : null;
	}

	public ControllerGroup<?> getGroup() {
		return group;
	}

	public Tab getTab() {
		return group instanceof Tab ? (Tab) group : null;
	}

	public float getValue() {
		return value;
	}
}
