import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

// Starts the sketch as the program does and clicks and types at the controls' places.
public class HoratioConfigUtilTest {
  HoratioConfigUtil sketch;

  @Before
  public void start() throws Exception {
    sketch = new HoratioConfigUtil();
    PApplet.runSketch(new String[] { "HoratioConfigUtil" }, sketch);
    while (sketch.frameCount < 2) {
      Thread.sleep(20);
    }
  }

  @After
  public void close() {
    sketch.dispose();
    sketch.frame.dispose();
  }

  void frames(int count) throws Exception {
    int end = sketch.frameCount + count;
    while (sketch.frameCount < end) {
      Thread.sleep(10);
    }
  }

  void mouse(int action, int x, int y, int count) throws Exception {
    sketch.postEvent(new MouseEvent(null, 0, action, 0, x, y, PApplet.LEFT, count));
    frames(2);
  }

  void click(int x, int y) throws Exception {
    mouse(MouseEvent.PRESS, x, y, 1);
  }

  void type(int x, int y, String keys) throws Exception {
    click(x, y);
    for (char key : keys.toCharArray()) {
      sketch.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, key, 0));
    }
    frames(2);
  }

  // Scrolls a list of five rows to its top, then down to the item, and clicks it.
  void pick(int x, int itemHeight, int index, int size) throws Exception {
    mouse(MouseEvent.WHEEL, x, 30, -size);
    mouse(MouseEvent.WHEEL, x, 30, index);
    click(x, 20 + (index - Math.min(index, Math.max(0, size - 5))) * itemHeight + itemHeight / 2);
  }

  void assertCadence(String on1, String off1, String on2, String off2, String freq) {
    assertEquals(on1, sketch.On1_text.getText());
    assertEquals(off1, sketch.Off1_text.getText());
    assertEquals(on2, sketch.On2_text.getText());
    assertEquals(off2, sketch.Off2_text.getText());
    assertEquals(freq, sketch.Freq_text.getText());
  }

  @Test
  public void pickingPresetFillsCadence() throws Exception {
    assertCadence("2000", "4000", "2000", "4000", "20");
    pick(60, 15, 1, sketch.codes.length);
    assertCadence("400", "200", "400", "2000", "25");
    pick(60, 15, 6, sketch.codes.length);
    assertCadence("1000", "2000", "1000", "2000", "16");
  }

  @Test
  public void typedKeysChangeField() throws Exception {
    type(50, 110, "\b\b\b\b350\n");
    assertEquals("350", sketch.On1_text.getText());
  }

  @Test
  public void midiAndDmxExcludeEachOther() throws Exception {
    click(30, 210);
    assertTrue(sketch.MIDI_Enable.getState());
    click(270, 210);
    assertTrue(sketch.DMX_Enable.getState());
    assertFalse(sketch.MIDI_Enable.getState());
    click(30, 210);
    assertTrue(sketch.MIDI_Enable.getState());
    assertFalse(sketch.DMX_Enable.getState());
  }
}
