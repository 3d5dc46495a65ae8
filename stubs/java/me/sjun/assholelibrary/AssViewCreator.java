// Stand-in for assholelibrary's AssViewCreator (not served): makes the overlay view.
package me.sjun.assholelibrary;

import android.content.Context;
import android.view.View;

public interface AssViewCreator {
    View create(Context context);
}
