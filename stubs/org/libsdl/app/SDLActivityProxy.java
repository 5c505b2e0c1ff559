/* Stand-in for a (not served) custom SDL class (org.libsdl.app): gives the player a plain
 * SurfaceView; SDL itself is not run. */
package org.libsdl.app;

import android.content.Context;
import android.view.SurfaceView;

public class SDLActivityProxy {
    private SurfaceView surface;

    public void create(Context context) {
        surface = new SurfaceView(context);
    }

    public SurfaceView surface() {
        return surface;
    }
}
