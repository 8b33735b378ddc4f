/*
 * Drives the HoratioConfigUtil sketch from JUnit by posting mouse and key events at fixed screen
 * points and reading its control fields. Each test opens a fresh sketch window and waits for
 * frames, so the events are handled on the sketch's own thread. One python3 process, started once
 * for the whole class, is read line by line: its first line is skipped at startup, and update()
 * takes each later line as the settings the sketch sent over serial.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;
import processing.serial.Serial;

// Starts the ringer stand-in, then the sketch, and clicks and types at the controls' places.
public class HoratioConfigUtilTest {
  static Process ringer;
  static BufferedReader ringerLines;
  HoratioConfigUtil sketch;

  @BeforeClass
  public static void startRinger() throws Exception {
    ringer = new ProcessBuilder("python3", "stubs/horatio_device.py", "/dev/ttyUSB9").start();
    ringerLines = new BufferedReader(new InputStreamReader(ringer.getInputStream()));
    // Blocks until the process prints its first line and then discards it, so readLine in update()
    // sees only lines printed after that.
    ringerLines.readLine();
  }

  @AfterClass
  public static void stopRinger() {
    ringer.destroy();
  }

  @Before
  public void start() throws Exception {
    sketch = new HoratioConfigUtil();
    // runSketch starts the sketch on its own animation thread. Setup has run once frameCount
    // starts rising, so waiting two frames means the controls exist before a test clicks.
    PApplet.runSketch(new String[] { "HoratioConfigUtil" }, sketch);
    frames(2);
  }

  @After
  public void close() {
    sketch.dispose();
    // Closes the window as well, so windows do not pile up from one test to the next.
    sketch.frame.dispose();
  }

  /**
   * Polls every 10 ms until frameCount has risen by count. Posted events are handled on the sketch
   * thread between frames, so two frames let at least one full frame pass after an event. Fails
   * after 15 s if drawing has stopped.
   */
  void frames(int count) throws Exception {
    int end = sketch.frameCount + count;
    long deadline = System.currentTimeMillis() + 15000;
    while (sketch.frameCount < end) {
      assertTrue("the sketch stopped drawing", System.currentTimeMillis() < deadline);
      Thread.sleep(10);
    }
  }

  void mouse(int action, int x, int y, int count) throws Exception {
    // For WHEEL the count is the number of rows to scroll, with negative values scrolling up. For
    // PRESS it is the click count.
    sketch.postEvent(new MouseEvent(null, 0, action, 0, x, y, PApplet.LEFT, count));
    frames(2);
  }

  void click(int x, int y) throws Exception {
    mouse(MouseEvent.PRESS, x, y, 1);
  }

  /**
   * Clicking first gives the field focus, so the keys reach it. Each "\b" is a backspace, so four
   * of them clear a four-digit value such as 2000.
   */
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
    // Scrolling up by size always clamps to the top. Scrolling down then stops at size-5, so the
    // row on screen is index minus min(index, size-5). Example: 8 items, index 5, itemHeight 15
    // gives scroll 3, row 2 and y = 20 + 30 + 7 = 57.
    click(x, 20 + (index - Math.min(index, Math.max(0, size - 5))) * itemHeight + itemHeight / 2);
  }

  String cadence() {
    return sketch.On1_text.getText() + " " + sketch.Off1_text.getText() + " " + sketch.On2_text.getText()
        + " " + sketch.Off2_text.getText() + " " + sketch.Freq_text.getText();
  }

  @Test
  public void pickingPresetFillsCadence() throws Exception {
    assertEquals("2000 4000 2000 4000 20", cadence());
    pick(60, 15, 1, sketch.codes.length);
    assertEquals("400 200 400 2000 25", cadence());
    pick(60, 15, 5, sketch.codes.length);
    assertEquals("1000 2000 1000 2000 16", cadence());
  }

  @Test
  public void typedKeysChangeField() throws Exception {
    // The Enter at the end would empty the field if auto-clear were on, so this passes only if the
    // sketch turned auto-clear off here.
    type(50, 110, "\b\b\b\b350\n");
    assertEquals("350", sketch.On1_text.getText());
  }

  @Test
  public void midiAndDmxExcludeEachOther() throws Exception {
    // Each click flips a toggle. The second state holds only if the sketch's handler switches the
    // other toggle off.
    click(30, 210);
    assertTrue(sketch.MIDI_Enable.getState());
    click(270, 210);
    assertTrue(sketch.DMX_Enable.getState());
    assertFalse(sketch.MIDI_Enable.getState());
    click(30, 210);
    assertTrue(sketch.MIDI_Enable.getState());
    assertFalse(sketch.DMX_Enable.getState());
  }

  @Test
  public void testRingerPlaysCadenceToEnd() throws Exception {
    // No Enter is typed, so the text stays in the fields. The four values add up to 1000 ms of
    // cadence.
    type(50, 110, "\b\b\b\b300");
    type(130, 110, "\b\b\b\b200");
    type(210, 110, "\b\b\b\b300");
    type(290, 110, "\b\b\b\b200");
    long started = System.currentTimeMillis();
    click(290, 160);
    // click() returns only after frames have passed, so this holds when the sketch thread was busy
    // handling the click for the whole 1000 ms cadence.
    assertTrue(System.currentTimeMillis() - started >= 1000);
    assertFalse(sketch.go);
    // Not ringloop.isPlaying(): Minim's stream thread can undo pause() as it loops back,
    // which with the null sound output it does all the time.
    assertEquals(0, sketch.end.position());
  }

  String update() throws Exception {
    pick(220, 13, Arrays.asList(Serial.list()).indexOf("/dev/ttyUSB9"), Serial.list().length);
    click(170, 330);
    // ready() is checked first so that a missing frame fails the comparison with "no frame"
    // instead of blocking forever in readLine.
    return ringerLines.ready() ? ringerLines.readLine() : "no frame";
  }

  @Test
  public void updateSendsDefaults() throws Exception {
    assertEquals("On1=2000 Off1=4000 On2=2000 Off2=4000 Freq=20 LED=0 Button=0 Mode=0 Channel=1 Note=60 DMX=500 Threshold=127",
        update());
  }

  @Test
  public void updateSendsFrequencyFlagsAndDmx() throws Exception {
    pick(60, 15, 1, sketch.codes.length);
    click(110, 160);
    click(190, 160);
    click(150, 210);
    click(270, 210);
    // Three backspaces clear the three-digit default DMX value 500 shown in updateSendsDefaults.
    type(290, 250, "\b\b\b700");
    assertEquals("On1=400 Off1=200 On2=400 Off2=2000 Freq=25 LED=1 Button=1 Mode=2 Channel=1 Note=60 DMX=700 Threshold=127",
        update());
  }
}
