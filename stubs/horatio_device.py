#!/usr/bin/env python3
# Stand-in for the Horatio ringer (a device): plays its side of the serial protocol on a
# pseudo-terminal linked at the path given (e.g. /dev/ttyUSB9) and prints each frame it gets.
import os, signal, struct, sys, tty

link = sys.argv[1]
master, slave = os.openpty()
tty.setraw(slave)
if os.path.islink(link):
    os.remove(link)
os.symlink(os.ttyname(slave), link)
signal.signal(signal.SIGTERM, lambda *_: sys.exit())
print("ready", link, flush=True)


def read(count):
    data = b""
    while len(data) < count:
        data += os.read(master, count - len(data))
    return data


try:
    while True:
        byte = read(1)
        if byte == b"x":
            os.write(master, b"x")
        elif byte == b"U":
            frame = struct.unpack("<4H6BHB", read(17))
            read(2)
            print("On1=%d Off1=%d On2=%d Off2=%d Freq=%d LED=%d Button=%d Mode=%d Channel=%d Note=%d DMX=%d Threshold=%d"
                  % frame, flush=True)
finally:
    os.remove(link)
