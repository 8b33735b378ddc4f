/*
 * Builds a Processing window for setting a ringer's cadence timings, frequency, LED and button
 * flags, and MIDI or DMX options, then sends them to a device over a serial port. Presets read
 * from countrycodes.txt fill the timing fields when one is picked. The Test Ringer button sets a
 * flag that the next draw() call consumes to play the cadence as audio. Update opens the chosen
 * port, runs an echo handshake, and writes every setting as one framed byte packet. The fields are
 * read only at send or play time, so whatever is typed there is what goes out.
 */
import controlP5.Button;
import controlP5.ControlEvent;
import controlP5.ControlP5;
import controlP5.ListBox;
import controlP5.Textfield;
import controlP5.Toggle;

import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import processing.core.PApplet;
import processing.serial.Serial;

public class HoratioConfigUtil extends PApplet {

  /**
   * Opened anew by each Update call and stopped at its end.
   */
  Serial        myPort;
  Minim         minim;
  AudioPlayer   start, ringloop, end;

  ControlP5     controlP5;
  public int    On1_value, Off1_value, On2_value, Off2_value, Freq_value;
  public boolean go = false;
  Textfield     On1_text, On2_text, Off1_text, Off2_text, Freq_text;
  Toggle        Freq_override, Disable_LED, MIDI_Enable, MIDI_Disable_Button, DMX_Enable, DMX_Disable_Button;
  Textfield     MIDI_channel, MIDI_note; 
  Textfield     DMX_address, DMX_threshold;
  Button        download, test;
  ListBox       listcountries, listports;
  /**
   * Index into Serial.list(); it stays 0 until a port is picked, so Update then uses the first
   * listed port.
   */
  int           serialPort;
  CountryCode[] codes;
  String[]      temp;

  public void setup() {
    size(340, 400);
    frameRate(25);

    // Each line must hold Name,Freq,On1,Off1,On2,Off2 in that order, with Freq second. For
    // example, a line "X,25,400,200,400,2000" gives Freq 25, On1 400, Off1 200, On2 400 and Off2
    // 2000. A line with fewer than six fields throws when temp is indexed.
    String[] lines = loadStrings("countrycodes.txt");
    codes = new CountryCode[lines.length];
    for (int i=0; i<lines.length; i++) {
      temp = split(lines[i], ',');
      codes[i] = new CountryCode();
      codes[i].Name = temp[0];
      codes[i].Freq = parseInt(temp[1]);
      codes[i].On1 = parseInt(temp[2]);
      codes[i].Off1 = parseInt(temp[3]);
      codes[i].On2 = parseInt(temp[4]);
      codes[i].Off2 = parseInt(temp[5]);
    }

    minim = new Minim(this);
    start = minim.loadFile("ring_start.wav");
    ringloop = minim.loadFile("ring_loop.wav");
    end = minim.loadFile("ring_decay.wav");

    controlP5 = new ControlP5(this);

    listports = controlP5.addListBox("ports", 180, 20, 140, 75);
    listports.captionLabel().set("Serial Ports");
    // Each item's value is its index in Serial.list(), which the ports event stores and Update
    // uses to look the port up again.
    for (int i=0; i<Serial.list ().length; i++) {
      listports.addItem(Serial.list()[i], i);
    }

    On1_text = controlP5.addTextfield("On1", 20, 100, 60, 20);
    On1_text.setAutoClear(false);
    On1_text.setValue("2000");

    Off1_text = controlP5.addTextfield("Off1", 100, 100, 60, 20);
    Off1_text.setAutoClear(false);
    Off1_text.setValue("4000");

    On2_text = controlP5.addTextfield("On2", 180, 100, 60, 20);
    On2_text.setAutoClear(false);
    On2_text.setValue("2000");

    Off2_text = controlP5.addTextfield("Off2", 260, 100, 60, 20);
    Off2_text.setAutoClear(false);
    Off2_text.setValue("4000");

    Freq_text = controlP5.addTextfield("Frequency", 20, 150, 60, 20);
    Freq_text.setAutoClear(false);
    Freq_text.setValue("20");

    // Starts ticked, so Update sends frequency 20 regardless of the text field until this is
    // cleared.
    Freq_override = controlP5.addToggle("FreqOver", true, 100, 150, 20, 20);
    Freq_override.captionLabel().set("Override Freq");

    Disable_LED = controlP5.addToggle("DisableLED", false, 180, 150, 20, 20);
    Disable_LED.captionLabel().set("Disable LED");

    test = controlP5.addButton("TestRing", 0, 260, 150, 60, 20);
    test.captionLabel().set("Test Ringer");

    listcountries = controlP5.addListBox("countries", 20, 20, 140, 75);
    listcountries.setItemHeight(15);
    listcountries.setBarHeight(15);
    listcountries.captionLabel().set("Preset Ringtones");
    // Must run after codes is loaded and this list exists; item values are indexes into codes.
    addCountries();

    MIDI_Enable = controlP5.addToggle("MIDIE", false, 20, 200, 20, 20);
    MIDI_Enable.captionLabel().set("Enable MIDI");
    
    MIDI_Disable_Button = controlP5.addToggle("MIDIDB", false, 140, 200, 20, 20);
    MIDI_Disable_Button.captionLabel().set("Disable Button");
    
    MIDI_channel = controlP5.addTextfield("MIDID", 20, 240, 60, 20);
    MIDI_channel.captionLabel().set("MIDI Channel");
    MIDI_channel.setValue("1");
    
    MIDI_note = controlP5.addTextfield("MIDIN", 20, 280, 60, 20);
    MIDI_note.captionLabel().set("MIDI Note");
    MIDI_note.setValue("60");

    DMX_Enable = controlP5.addToggle("DMXE", false, 260, 200, 20, 20);
    DMX_Enable.captionLabel().set("Enable DMX");
    
    DMX_address = controlP5.addTextfield("DMXA", 260, 240, 60, 20);
    DMX_address.captionLabel().set("DMX Address");
    DMX_address.setValue("500");
    
    DMX_threshold = controlP5.addTextfield("DMXT", 260, 280, 60, 20);
    DMX_threshold.captionLabel().set("DMX Threshold");
    DMX_threshold.setValue("127");

    download = controlP5.addButton("Update", 0, 140, 320, 60, 20);
  }
  
  /**
   * Called by controlP5 for the toggle named "MIDIE". Turning MIDI on clears the DMX toggle, so
   * the two modes cannot both be on.
   */
  public void MIDIE(int value) {
    if (value == 1) {
     DMX_Enable.setState(false); 
    }
  }
  
  public void DMXE(int value) {
    if (value == 1) {
     MIDI_Enable.setState(false); 
    }
  }

  /**
   * When go is set, plays the four cadence steps inside a single frame. The delays block drawing
   * for their total, which with the default fields is 2000+4000+2000+4000 = 12 seconds. After each
   * off period the decay clip is paused and rewound so its next play starts from the beginning.
   */
  public void draw() {
    background(127);
    if (go) {
      ringloop.loop();
      delay(parseInt(On1_text.getText()));
      end.play();
      ringloop.pause();
      delay(parseInt(Off1_text.getText()));
      end.pause();
      end.rewind();
      ringloop.loop();
      delay(parseInt(On2_text.getText()));
      end.play();
      ringloop.pause();
      delay(parseInt(Off2_text.getText()));
      end.pause();
      end.rewind();
      go = false;
    }
  }

  public void addCountries() {
    for (int i=0; i<codes.length; i++) {
      listcountries.addItem(codes[i].Name, i);
    }
  }

  public void controlEvent(ControlEvent event) {
    // ListBox is if type ControlGroup.
    // 1 controlEvent will be executed, where the event
    // originates from a ControlGroup. therefore
    // you need to check the Event with
    // if (event.isGroup())
    // to avoid an error message from controlP5.

    if (event.isGroup()) {
      // check if the Event was triggered from a ControlGroup
      int index = parseInt(event.group().value());
      println(parseInt(event.group().value()));
      println(event.group().name());
      if (event.group().name() == "countries") {
        On1_text.setValue(Integer.toString(codes[index].On1));
        On2_text.setValue(Integer.toString(codes[index].On2));
        Off1_text.setValue(Integer.toString(codes[index].Off1));
        Off2_text.setValue(Integer.toString(codes[index].Off2));
        Freq_text.setValue(Integer.toString(codes[index].Freq));
        // Updated only here; the send path reads the frequency from the text field instead.
        Freq_value = codes[index].Freq;
      }
      if (event.group().name() == "ports") {
        serialPort = index;
      }
    }
  } 

  public void Update(int value) {
    println(serialPort);
    // The port is opened at 9600 baud.
    myPort = new Serial(this, Serial.list()[serialPort], 9600);
    // Waits up to 10 s for any reply to 'x', then prints the elapsed milliseconds and drains
    // whatever arrived.
    int sendDeadline = millis() + 10000;
    myPort.write('x');
    while ((sendDeadline > millis()) && myPort.available() == 0);
    println(millis() - (sendDeadline-10000));
    while (myPort.available() > 0) {
      println(myPort.read());
    }
    myPort.clear();
    myPort.write("xxx");
    // After "xxx", the packet is sent only if the first byte read back is 'x'; if nothing arrives
    // within 10 s, the read gives no 'x' and nothing is sent.
    int readDeadline = millis() + 10000;
    while ((readDeadline > millis()) && myPort.available() == 0);
    println(millis() - (readDeadline-10000));
    if (myPort.read() == 'x') {
      // The packet is 20 bytes: 'U', On1, Off1, On2 and Off2 as 16-bit low-then-high pairs, then
      // frequency, LED flag, button flag, mode, MIDI channel, MIDI note, DMX address low and high,
      // DMX threshold, and two closing 'U' bytes.
      myPort.write('U');
      int on1 = parseInt(On1_text.getText());
      // parseByte keeps only the low 8 bits. For example, 2000 is 0x07D0, so 0xD0 is sent here and
      // 0x07 next; values above 65535 lose their upper bits.
      byte on1Low = parseByte(on1);
      myPort.write(on1Low);
      byte on1High = parseByte(on1 >>> 8);
      myPort.write(on1High);
      int off1 = parseInt(Off1_text.getText());
      byte off1Low = parseByte(off1);
      myPort.write(off1Low);
      byte off1High = parseByte(off1 >>> 8);
      myPort.write(off1High);
      int on2 = parseInt(On2_text.getText());
      byte on2Low = parseByte(on2);
      myPort.write(on2Low);
      byte on2High = parseByte(on2 >>> 8);
      myPort.write(on2High);
      int off2 = parseInt(Off2_text.getText());
      byte off2Low = parseByte(off2);
      myPort.write(off2Low);
      byte off2High = parseByte(off2 >>> 8);
      myPort.write(off2High);
      if (!Freq_override.getState()) {
        // Only the low byte of the frequency field is sent.
        byte freq = parseByte(parseInt(Freq_text.getText()));
        myPort.write(freq);
      } 
      else {
        myPort.write(20);
      }
      if (!Disable_LED.getState()) {
        myPort.write(0);
      } 
      else { 
        myPort.write(1);
      }
      if (!MIDI_Disable_Button.getState()) {
        myPort.write(0);
      } 
      else { 
        myPort.write(1);
      }
      // MIDI takes precedence: mode 1 for MIDI, 2 for DMX, 0 for neither.
      if (MIDI_Enable.getState()) {
        myPort.write(1); 
      } 
      else if (DMX_Enable.getState()) {
        myPort.write(2); 
      }
      else {
        myPort.write(0); 
      }
      byte midiChannel = parseByte(parseInt(MIDI_channel.getText()));
      myPort.write(midiChannel);
      byte midiNote = parseByte(parseInt(MIDI_note.getText()));
      myPort.write(midiNote);
      int dmxAddress = parseInt(DMX_address.getText());
      byte dmxAddrLow = parseByte(dmxAddress);
      myPort.write(dmxAddrLow);
      // The default address 500 (0x01F4) goes out as 0xF4 then 0x01.
      byte dmxAddrHigh = parseByte(dmxAddress >>> 8);
      myPort.write(dmxAddrHigh);
      byte dmxThreshold = parseByte(parseInt(DMX_threshold.getText()));
      myPort.write(dmxThreshold);
      myPort.write('U');
      myPort.write('U');
    }
    // The port is closed after a one-second pause whether or not the handshake matched.
    delay(1000);
    myPort.clear();
    myPort.stop();
  }

  /**
   * The button value is only printed; draw() acts on the flag during the next frame.
   */
  public void TestRing(int value) {
    println(value);
    go = true;
  }

  public void stop()
  {
    // always close Minim audio classes when you finish with them
    start.close();
    ringloop.close();
    end.close();
    // always stop Minim before exiting
    minim.stop();
    // this closes the sketch
    super.stop();
  }

  /**
   * Holds one preset row; the fields are filled from the file columns in setup.
   */
  class CountryCode {
    public String Name;
    public int Freq, On1, On2, Off1, Off2;
  }

  /**
   * Starts the sketch by class name, so the string must match this class's name.
   */
  static public void main(String args[]) {
    PApplet.main(new String[] { 
      "--bgcolor=#FFFFFF", "HoratioConfigUtil"
    }
    );
  }
}
