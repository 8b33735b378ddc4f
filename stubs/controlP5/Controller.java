// Stand-in for controlP5's Controller: what the sketch's controls share (name, place, caption, value).
package controlP5;

import processing.core.PApplet;

public abstract class Controller {
  ControlP5 cp5;
  String name;
  int x, y, w, h;
  Label caption = new Label();
  float value;

  Controller(ControlP5 cp5, String name, float x, float y, int w, int h) {
    this.cp5 = cp5;
    this.name = name;
    this.x = (int) x;
    this.y = (int) y;
    this.w = w;
    this.h = h;
    caption.text = name;
  }

  public Label captionLabel() {
    return caption;
  }

  public float value() {
    return value;
  }

  public String name() {
    return name;
  }

  boolean inside(int mx, int my) {
    return mx >= x && mx < x + w && my >= y && my < y + h;
  }

  abstract void press(int mx, int my);

  void wheel(int count) {
  }

  abstract void draw(PApplet p);

  void box(PApplet p, boolean active) {
    p.noStroke();
    p.fill(active ? p.color(0, 116, 217) : p.color(0, 45, 90));
    p.rect(x, y, w, h);
    p.fill(255);
  }

  /**
   * This Label holds only its text, whereas controlP5's Label also carries font, color and
   * alignment.
   */
  public static class Label {
    String text;

    public void set(String text) {
      this.text = text;
    }
  }
}
