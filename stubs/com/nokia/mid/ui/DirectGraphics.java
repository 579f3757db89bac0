// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves: only the
// members this game uses, on top of MicroEmulator's MIDP classes.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Extra drawing on a Graphics: an image drawn mirrored left to right.
 */
public interface DirectGraphics {
    int FLIP_HORIZONTAL = 1;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
