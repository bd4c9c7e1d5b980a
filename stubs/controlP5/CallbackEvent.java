// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

/** An action on a controller, passed to CallbackListeners. */
public class CallbackEvent {
	private final Controller<?> controller;
	private final int action;

	CallbackEvent(Controller<?> controller, int action) {
		this.controller = controller;
		this.action = action;
	}

	public Controller<?> getController() {
		return controller;
	}

	public int getAction() {
		return action;
	}
}
