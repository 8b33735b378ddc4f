// Stand-in for controlP5's Toggle: a click flips it; each state change calls the sketch with 1 or 0.
package controlP5;

import processing.core.PApplet;

public class Toggle extends Controller {
  boolean state;

  Toggle(ControlP5 cp5, String name, float x, float y, int w, int h) {
    super(cp5, name, x, y, w, h);
  }

  public boolean getState() {
    return state;
  }

  public void setState(boolean state) {
    this.state = state;
    value = state ? 1 : 0;
    cp5.broadcast(this);
  }

  void press(int mx, int my) {
    setState(!state);
  }

  void draw(PApplet p) {
    box(p, state);
    p.text(caption.text, x, y + h + 12);
  }
}
