/* Stand-in for the (not served) SEA live publisher screen (net.ossrs.sea): an empty Activity;
 * camera capture and streaming are not rebuilt. */
package net.ossrs.sea;

import android.app.Activity;

public class DirectActivity extends Activity {
}
