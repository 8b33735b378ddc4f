// Stand-in for controlP5's Button: a click calls the sketch's method named like it with its value.
package controlP5;

import processing.core.PApplet;

public class Button extends Controller {
  Button(ControlP5 cp5, String name, float x, float y, int w, int h) {
    super(cp5, name, x, y, w, h);
  }

  /**
   * Fires on press; controlP5's Button fires on release by default.
   */
  void press(int mx, int my) {
    cp5.broadcast(this);
  }

  void draw(PApplet p) {
    box(p, false);
    p.text(caption.text, x + 4, y + h / 2 + 4);
  }
}
