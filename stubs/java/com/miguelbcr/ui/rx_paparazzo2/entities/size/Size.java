// Stand-in for rx_paparazzo2's Size (not served): the size limit given to a selection.
package com.miguelbcr.ui.rx_paparazzo2.entities.size;

public interface Size {
}
