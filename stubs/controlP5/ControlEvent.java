// Stand-in for controlP5's ControlEvent: which control changed; a ListBox's event is a group event.
package controlP5;

public class ControlEvent {
  Controller controller;

  ControlEvent(Controller controller) {
    this.controller = controller;
  }

  public boolean isGroup() {
    return controller instanceof ListBox;
  }

  public Controller group() {
    return controller;
  }
}
