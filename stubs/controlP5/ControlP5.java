// Stand-in for controlP5 (served by no registry reached here): draws the controls after the
// sketch's draw(), takes mouse and keys, and calls the sketch's handlers and controlEvent.
package controlP5;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

public class ControlP5 {
  PApplet papplet;
  ArrayList<Controller> controllers = new ArrayList<Controller>();
  Textfield focus;

  public ControlP5(PApplet papplet) {
    this.papplet = papplet;
    papplet.registerMethod("draw", this);
    papplet.registerMethod("mouseEvent", this);
    papplet.registerMethod("keyEvent", this);
  }

  <T extends Controller> T add(T controller) {
    controllers.add(controller);
    return controller;
  }

  public ListBox addListBox(String name, int x, int y, int w, int h) {
    return add(new ListBox(this, name, x, y, w, h));
  }

  public Textfield addTextfield(String name, int x, int y, int w, int h) {
    return add(new Textfield(this, name, x, y, w, h));
  }

  public Toggle addToggle(String name, boolean state, float x, float y, int w, int h) {
    Toggle toggle = add(new Toggle(this, name, x, y, w, h));
    toggle.state = state;
    return toggle;
  }

  public Button addButton(String name, float value, int x, int y, int w, int h) {
    Button button = add(new Button(this, name, x, y, w, h));
    button.value = value;
    return button;
  }

  // The sketch's method named like the controller, if it has one, then controlEvent.
  void broadcast(Controller controller) {
    // Only a public sketch method taking one int is found here, whereas controlP5 also matches
    // other parameter types such as float. A missing method is silently skipped.
    invoke(controller.name, int.class, (int) controller.value);
    invoke("controlEvent", ControlEvent.class, new ControlEvent(controller));
  }

  void invoke(String method, Class<?> type, Object argument) {
    try {
      papplet.getClass().getMethod(method, type).invoke(papplet, argument);
    } catch (InvocationTargetException e) {
      e.getCause().printStackTrace();
    } catch (ReflectiveOperationException e) {
    }
  }

  public void draw() {
    papplet.pushStyle();
    papplet.textSize(10);
    for (Controller controller : controllers) {
      controller.draw(papplet);
    }
    papplet.popStyle();
  }

  public void mouseEvent(MouseEvent event) {
    if (event.getAction() == MouseEvent.PRESS) {
      focus = null;
    }
    for (Controller controller : controllers) {
      if (controller.inside(event.getX(), event.getY())) {
        if (event.getAction() == MouseEvent.PRESS) {
          // Every control acts on press here, whereas controlP5's Button fires on mouse release by
          // default.
          controller.press(event.getX(), event.getY());
        } else if (event.getAction() == MouseEvent.WHEEL) {
          controller.wheel(event.getCount());
        }
        return;
      }
    }
  }

  public void keyEvent(KeyEvent event) {
    if (focus != null && event.getAction() == KeyEvent.PRESS) {
      focus.type(event.getKey());
    }
  }
}
