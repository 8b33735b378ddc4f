// Stand-in for controlP5's ListBox: a clicked item's value reaches the sketch as a group event;
// a list longer than its height scrolls with the wheel.
package controlP5;

import java.util.ArrayList;

import processing.core.PApplet;

public class ListBox extends Controller {
  ArrayList<String> texts = new ArrayList<String>();
  ArrayList<Integer> values = new ArrayList<Integer>();
  int itemHeight = 13, barHeight = 10, scroll;

  ListBox(ControlP5 cp5, String name, float x, float y, int w, int h) {
    super(cp5, name, x, y, w, h);
  }

  public void addItem(String text, int value) {
    texts.add(text);
    values.add(value);
  }

  public void setItemHeight(int itemHeight) {
    this.itemHeight = itemHeight;
  }

  public void setBarHeight(int barHeight) {
    this.barHeight = barHeight;
  }

  int rows() {
    return h / itemHeight;
  }

  void press(int mx, int my) {
    int item = scroll + (my - y) / itemHeight;
    if (item < texts.size() && my < y + rows() * itemHeight) {
      value = values.get(item);
      cp5.broadcast(this);
    }
  }

  void wheel(int count) {
    scroll = PApplet.constrain(scroll + count, 0, Math.max(0, texts.size() - rows()));
  }

  void draw(PApplet p) {
    p.noStroke();
    p.fill(0, 45, 90);
    p.rect(x, y - barHeight, w, barHeight);
    p.fill(255);
    p.text(caption.text, x + 4, y - 1);
    for (int row = 0; row < rows() && scroll + row < texts.size(); row++) {
      p.fill(0, 60, 110);
      p.rect(x, y + row * itemHeight, w, itemHeight - 1);
      p.fill(255);
      p.text(texts.get(scroll + row), x + 4, y + row * itemHeight + itemHeight - 3);
    }
  }
}
