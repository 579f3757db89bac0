// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves: the game
// only declares a field of this type and calls nothing on it.
package com.nokia.mid.ui;

public class DeviceControl {
}
