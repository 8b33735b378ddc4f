// Stand-in for controlP5's Textfield: a clicked field takes typed keys; Enter clears it if auto-clear is on.
package controlP5;

import processing.core.PApplet;

public class Textfield extends Controller {
  String text = "";
  boolean autoClear = true;

  Textfield(ControlP5 cp5, String name, float x, float y, int w, int h) {
    super(cp5, name, x, y, w, h);
  }

  public void setAutoClear(boolean autoClear) {
    this.autoClear = autoClear;
  }

  public void setValue(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  void press(int mx, int my) {
    cp5.focus = this;
  }

  /**
   * Enter calls nothing in the sketch here, unlike controlP5, which sends the text.
   */
  void type(char key) {
    if (key == PApplet.BACKSPACE) {
      text = text.substring(0, Math.max(0, text.length() - 1));
    } else if (key == PApplet.ENTER || key == PApplet.RETURN) {
      if (autoClear) {
        text = "";
      }
    } else if (key >= ' ' && key != PApplet.CODED && key != PApplet.DELETE) {
      text += key;
    }
  }

  void draw(PApplet p) {
    box(p, cp5.focus == this);
    p.text(text + (cp5.focus == this ? "|" : ""), x + 4, y + h / 2 + 4);
    p.text(caption.text, x, y + h + 12);
  }
}
